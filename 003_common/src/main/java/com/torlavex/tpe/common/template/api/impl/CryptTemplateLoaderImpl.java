/*
 * Loader variant for an encrypted template file. init derives a sibling path with the same base
 * name and a .zip extension. getSecureTemplate decrypts into that path on first use, with the key
 * and length given to init. Once the decrypted file exists it is reused without decrypting again.
 * init must run before getSecureTemplate, since both File fields are set there.
 */
package com.torlavex.tpe.common.template.api.impl;

import com.torlavex.tpe.common.crypt.CryptException;
import com.torlavex.tpe.common.crypt.Decrypt;
import com.torlavex.tpe.common.template.api.InvalidEncryptedTemplateException;
import com.torlavex.tpe.common.template.api.TemplateException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CryptTemplateLoaderImpl extends TemplateLoaderImpl
{
    private static final String ZIP_EXT = ".zip";
    private File decryptedTemplateFile;
    private File ecryptedTemplateFile;

    public CryptTemplateLoaderImpl() throws TemplateException
    {}

    /*
     * (non-Javadoc)
     * @see com.torlavex.tpe.common.template.api.impl.TemplateLoaderImpl#init(java.lang.String, java.lang.String, byte[], int)
     */
    public void init(String templateFilePath, String pathToWorkLocation, byte[] key, int len) throws TemplateException
    {
        super.init(templateFilePath, pathToWorkLocation, key, len);
        ecryptedTemplateFile = new File(getTemplateFilePath());
        String fileName = ecryptedTemplateFile.getName();
        int extIndex = fileName.lastIndexOf('.');
        // For example 'report.tpl' yields 'report' and then 'report.zip'; a name without a dot
        // keeps its whole name.
        String fileNameWithoutExt = extIndex < 0 ? fileName : fileName.substring(0, extIndex);
        decryptedTemplateFile = new File(ecryptedTemplateFile.getParent(), fileNameWithoutExt + ZIP_EXT);
    }

    /* (non-Javadoc)
     * @see com.torlavex.tpe.common.template.api.impl.TemplateLoaderImpl#getSecureTemplate()
     */
    protected File getSecureTemplate() throws TemplateException
    {
        // Any file already at the decrypted path is returned as is, without decrypting.
        if (!decryptedTemplateFile.exists())
        {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            boolean decrypted = false;
            try
            {
                Decrypt dec = new Decrypt(getPublicKey(), getKeyLen());
                fis = new FileInputStream(ecryptedTemplateFile);
                fos = new FileOutputStream(decryptedTemplateFile);
                dec.execute(fis, fos);
                fos.flush();
                decrypted = true;
            }
            catch (FileNotFoundException e)
            {
                throw new TemplateException(e);
            }
            catch (CryptException e)
            {
                // Decryption errors become the dedicated invalid-template exception, without the
                // original cause.
                throw new InvalidEncryptedTemplateException("Invalid encrypted template!!!");
            }
            catch (IOException e)
            {
                throw new TemplateException(e);
            }
            finally
            {
                if (fos != null)
                {
                    try
                    {
                        fos.close();
                    }
                    catch (IOException e)
                    {}
                }
                // A failed run deletes the partial output so the next call does not take it for a
                // finished decryption; fos is closed just before, so the file is not held open
                // when deleted.
                if (!decrypted)
                {
                    decryptedTemplateFile.delete();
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
        }
        return decryptedTemplateFile;
    }

}
