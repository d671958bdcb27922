/*
 * Parses numbers from strings and returns the supplied default instead of throwing when the text
 * is null or malformed.
 */
package com.torlavex.tpe.common.utils;

public class NumberUtils {
    public static double parseDouble (String value,double def) {
        double result = def;
        try {
            result = Double.parseDouble(value);
        } catch (Exception e) {
        }
        return result;
    }
    public static int parseInt (String value,int def) {
        int result = def;
        // The value is parsed as a double and then cast, so decimal text is accepted and truncated
        // toward zero ("3.9" gives 3, "-3.9" gives -3). Values beyond int range clamp to
        // Integer.MAX_VALUE or Integer.MIN_VALUE.
        try {
            // we truncat
            result = (int)Double.parseDouble(value);
        } catch (Exception e) {
        }
        return result;
    }
    
    public static float parseFloat (String value,float def) {
    	float result = def;
        try {
            result = Float.parseFloat(value);
        } catch (Exception e) {
        }
        return result;
    }
    
    public static int parseHexa (String value,int def) {
        int result = def;
        try {
            // Hex digits are accepted without a prefix, so "ff" gives 255, while "0xff" fails to
            // parse and falls back to the default.
            result = Integer.parseInt (value, 16);
        } catch (Exception e) {
        }
        return result;
    }    
    
}
