/*
 * Tests RunDXL.runDXLWithDoorsNewInstance against a /bin/sh script named doors.exe, placed in a
 * folder whose name contains a blank. doors() writes that script and returns its quoted path, and
 * each test appends its own arguments. The tests check three things: quoted arguments arrive
 * whole, heavy output on both streams does not block the run, and an errDXL.txt or a nonzero exit
 * becomes a RunDXLException.
 */
package com.torlavex.tpe.doors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs a DXL file by starting a new "DOORS" process: here a script that stands at a path with blanks,
 * quoted in the command line as the callers quote it.
 */
public class RunDXLTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * body becomes the script's commands after a /bin/sh shebang, so these tests need a POSIX
	 * shell. The returned path is wrapped in double quotes because of the blank in "DOORS home".
	 */
	private String doors(String body) throws Exception {
		File dir = new File(tmp.getRoot(), "DOORS home");
		dir.mkdirs();
		File exe = new File(dir, "doors.exe");
		Files.write(exe.toPath(), ("#!/bin/sh\n" + body + "\n").getBytes("UTF-8"));
		exe.setExecutable(true);
		return "\"" + exe.getPath() + "\"";
	}

	@Test
	public void quotedCommandRunsAndPassesItsArguments() throws Exception {
		File work = tmp.newFolder("work dir");
		// The script copies its second argument, the quoted script path after -b, into ran.txt
		// next to that path. Reading it back proves that a path with blanks arrived as one
		// argument.
		String command = doors("echo \"$2\" > \"$(dirname \"$2\")/ran.txt\"") + " -b \"" + work + File.separator + "script.dxl\"";
		assertTrue(new RunDXL().runDXLWithDoorsNewInstance(work.getPath(), "script.dxl", command));
		assertEquals(work + File.separator + "script.dxl", new String(Files.readAllBytes(new File(work, "ran.txt").toPath()), "UTF-8").trim());
	}

	@Test(timeout = 20000)
	public void runEndsWhenDoorsWritesMoreThanAPipeHolds() throws Exception {
		File work = tmp.newFolder("work");
		// The script writes 1000000 bytes to stdout and then 1000000 to stderr, more than a pipe
		// buffer holds. The run can only end if both streams are drained; the timeout turns a hang
		// into a failure.
		assertTrue(new RunDXL().runDXLWithDoorsNewInstance(work.getPath(), "script.dxl", doors("head -c 1000000 /dev/zero; head -c 1000000 /dev/zero >&2")));
	}

	@Test
	public void errorFileAndExitCodeAreReported() throws Exception {
		File work = tmp.newFolder("work");
		// $1 is the quoted work folder. The script writes errDXL.txt there and exits 0, so the
		// exception comes from the file alone and its message is the file's exact text.
		String command = doors("echo 'no such module' > \"$1/errDXL.txt\"") + " \"" + work + "\"";
		try {
			new RunDXL().runDXLWithDoorsNewInstance(work.getPath(), "script.dxl", command);
			fail();
		} catch (RunDXLException e) {
			assertEquals("no such module\n", e.getMessage());
		}
		// Removes the error file so the next case tests a nonzero exit on its own.
		new File(work, "errDXL.txt").delete();
		try {
			new RunDXL().runDXLWithDoorsNewInstance(work.getPath(), "script.dxl", doors("exit 3"));
			fail();
		} catch (RunDXLException e) {
			// With exit code 3 and no error file, the message must name the DXL path built from
			// the work folder and "script.dxl".
			assertTrue(e.getMessage(), e.getMessage().contains(work + File.separator + "script.dxl"));
		}
	}
}
