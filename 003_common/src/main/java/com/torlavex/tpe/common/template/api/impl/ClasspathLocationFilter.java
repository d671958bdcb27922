package com.torlavex.tpe.common.template.api.impl;

import java.net.URL;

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
            if (url == null)
            {
                // try to find the root
                Package p = ClasspathLocationFilter.class.getPackage();
                String packagePath = p.getName().replace('.', '/');
                String rootPath = packagePath + "/root";
                url = ClasspathLocationFilter.class.getClassLoader().getResource(rootPath);
                String uriTemp = url.getPath();
                uriTemp = uriTemp.substring(0, uriTemp.lastIndexOf(rootPath));
                uri = uriTemp + uri;
            }
            else
                uri = url.getPath().toString();
        }
        return uri;
    }
}
