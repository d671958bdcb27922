/*
 * Signs each file under a template directory with a private key through GenSig using MD5withRSA.
 * It writes each relative path and its Base64 signature into a .signatures file in that directory,
 * then zips the directory. pack sets the static GenSig and signatures-file fields that signFile
 * reads, so signFile needs pack to run first.
 */
package com.torlavex.tpe.common.template.api;

import com.torlavex.tpe.common.crypt.GenSig;
import com.torlavex.tpe.common.template.api.impl.Base64Coder;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

public class TemplateArchiverAndSignerTool {
	private static final String FILE_SIGNATURES = ".signatures";
	
	private static File fileSign = null;
	
	private static GenSig genSig = null;
	
	/**
	 * Writes each byte as a comma-led Java byte literal: bytes 0x0A and 0xFF give
	 * ",(byte)0x0A,(byte)0xFF". Values below 0x10 get a padding zero.
	 */
	static String getStringHex(byte data[]) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			int bytecon = data[i] & 0xff;
			if (bytecon < 0x10) {
				buf.append(",(byte)0x0" + Integer.toHexString(bytecon).toUpperCase());
			} else {
				buf.append(",(byte)0x" + Integer.toHexString(bytecon).toUpperCase());
			}
		}
		return buf.toString();
	}
	
	/**
	 * Recurses depth first; a null relativePath marks the root, so top-level files use their bare
	 * name and deeper files use "/"-joined paths such as sub/a.xml.
	 */
	private static void signFile(String relativePath, File root, BufferedWriter out) throws IOException {
		File files[] = root.listFiles();
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			String path = null;
			if (relativePath == null) {
				path = f.getName();
			} else {
				path = relativePath + "/" + f.getName();
			}
			if (f.isDirectory()) {
				signFile(path, f, out);
			} else {
				// the signatures file itself is not signed
				if (!f.getPath().equals(fileSign.getPath())) {
					FileInputStream in = new FileInputStream(f);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					try {
						genSig.execute(in, baos);
					} finally {
						in.close();
					}
					baos.close();
					// Each entry is two lines: the path, then its encoded signature.
					char signEnc[] = Base64Coder.encode(baos.toByteArray());
					out.write(path);
					out.newLine();
					out.write(signEnc);
					out.newLine();
				}
			}
		}
	}

	public static void pack(String keyfile, String srcdir, String destarchive)
			throws Exception {
		FileInputStream fis = new FileInputStream(new File(keyfile));
		byte key[];
		try {
			key = new byte[fis.available()];
			fis.read(key);
		} finally {
			fis.close();
		}
		
		// The signatures file sits inside the source directory, so it is archived too.
		fileSign = new File(srcdir, FILE_SIGNATURES);
		File fileRoot = new File(srcdir);
		
		genSig = new GenSig(key,"MD5withRSA");
		
		BufferedWriter signWriter = new BufferedWriter(new FileWriter(fileSign));
		signFile(null, fileRoot, signWriter);
		// Closing flushes the writer before zipping, so the archive holds the complete signatures
		// file.
		signWriter.close();
		TemplateArchiverTool.pack(srcdir, destarchive);
	}

	public static void main(String[] args) throws Exception {
		if (args == null || args.length < 3) {
			System.out.print("Usage: java "
					+ TemplateArchiverAndSignerTool.class.getPackage() + "."
					+ TemplateArchiverAndSignerTool.class.getSimpleName());
			System.out.println(" privkeyfile srcdir destarchive");
			// Even with too few arguments, packing still runs with these default names.
			args = new String[] { "privatekey",
					"template", "template.zip" };
		}
		pack(args[0], args[1], args[2]);
	}
}
