/*
 * Reads entries of a zip archive, preferring a copy already extracted under a work directory and
 * otherwise reading or extracting from the archive itself. init must run first: it records the
 * archive and creates the work directory that later calls need. getEntry keeps one ZipFile open in
 * the zip field until close runs from finalize, while existEntry, unzipEntry and unzipAll each
 * open and close their own ZipFile. Every extraction path goes through resolveEntry, which rejects
 * names whose canonical path falls outside the work directory.
 */
package com.torlavex.tpe.common.template.api.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ArchiveAccessImpl
{

    private static final Logger log = Logger.getLogger(ArchiveAccessImpl.class);

    //Zip archive
    private ZipFile zip = null;
    
    //the directory where the zip archive will be extracted
    private File unzipLocation = null;
    
    //archive path
    private File archive = null;

    //constructor 
    ArchiveAccessImpl() 
    {
    }
    
    //set the zip archive and the unzip location; getEntry opens the archive when first needed
    void init(File archivePath, String pathToWorkDir) throws IOException
    {
        this.archive = archivePath;
        if(log.isEnabledFor(Level.TRACE))
            log.trace("Use Zip Archive:"+archive);
        // The archive field is already set when this throws, which happens if the directory is
        // missing and mkdirs fails.
        setUnzipLocation(pathToWorkDir);
    }
    
    //return entry
    InputStream getEntry(String entryName) throws IOException
    {
        if(log.isEnabledFor(Level.TRACE))
            log.trace("Get entry:"+entryName);
        // The archive is opened on first request and reused by later calls; the handle stays open
        // after returning.
        if(zip == null)
            zip = new ZipFile(archive);
        // An extracted file wins over the archive copy, so a file placed under the work directory
        // shadows the entry of that name.
        if(unzipLocation != null)
        {
            File fileEntry = new File(unzipLocation, entryName);
            if(fileEntry.exists())
            {
                return new FileInputStream(fileEntry);
            }
        }
        return zip.getInputStream(zip.getEntry(entryName));
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#finalize()
     */
    protected void finalize() throws Throwable
    {
        close();
    }
    
    //close archive file
    private void close() throws IOException {
        if(zip != null)
        {
            // Clearing the field before closing makes a repeated close do nothing, and a later
            // getEntry would reopen the archive.
            ZipFile zipTemp = zip;
            zip = null;
            if(log.isEnabledFor(Level.TRACE))
                log.trace("Close archive:"+zipTemp.getName());
            zipTemp.close();
        }
    }
    
    
    //get unzip location
    String getUnzipLocation()
    {
        return this.unzipLocation.getAbsolutePath();
    }
    
    //set unzip location
    private void setUnzipLocation(String pathToWorkDir) throws IOException 
    {
        unzipLocation = new File(pathToWorkDir);
        // An existing path is accepted as is, without checking that it is a directory.
        if(unzipLocation.exists())
            return;
        else
        {
            if(log.isEnabledFor(Level.TRACE))
                log.trace("Unzip location:"+unzipLocation);
            boolean rez = unzipLocation.mkdirs();
            if(rez == false)
            {
                String loc = unzipLocation.getAbsolutePath();
                // Resetting the field makes getUnzipedEntry and unzipAll fail with 'Unzip location
                // not set' instead of using a directory that could not be created.
                unzipLocation = null;
                throw new IOException("Invalid unzip location!!!:"+loc);
            }
        }
    }

    //extract an entry into the unzip location (if not already there) and return the absolute path
    String getUnzipedEntry(String entryName) throws IOException
    {
        if(unzipLocation == null)
            throw new IOException("Unzip location not set!!!");
        File fileEntry = new File(unzipLocation, entryName);
        // Extraction happens only on the first request; afterwards the file already on disk is
        // returned without reading the archive.
        if(!fileEntry.exists())
        {
            unzipEntry(entryName);
        }
        return fileEntry.getAbsolutePath();
    }
    
    
    void unzipAll() throws IOException
    {
        if(unzipLocation == null)
            throw new IOException("Unzip location not set!!!");

        ZipFile zipFile = null;
        IOException eRoot = null;
        
        try {
          // Uses its own ZipFile, separate from the one getEntry keeps, and closes it in the
          // finally block.
          zipFile = new ZipFile(archive);
          Enumeration entries = zipFile.entries();
          while(entries.hasMoreElements()) {
              ZipEntry entry = (ZipEntry) entries.nextElement();
              if(entry.isDirectory()) 
              {
                  if(log.isEnabledFor(Level.TRACE))
                    log.trace("unzipAll: Extracting directory: " + entry.getName());
                  resolveEntry(entry.getName()).mkdirs();
                  continue;
              }
              else
              {
                  if(log.isEnabledFor(Level.TRACE))
                    log.trace("unzipAll: Extracting file: " + entry.getName());
                  String entryName = entry.getName();
                  File entryLocation = resolveEntry(entryName);
                  // Only names with a separator after the first character get parent directories
                  // created; a top-level name such as 'a.xml' lands directly in the work
                  // directory.
                  if((entryName.indexOf('/') > 0)||(entryName.indexOf('\\') > 0))
                  {
                      entryLocation.getParentFile().mkdirs();
                  }
                  copyInputStream(zipFile.getInputStream(entry),
                          new FileOutputStream(entryLocation));
              }
          }
        }
        catch (IOException ioe) {
            // The first failure is remembered so a close error in finally cannot replace it; if
            // the loop succeeded, a close error is thrown instead.
            eRoot = ioe;
            throw ioe;
        }
        finally { 
            if(zipFile != null)
            {
                try { zipFile.close();}catch (IOException e){if(eRoot == null) eRoot = e; }
                zipFile = null;
            }
            if(eRoot != null)
                throw eRoot;
        }
    }
    
    //resolve an entry name to a file inside the unzip location
    private File resolveEntry(String entryName) throws IOException
    {
        // Canonical forms resolve '..', so 'a/../../x' under /work becomes /x, fails the prefix
        // check and is rejected; appending the separator keeps /work2/x from passing as inside
        // /work.
        File base = unzipLocation.getCanonicalFile();
        File target = new File(unzipLocation, entryName).getCanonicalFile();
        String basePath = base.getPath();
        if(!basePath.endsWith(File.separator))
            basePath = basePath + File.separator;
        if(!target.equals(base) && !target.getPath().startsWith(basePath))
            throw new IOException("Invalid entry name:" + entryName);
        return target;
    }
    
    //copy input stream to output stream
    private static final void copyInputStream(InputStream in, OutputStream out)
      throws IOException
    {
      byte[] buffer = new byte[1024];
      int len = -1;

      try
      {
          // Copies in 1 KB chunks until read reports no more data; the finally block closes the
          // input and then the output even when copying fails.
          while((len = in.read(buffer)) > 0) 
          {
              out.write(buffer, 0, len);
          }
      }
      finally
      {
          try { in.close(); }
          finally { out.close(); }
      }
    }
        
    //check if an entry exist
    boolean existEntry(String entryName) throws IOException 
    {
        //check if the file has been extracted
        File fileEntry = new File(unzipLocation, entryName);
        // An extracted copy counts as present without opening the archive.
        if(fileEntry.exists())
            return true;
        
        //open the zip archive and check if the entry exist
        ZipFile zip = null;
        // Opens a fresh ZipFile only for this lookup and closes it before returning either result.
        zip = new ZipFile(archive);
        ZipEntry entry = zip.getEntry(entryName);
        if(entry != null)
        {
            zip.close();
            return true;
        }
        zip.close();
        return false;
    }

    //unzip the entry in the unzip location
    private void unzipEntry(String entryName) throws IOException {
        
        // The target path is checked before the archive is opened, so a name escaping the work
        // directory fails without reading anything.
        File entryLocation = resolveEntry(entryName);
        if((entryName.indexOf('/') > 0)||(entryName.indexOf('\\') > 0))
        {
            entryLocation.getParentFile().mkdirs();
        }
        
        ZipFile zip = null;
        IOException eRoot = null;
        
        try {
            zip = new ZipFile(archive);
            ZipEntry entry = zip.getEntry(entryName);
            if(log.isEnabledFor(Level.TRACE))
                log.trace("unzipEntry: Extracting file: " + entry.getName());
            copyInputStream(zip.getInputStream(entry),
                      new FileOutputStream(entryLocation));
        }
        catch (IOException e) {
            eRoot = e;
            throw e;
        }
        finally {
            if(zip != null)
            {
                try { zip.close(); } catch (IOException e) {if(eRoot == null) eRoot = e;}
                zip = null;
            }
            if(eRoot != null)
                throw eRoot;
        }
    }
    
}
