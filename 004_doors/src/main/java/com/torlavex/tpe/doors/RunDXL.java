package com.torlavex.tpe.doors;

import com.torlavex.tpe.doors.resources.Messages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RunDXL  implements IRunDXL{
	public static boolean libraryLoaded = false;

	public native int runDxl(String fileName); // load from the .dll
    			// Pass the dxl name with full path
	
    public native boolean isRunning();
    
    // Extracts the bundled RunDXL.dll into the given directory and loads it
    private void loadLibrary(String dirName) throws RunDXLException
    {
    	// The flag is static, so the DLL is copied and loaded once per JVM. Later calls skip this
    	// even when given another directory.
    	if(libraryLoaded)
    		return;
    	
    	String completeDLLName = dirName+File.separator+"RunDXL.dll";
    	try 
    	{ 
    		copyFile(this.getClass().getResourceAsStream("RunDXL.dll"),
                      completeDLLName);
    	}
    	catch(IOException ie)
    	{
    		throw new RunDXLException(ie);
    	}
    	// System.load needs a file path, so the bundled resource is first written out to disk.
    	System.load( completeDLLName);
    	libraryLoaded = true;
    }
    
    private  void copyFile(  InputStream in, String destFile) throws IOException 
	{
		File file = new File(destFile); 
		// create the streams
		OutputStream out = new FileOutputStream( file );
		byte[] buf = new byte[1024]; 
		int len = 0; 
		// Copies in 1024-byte chunks and stops on the first read that returns 0 or -1.
		while ( true ) {
			len = in.read( buf ); 
			if ( len > 0 ) { 
				out.write( buf, 0, len ); 
			} else {
				break;
			}
		}
		in.close();
		out.close();
	}
	
	/**
	 * Function returns the error message 
	 * @param errFile error file 
	 * @return error message 
	 * @throws RunDXLException in case error occurs 
	 */
	private String getErrorMessage(File errFile) throws RunDXLException
	{
	  String strOutput = "";
	  // create a buffered reader that uses the FileReader class, closed when the reading ends
	  try (BufferedReader errInput = new BufferedReader(new FileReader(errFile) )) {
		
		  // read lines from the text file
		  String line = null;
		  // Every line, the last included, gets a trailing newline.
		  while ((line = errInput.readLine()) != null) {
				  strOutput+=line;
				  strOutput+="\n";
		  }
		} catch (FileNotFoundException e) {
			throw new RunDXLException(Messages.getInstance().getMessage("error.file.not.found", new String[] {errFile.getAbsolutePath()}), e);
		} catch (IOException ie)
		{
			throw new RunDXLException(Messages.getInstance().getMessage("error.message.failed"), ie);
		}
		return strOutput;
	}
	
	public boolean runDXLWithDoorsDefInstance(String defDoorsInstancePath, String strCompleteDXLPath) throws RunDXLException
	{
		boolean blResult = false;
		System.err.println("Preparing to execute DXL ...");
		loadLibrary(defDoorsInstancePath);
		
		if(!libraryLoaded)
		{
			throw new RunDXLException("Could not load library."  );
		}
		else
		{
			String strCompleteDXLPathNew = defDoorsInstancePath+File.separator+strCompleteDXLPath;
			// A leftover error file is removed first, so if the file exists after the run, this
			// run wrote it.
			File errFile = new File(defDoorsInstancePath+File.separator+ "errDXL.txt");
			if (errFile.exists())
				errFile.delete();
			
			System.err.println("Running DXL "+strCompleteDXLPathNew);
			int intResult = runDxl(strCompleteDXLPathNew);
			System.err.println("Operation result "+intResult);
			File errFileNew = new File(defDoorsInstancePath+File.separator+ "errDXL.txt");
			// The error file takes precedence over the numeric result.
			if (errFileNew.exists())
			{
				throw new RunDXLException(getErrorMessage(errFileNew));
			}
			else
			{
				// Only a result of 1 counts as success. Any other value returns false instead of
				// throwing.
				if(intResult==1)
				{
					blResult = true;
				}
				else
				{
					blResult = false;
				}
			}
		}
		
		return blResult;
	}	

	// Splits a command line on blanks outside double quotes and drops the quotes, as Windows does, so that
	// a quoted path with blanks stays one argument on every system.
	private static String[] splitCommand(String command)
	{
		List<String> args = new ArrayList<String>();
		Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(command);
		while (m.find())
			args.add(m.group(1) != null ? m.group(1) : m.group(2));
		return args.toArray(new String[0]);
	}

	public boolean runDXLWithDoorsNewInstance(String defDoorsInstancePath, String strCompleteDXLPath, String doorsExePath) throws RunDXLException
	{
		File errFile = new File(defDoorsInstancePath+File.separator+ "errDXL.txt");
		if (errFile.exists())
			errFile.delete();
		
		try 
		{
			// Its output is discarded as it comes, so a full pipe can't stop it, and it gets no input.
			Process procNameServ = new ProcessBuilder(splitCommand(doorsExePath)).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			procNameServ.getOutputStream().close();
			// Blocks until the started process exits.
			int exitVal = procNameServ.waitFor();
			File errFileNew = new File(defDoorsInstancePath+File.separator+ "errDXL.txt");
			// As in the default-instance path, the error file is checked before the exit code.
			if (errFileNew.exists())
			{
				throw new RunDXLException(getErrorMessage(errFileNew));
			}
			else if (exitVal!=0)
			{
				throw new RunDXLException(Messages.getInstance().getMessage("dxl.error", new String[]{defDoorsInstancePath+File.separator+ strCompleteDXLPath}));
			}
			else
				return true;
		} 
		catch(InterruptedException ie)
		{
			// Interruption and launch failures produce the same message as a nonzero exit, with no
			// cause attached.
			throw new RunDXLException(Messages.getInstance().getMessage("dxl.error", new String[]{defDoorsInstancePath+File.separator+ strCompleteDXLPath}));
		}
		catch(IOException iee)
		{
			throw new RunDXLException(Messages.getInstance().getMessage("dxl.error", new String[]{defDoorsInstancePath+File.separator+ strCompleteDXLPath}));
		}
	}
}
