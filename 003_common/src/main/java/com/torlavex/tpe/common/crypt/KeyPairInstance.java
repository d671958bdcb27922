package com.torlavex.tpe.common.crypt;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

/**
 * A newly generated key pair of the given algorithm and strength. The private key is given in
 * its PKCS#8 encoding (read by GenSig and Encrypt), the public key in its X.509 encoding (read by
 * VerSig and Decrypt).
 */
public class KeyPairInstance
{
	private KeyPair keyPair = null ;

	public KeyPairInstance(int bits, String alg)
		throws CryptException
	{
		try
		{
			KeyPairGenerator generator = KeyPairGenerator.getInstance(alg) ;
			generator.initialize(bits) ;
			keyPair = generator.generateKeyPair() ;
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new CryptException(e) ;
		}
		catch (IllegalArgumentException e)
		{
			throw new CryptException(e) ;
		}
	}

	public byte [] getPrivateKey()
	{
		return keyPair.getPrivate().getEncoded() ;
	}

	public byte [] getPublicKey()
	{
		return keyPair.getPublic().getEncoded() ;
	}
}
