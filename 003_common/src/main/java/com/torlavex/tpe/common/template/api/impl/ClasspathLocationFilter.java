/*
 * Turns a location string into a file-system path: a 'classpath:' prefix is stripped and the rest
 * resolved through this class's loader, while any other string is returned unchanged.
 */
package com.torlavex.tpe.common.template.api.impl;

import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class ClasspathLocationFilter
{

    private static final String CLASSPATH_PREFIX = "classpath:";

    public static String get(String uri)
    {
        if (uri.startsWith(CLASSPATH_PREFIX))
        {
            uri = uri.substring(CLASSPATH_PREFIX.length());

            //try first to load from searchpath
            URL url = ClasspathLocationFilter.class.getClassLoader().getResource(uri);
            // When the resource is missing, the path is built from the directory that holds this
            // package's 'root' resource, so 'classpath:t.zip' becomes that directory followed by
            // 't.zip'.
            if (url == null)
            {
                // try to find the root
                Package p = ClasspathLocationFilter.class.getPackage();
                String packagePath = p.getName().replace('.', '/');
                String rootPath = packagePath + "/root";
                url = ClasspathLocationFilter.class.getClassLoader().getResource(rootPath);
                // Writing '+' as %2B keeps literal plus signs, which URLDecoder would otherwise
                // turn into spaces.
                String uriTemp = URLDecoder.decode(url.getPath().replace("+", "%2B"), StandardCharsets.UTF_8);
                uriTemp = uriTemp.substring(0, uriTemp.lastIndexOf(rootPath));
                uri = uriTemp + uri;
            }
            else
                uri = URLDecoder.decode(url.getPath().replace("+", "%2B"), StandardCharsets.UTF_8);
        }
        return uri;
    }
}
