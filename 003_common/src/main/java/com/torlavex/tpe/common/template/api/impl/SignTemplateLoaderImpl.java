/*
 * Loader variant that checks the whole template file against a detached signature before use. init
 * builds an MD5withRSA verifier from the given key and locates the signature as a sibling file
 * with the template's base name and a .sig extension. getSecureTemplate verifies the template on
 * each call and returns the unchanged template file when the signature matches, throwing
 * otherwise.
 */
package com.torlavex.tpe.common.template.api.impl;

import com.torlavex.tpe.common.crypt.CryptException;
import com.torlavex.tpe.common.crypt.VerSig;
import com.torlavex.tpe.common.template.api.InvalidSignatureTemplateException;
import com.torlavex.tpe.common.template.api.TemplateException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SignTemplateLoaderImpl extends TemplateLoaderImpl
{
    private static final String SIG_EXT = ".sig";
    private VerSig verSig = null;
    private File signFile = null;
    private File signedTemplateFile = null;

    public SignTemplateLoaderImpl() throws TemplateException
    {}

    /*
     * (non-Javadoc)
     * @see com.torlavex.tpe.common.template.api.impl.TemplateLoaderImpl#init(java.lang.String, java.lang.String, byte[], int)
     */
    public void init(String templateFilePath, String pathToWorkLocation, byte[] key, int len) throws TemplateException
    {
        super.init(templateFilePath, pathToWorkLocation, key, len);
        try
        {
            verSig = new VerSig(getPublicKey(), "MD5withRSA");
        }
        catch (CryptException e)
        {
            throw new TemplateException(e);
        }
        signedTemplateFile = new File(getTemplateFilePath());
        File ecryptedTemplateFile = new File(getTemplateFilePath());
        String fileName = ecryptedTemplateFile.getName();
        int extIndex = fileName.lastIndexOf('.');
        String fileNameWithoutExt = extIndex < 0 ? fileName : fileName.substring(0, extIndex);
        // For example '/t/report.zip' pairs with '/t/report.sig'; a name without a dot keeps its
        // whole name before '.sig'.
        signFile = new File(ecryptedTemplateFile.getParent(), fileNameWithoutExt + SIG_EXT);
    }

    /* (non-Javadoc)
     * @see com.torlavex.tpe.common.template.api.impl.TemplateLoaderImpl#getSecureTemplate()
     */
    protected File getSecureTemplate() throws TemplateException
    {
        FileInputStream sigFis = null;
        FileInputStream fis = null;
        try
        {
            sigFis = new FileInputStream(signFile);
            fis = new FileInputStream(signedTemplateFile);

            // The full file is verified on every call; no result is cached.
            boolean result = verSig.execute(fis, sigFis);
            if (!result)
            {
                // The finally block still closes both streams when this is thrown.
                throw new InvalidSignatureTemplateException("Invalid signature!!!");
            }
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
            if (sigFis != null)
            {
                try
                {
                    sigFis.close();
                }
                catch (IOException e)
                {}
            }
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {}
            }
        }

        return signedTemplateFile;

    }
}
