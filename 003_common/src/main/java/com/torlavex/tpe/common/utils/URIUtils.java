package com.torlavex.tpe.common.utils;

import java.net.URI;
import java.net.URISyntaxException;

public class URIUtils {

  public static final URI makeURI (String path) throws URISyntaxException {
    // spaces are escaped before the URI constructor parses the String
    return new URI (prepare (path));
  }
  
  public static final  String prepare (String path) throws URISyntaxException {
    return path.replace (" ", "%20");
  }
}
