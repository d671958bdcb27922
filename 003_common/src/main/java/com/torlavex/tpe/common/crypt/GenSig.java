/*
 * Signs a stream with a private key, using either SHA1withDSA or MD5withRSA. The constructor
 * stores the algorithm name, and init decodes the PKCS#8 key with the matching key factory and
 * prepares a Signature for signing. execute then feeds the whole input to that Signature and
 * writes the resulting signature bytes.
 */
package com.torlavex.tpe.common.crypt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * GenSig creates a signature using the private key provided, with the given algorithm.
 * 
 *
 */
public class GenSig
{
	public static final String ALG_DSA = "SHA1withDSA" ;
	public static final String ALG_RSA = "MD5withRSA" ;
	
	private PrivateKey privateKey = null ;
	private String algorithm = null ;
	private Signature sig = null ;
	
	public GenSig(byte [] privateKeyBytes, String alg)
		throws CryptException
	{
		algorithm = alg ;
		init(privateKeyBytes);
	}

	private void init(byte [] privateKeyBytes)
			throws CryptException
	{
		EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privateKeyBytes) ;
		KeyFactory keyFactory = null ;
		try
		{
			// Only the two constants select a key factory. Any other name leaves keyFactory null,
			// so generatePrivate throws a NullPointerException instead of a CryptException.
			if (ALG_DSA.equals(algorithm))
			{
				keyFactory = KeyFactory.getInstance("DSA") ;	
			}
			else if (ALG_RSA.equals(algorithm))
			{
				keyFactory = KeyFactory.getInstance("RSA") ;	
			}
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new CryptException(e) ;
		}
		try
		{
			privateKey = keyFactory.generatePrivate(
				privateKeySpec) ;
		}
		catch (InvalidKeySpecException e)
		{
			throw new CryptException(e) ;
		}	
		
		try
		{
			sig = Signature.getInstance(algorithm) ;	
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new CryptException(e) ;
		}
		try
		{
			sig.initSign(privateKey);
		}
		catch (InvalidKeyException e)
		{
			throw new CryptException(e) ;
		}
	}
	
	/**
	 * 1) Read bytes from in, until it is complete, and close it.
	 * 2) Write the signature to outSig.
	 */
	public void execute(InputStream in, OutputStream outSig)
	{
		// I/O and signing failures are rethrown unchecked, wrapped around a CryptException,
		// because this method declares no checked exceptions.
		Signature sig = this.sig ;
		byte [] buffer = new byte[1024] ;
		try
		{
			int c = -1 ;
			while ( (c = in.read(buffer)) != -1)
			{
				sig.update(buffer, 0, c);
			}
			in.close() ;
			// sign resets the Signature to its state after initSign, so a later call starts a
			// fresh signature. outSig is written but not closed.
			byte [] realSig = sig.sign(); 
			outSig.write(realSig) ;
		}
		catch (SignatureException e)
		{
			throw new RuntimeException(new CryptException(e));
		}
		catch (IOException e)
		{
			throw new RuntimeException(new CryptException(e));
		}
		finally
		{
			// in was already closed on success, so this second close covers the error path, and
			// any exception from it is ignored.
			try
			{
				in.close() ;
			}
			catch (IOException e)
			{
			}
		}
	}
	
}
