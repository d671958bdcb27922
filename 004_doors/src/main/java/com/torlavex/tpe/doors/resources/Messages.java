/*
 * Looks up text by key in one resource bundle, optionally filling numbered placeholders from a
 * string array via MessageFormat; callers share one instance built on the first getInstance call.
 */
package com.torlavex.tpe.doors.resources;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/***************************************************************************************************************
 * Description : Utility to get messages from the resource bundle
 **************************************************************************************************************/
public class Messages {
	 
	private static final String BUNDLE_NAME ="com.torlavex.tpe.doors.resources.messages";
	public   static Messages instance = null;
	private ResourceBundle bundleMessages = null;
	
	private Messages() {
        bundleMessages = ResourceBundle.getBundle( BUNDLE_NAME);
    }

    public static Messages getInstance() 
    {
    	if(instance == null)
    			instance = new Messages();
    	return instance;
    }
  
    public String getMessage(String messageKey) 
    {
    	// Unknown keys make getString throw MissingResourceException instead of returning null.
    	return bundleMessages.getString(messageKey);
    }
    
    public String getMessage(String messageKey, String[] params) {
        String message = bundleMessages.getString(messageKey);
        // Pattern "File {0} not found" with params {"a.txt"} gives "File a.txt not found".
        return MessageFormat.format(message, params);
    }
}
