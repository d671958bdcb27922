package com.torlavex.tpe.launcher.tauwizard;

import java.io.File;

/**
 * A file of the wizard's file tree. A wrapper given a child shows that child instead of the
 * listing of its directory; the tree's root wraps no file.
 */
public class FileWrapper {

	private final File file;

	private FileWrapper child = null;

	public FileWrapper(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public FileWrapper getChild() {
		return child;
	}

	public void setChild(FileWrapper child) {
		this.child = child;
	}

	public boolean equals(Object o) {
		return (o instanceof FileWrapper) && (file == null ? ((FileWrapper) o).file == null : file.equals(((FileWrapper) o).file));
	}

	public int hashCode() {
		return file == null ? 0 : file.hashCode();
	}
}
