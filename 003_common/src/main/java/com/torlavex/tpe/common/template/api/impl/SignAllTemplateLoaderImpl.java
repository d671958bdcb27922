/*
 * Loader variant that checks each requested entry against its own signature. init extracts the
 * '.signatures' entry from the archive, reads it into a map from entry name to decoded signature
 * bytes, and builds an MD5withRSA verifier from the given key. getEntryPath accepts only names
 * present in that map and returns the base loader's path only when that file verifies against its
 * stored signature. init must run before getEntryPath, since the map and the verifier are created
 * there.
 */
package com.torlavex.tpe.common.template.api.impl;

import com.torlavex.tpe.common.crypt.CryptException;
import com.torlavex.tpe.common.crypt.VerSig;
import com.torlavex.tpe.common.template.api.InvalidSignatureTemplateException;
import com.torlavex.tpe.common.template.api.TemplateException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipException;

public class SignAllTemplateLoaderImpl extends TemplateLoaderImpl
{
    private static final String FILE_SIGN_NAME = ".signatures";
    private Map<String, byte[]> signEntryMap = null;
    private VerSig verSig = null;

    public SignAllTemplateLoaderImpl() throws TemplateException
    {}

    /*
     * (non-Javadoc)
     * @see com.torlavex.tpe.common.template.api.impl.TemplateLoaderImpl#init(java.lang.String, java.lang.String, byte[], int)
     */
    public void init(String templateFilePath, String pathToWorkLocation, byte[] key, int len) throws TemplateException
    {
        super.init(templateFilePath, pathToWorkLocation, key, len);
        signEntryMap = new HashMap<String, byte[]>();

        String signFilePath = null;
        try
        {
            verSig = new VerSig(getPublicKey(), "MD5withRSA");
            // The signature list is itself an archive entry, extracted to the work location
            // through the shared archive access.
            signFilePath = getArchiveAccess().getUnzipedEntry(FILE_SIGN_NAME);
        }
        catch (ZipException e)
        {
            throw new TemplateException(e);
        }
        catch (IOException e)
        {
            throw new TemplateException(e);
        }
        catch (CryptException e)
        {
            throw new TemplateException(e);
        }

        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new FileReader(signFilePath));

            // lines alternate: entry name, then its Base64 signature
            String line = null;
            int count = 0;
            String entryName = null;
            byte[] signature = null;
            while ((line = reader.readLine()) != null)
            {
                // Even-indexed lines hold names and odd ones Base64 signatures, so 'a.xml', 'S1',
                // 'b.xml', 'S2' maps a.xml to S1 and b.xml to S2; a last name with no signature
                // line is dropped and a repeated name keeps its last signature.
                if ((count & 0x01) == 0)
                    entryName = line;
                else
                {
                    signature = Base64Coder.decode(line);
                    signEntryMap.put(entryName, signature);
                }
                count++;
            }

        }
        catch (FileNotFoundException e)
        {
            throw new TemplateException(e);
        }
        catch (IOException e)
        {
            throw new TemplateException(e);
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    throw new TemplateException(e);
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.torlavex.tpe.common.template.api.impl.TemplateLoaderImpl#getEntryPath(java.lang.String)
     */
    public String getEntryPath(String entryName) throws TemplateException
    {
        // Names missing from the list are rejected before the base loader is asked for a path.
        byte[] signature = signEntryMap.get(entryName);
        if(signature == null)
            throw new InvalidSignatureTemplateException("Entry name ["+entryName+"] not found!!!");
        
        String pathToEntry = super.getEntryPath(entryName);
        
        // The file at the returned path is read and verified on every call, so a copy changed on
        // disk after extraction fails here.
        if(checkSignature(pathToEntry, signature))
            return pathToEntry;
        else
            throw new InvalidSignatureTemplateException("Invalid signature for the entry ["+entryName+"]");
    }
    
    private boolean checkSignature(String entryPath, byte[] signature) throws TemplateException
    {
        FileInputStream fis = null;
        ByteArrayInputStream sigIn = null;
        boolean rez = false;
        try
        {
            sigIn = new ByteArrayInputStream(signature);
            fis = new FileInputStream(entryPath);
            // The signature bytes are wrapped in a stream because the verifier takes both inputs
            // as streams.
            rez = verSig.execute(fis, sigIn);
        }
        catch (FileNotFoundException e)
        {
            throw new TemplateException(e);
        }
        catch (CryptException e)
        {
            throw new TemplateException(e);
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                    throw new TemplateException(e);
                }
            }
        }
        return rez;
    }

}
