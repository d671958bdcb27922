/*
 * Loads SWT images from classpath resources and caches each by its path, so calls with an equal
 * path share one Image. clear disposes every cached image and empties the cache.
 */
package com.torlavex.tpe.studio.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;

public class StudioImageLibrary
{	
	private StudioImageLibrary()
	{
	}
	
	private static Map<String, Image> images = new HashMap<String, Image>();
	
	public static void clear()
	{
		Image image;
		for( String fileName: images.keySet() )
		{
			image = images.get(fileName);
			if( image != null)
				image.dispose();
		}
		images.clear();
	}
		
	public static Image getImage( String fileName )
	{
		Image image = images.get(fileName);
		if( image == null)
		{
			try (InputStream stream = StudioImageLibrary.class.getResourceAsStream(fileName))
			{
				image = new Image(null, stream);
			}
			catch (IOException e)
			{
				// only closing the stream can throw here; the image is already built
			}
			// Cached even on first load, so later callers reuse this instance until clear runs.
			images.put( fileName, image );
		}
		return image;
	}
}
