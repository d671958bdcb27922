package com.torlavex.tpe.studio.repository;

import com.torlavex.tpe.studio.Activator;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Class used to manage the MRU list.
 */
public class MRU {
	/**
	 * Created on the first getInstance call and shared afterwards.
	 */
	private static MRU instance = null;
	private static String MRU_LIST = "TPE_STUDIO_MRU";
	private List<String> files = new ArrayList<String>();
	
	public static MRU getInstance() {
		if (instance == null) {
			instance = new MRU();
		}
		return instance;
	}
	
	/**
	 * Construct the MRU list
	 */
	MRU() {
		String value = Activator.getDefault().getPreferenceStore().getString(MRU_LIST);
		if (value == null) {
			value = "";
		}
		// Entries are separated by '|'. The trailing separator written by updatePreferenceStore
		// yields no empty entry, because StringTokenizer skips empty tokens.
		StringTokenizer tokenizer = new StringTokenizer(value, "|");
		while (tokenizer.hasMoreElements()) {
			files.add(tokenizer.nextToken());
		}
	}
		
	/**
	 * Return the filename used on the MRU dropdown
	 * @return List of recently used file names.
	 */
	public List<String> getFiles() {
		return files;
	}
	
	/**
	 * Add a new file to the MRU list and creating a new MRU entry in the
	 * preference storage. 
	 * @param file
	 */
	public void addFile(String file) {
		// Removing first keeps each file listed once and moves an existing entry to the front.
		files.remove(file);
		files.add(0, file);
		updatePreferenceStore();
	}
	
	/**
	 * Update the preference store with the latest MRU list
	 */
	private void updatePreferenceStore() {
		/* Keep at most four entries */
		while (files.size() > 4) {
			// Drops the oldest entries from the end until at most four remain.
			files.remove(files.size()-1);
		}
		// For example, ["a","b"] is stored as "a|b|".
		String value = "";
		for (String file: files) {
			value = value + file + "|";
		}
		Activator.getDefault().getPreferenceStore().putValue(MRU_LIST, value);
	}
	
	public void setUsed (String file) {
		files.remove(file);
		files.add(0, file);
		updatePreferenceStore();
	}
	
	public void remove(String file) {
		files.remove(file);
		updatePreferenceStore();
	}

	
}
