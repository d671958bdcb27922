/*
 * Checks a signature over a stream with an X.509-encoded public key, using either SHA1withDSA or
 * MD5withRSA, mirroring GenSig. The constructor keeps the algorithm name, and init decodes the key
 * with the matching key factory and prepares a Signature for verifying. execute loads the
 * signature bytes, streams the signed data through the Signature and reports whether they match.
 */
package com.torlavex.tpe.common.crypt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * VerSig verifies a signature using the public key provided, with the given algorithm.
 * 
 *
 */
public class VerSig
{
	public static final String ALG_DSA = "SHA1withDSA" ;
	public static final String ALG_RSA = "MD5withRSA" ;
	
	private PublicKey publicKey = null ;
	private String algorithm = null ;
	private Signature sig = null ;
	
	public VerSig(byte [] publicKeyBytes, String alg)
		throws CryptException
	{
		algorithm = alg ;
		init(publicKeyBytes);
	}
	
	private void init(byte [] publicKeyBytes)
			throws CryptException
	{
		EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBytes) ;
		KeyFactory keyFactory = null ;
		try
		{
			// Any algorithm name other than the two constants leaves keyFactory null, so
			// generatePublic fails with a NullPointerException rather than a CryptException.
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
			publicKey = keyFactory.generatePublic(
				publicKeySpec) ;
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
			sig.initVerify(publicKey);
		}
		catch (InvalidKeyException e)
		{
			throw new CryptException(e) ;
		}
	}
	
	/**
	 * 1) Read the signature bytes from inSig.
	 * 2) Read all signed bytes from in.
	 * 3) Verify the signature.
	 * @return true if the verification succeeded
	 */
	public boolean execute(InputStream in,
			InputStream inSig)
			throws CryptException
	{
		Signature sig = this.sig ; 
		try
		{
			// read signature bytes
			ByteArrayOutputStream sigOut = new ByteArrayOutputStream() ;
			// The whole signature is gathered in memory first because verify needs it as one
			// array. It is read in 1024-byte pieces until end of stream.
			byte [] sigBuf = new byte[1024] ;
			int n = -1 ;
			while ( (n = inSig.read(sigBuf)) != -1)
			{
				sigOut.write(sigBuf, 0, n);
			}
			byte [] sigToVerify = sigOut.toByteArray() ;
			// check signature
			byte [] buffer = new byte[1024] ;
			int c = -1 ;
			while ( (c = in.read(buffer)) != -1)
			{
				sig.update(buffer, 0, c);
			}
			// verify returns false for a signature that does not match and resets the Signature
			// for the next call. Neither stream is closed here.
			return sig.verify(sigToVerify);
		}
		catch (SignatureException e)
		{
			throw new CryptException(e) ;
		}
		catch (IOException e)
		{
			throw new CryptException(e) ;
		}
	}

}
