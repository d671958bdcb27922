/*
 * Encrypts a stream with an RSA Cipher set to encrypt mode with a PKCS#8-encoded private key,
 * producing blocks that Decrypt reverses with the public key. The constructor checks the key
 * length and calls init to build the key, the cipher and keySize. execute reads the input in
 * fixed-size chunks, encrypts each with doFinal and writes the results in order.
 */
package com.torlavex.tpe.common.crypt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Uses RSA Cipher to encrypt data.
 * 
 */
public class Encrypt
{
	private PrivateKey privateKey = null ;
	private Cipher cipher = null ;
	private int keySize = 0 ;
	
	public Encrypt(byte [] privateKeyBytes, int privateKeyLenInBits)
		throws CryptException
	{
		// A bit length that is not divisible by 8 is rejected before the key bytes are parsed.
		if (privateKeyLenInBits % 8 != 0)
		{
			throw new CryptException(new InvalidParameterException(
				"key length must be multiple of 8")) ;
		}
		init(privateKeyBytes, privateKeyLenInBits) ;
	}

	private void init(byte [] privateKeyBytes, int privateKeyLenInBits)
		throws CryptException
	{
		EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privateKeyBytes) ;
		KeyFactory keyFactory ;
		try
		{
			keyFactory = KeyFactory.getInstance(getAlgorithm()) ;	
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
		cipher = getNewCipher() ;
		try
		{
			cipher.init(Cipher.ENCRYPT_MODE, privateKey) ;
		}
		catch (InvalidKeyException e)
		{
			throw new CryptException(e) ;
		}		
		// each block encrypted should be half the key size
		keySize = privateKeyLenInBits / 16 ;
	}
	
	public void execute(InputStream in, OutputStream out)
		throws CryptException
	{
		// Chunks are a quarter of the key length in bytes. For 1024 bits, keySize is 64 and
		// blockSize is 32, and each 32-byte chunk becomes one 128-byte RSA output that Decrypt
		// reads back as a single block.
		int blockSize = getKeySize() / 2 ;
		Cipher cipher = getCipher() ;
		byte [] buffer = new byte[blockSize] ;
		byte [] encrypted = (byte [])null ;
		int count = -1 ;
		int remaining = blockSize ;
		int offset = 0 ;
		try
		{
			// Because read can return a partial count, offset and remaining carry the fill level
			// of the current chunk across calls until it holds blockSize bytes.
			while ( (count = in.read(
				buffer, offset, remaining )) != -1)
			{
				if (count < remaining)
				{
					offset += count ;
					remaining -= count ;
					if (remaining == 0)
					{
						offset = 0 ;
						remaining = blockSize ;
						encrypted = cipher.doFinal(buffer) ;
						out.write(encrypted) ;
					}
				}
				else
				{
					// A completed chunk is encrypted whole. doFinal leaves the cipher ready for
					// reuse, so one instance serves every chunk.
					offset = 0 ;
					remaining = blockSize ;
					encrypted = cipher.doFinal(buffer) ;
					out.write(encrypted) ;
				}
			}
		}
		catch (IllegalBlockSizeException e)
		{
			throw new CryptException(e) ;
		}
		catch (BadPaddingException e)
		{
			throw new CryptException(e) ;
		}
		catch (IOException e)
		{
			throw new CryptException(e) ;
		}
		// A trailing partial chunk is encrypted with only its filled bytes and still yields a full
		// modulus-length output. An empty input produces no output.
		if (offset > 0)
		{
			// More bytes left to encrypt
			try
			{
				encrypted = cipher.doFinal(buffer, 0, offset) ;	
			}
			catch (IllegalBlockSizeException e)
			{
				throw new CryptException(e) ;
			}
			catch (BadPaddingException e)
			{
				throw new CryptException(e) ;
			}
			try
			{
				out.write(encrypted) ;
			}
			catch (IOException e)
			{
				throw new CryptException(e) ;
			}
		}
	}

	public java.security.PrivateKey getPrivateKey()
	{
		return privateKey ;
	}
	
	public Cipher getCipher()
	{
		return cipher ;
	}
	
	public int getKeySize()
	{
		return keySize ;
	}
	
	protected String getAlgorithm()
	{
		return "RSA" ;
	}
	
	protected Cipher getNewCipher() throws CryptException
	{
		try
		{
			return Cipher.getInstance(getAlgorithm()) ;
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new CryptException(e) ;
		}
		catch (NoSuchPaddingException e)
		{
			throw new CryptException(e) ;
		}
	}
	
}
