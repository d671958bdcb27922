package com.torlavex.tpe.common.crypt;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This class is the main tool to generate keys.
 * 
 * The three arguments are: (1)private key (2) public key and (3) length of public key in bits.
 * This program generates a set of private and public keys using the RSA algorithm,
 * using the specified strength.
 * 
 *
 */
public class KeyPairGeneratorTool
{
	/**
	 * @param args Name of private key, name of public key, key strength (bits).
	 */
	public static void main(String[] args)
			throws IOException, CryptException
	{
		
		if (args == null || args.length < 3)
		{
			System.out.print("Usage: java ") ;
			System.out.print(KeyPairGeneratorTool.class.getPackage()) ;
			System.out.print(".") ;
			System.out.print(KeyPairGeneratorTool.class.getSimpleName()) ;
			System.out.println(" privkeyfile publickeyfile keysize");
			args = new String [] {"privatekey", "publickey", "1024"} ;
		}
		
		KeyPairInstance kpi = new KeyPairInstance(
			Integer.valueOf(args[2]), "RSA") ;
		FileOutputStream fosPrivate = new FileOutputStream(args[0]) ;
		fosPrivate.write(kpi.getPrivateKey()) ;
		fosPrivate.close() ;
		FileOutputStream fosPublic = new FileOutputStream(args[1]) ;
		fosPublic.write(kpi.getPublicKey()) ;
		fosPublic.close() ;
	}
	
}
