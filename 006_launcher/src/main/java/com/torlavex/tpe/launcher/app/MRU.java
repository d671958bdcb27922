package com.torlavex.tpe.launcher.app;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Most recently used files, newest first, kept in the plugin preference store as one '|'-separated
 * string.
 */
public class MRU {
	private static MRU instance = null;
	private static String MRU_LIST = "TPE_LAUNCHER_MRU";

	public static MRU getInstance() {
		if (instance == null) {
			instance = new MRU();
		}
		return instance;
	}

	private List<String> files;
	
	MRU() {
		files = new ArrayList<String>();
		String value = Activator.getDefault().getPreferenceStore().getString(MRU_LIST);
		if (value == null) {
			value = "";			
		}
			
		// StringTokenizer skips empty tokens, so an empty stored value gives an empty list and the
		// trailing '|' left by updatePreferenceStore adds no blank entry.
		StringTokenizer tokenizer = new StringTokenizer(value, "|");
		while (tokenizer.hasMoreElements()) {
			files.add(tokenizer.nextToken());
		}
	}
	
	/**
	 *  Return the list of files.
	 */
	public List<String> getFiles() {
		return files;
	}
	
	/**
	 * @param file
	 * 
	 *  Adds the passed context to the begenning of the list.
	 *  If the file exists on the list will be removed (to avoid duplications)
	 */
	public void addFile(String file) {
		// Removing first keeps each file in the list only once. Removing a file that is absent
		// changes nothing.
		files.remove(file);
		files.add(0, file);
		updatePreferenceStore();
	}
	
	/**
	 *  Update the preference store, keeping at most four entries.
	 *  Should be called every time that the list changes.
	 */
	private void updatePreferenceStore() {
		// Keeps at most four entries by dropping from the end, where the oldest ones sit.
		while (files.size() > 4) {
			files.remove(files.size()-1);
		}
		
		String value = "";
		
		for (String file : files) {
			// Every entry ends with '|', so ["a", "b"] is stored as "a|b|".
			value += file + "|";
		}
		
		Activator.getDefault().getPreferenceStore().putValue(MRU_LIST, value);
	}
	
	/**
	 * @param file URI string
	 * 
	 *  This method moves the file context to the beginning of the list. It works as addFile.
	 */
	public void setUsed(String file) {
		files.remove(file);
		files.add(0, file);
		updatePreferenceStore();
	}
	
	/**
	 * @param file URI string
	 * 
	 *  Removes the file from the list.
	 */
	public void remove(String file) {
		files.remove(file);
		updatePreferenceStore();
	}
}
