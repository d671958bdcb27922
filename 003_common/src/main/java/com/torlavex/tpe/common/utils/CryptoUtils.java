/*
 * Turns passwords into Base64 text and back, using password-based encryption with a fixed key,
 * salt and iteration count, so a value made by encryptPassword can be read back by
 * decryptPassword. Each public method builds a fresh cipher through initCipher and runs one
 * doFinal over the whole byte array. A failure is printed, and the input comes back unchanged
 * instead of an exception being thrown.
 */
package com.torlavex.tpe.common.utils;

import com.torlavex.tpe.common.template.api.impl.Base64Coder;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class CryptoUtils {

	private static final char[] TPE_KEY = "PLACEHOLDER_PBE_KEY"
			.toCharArray();

	public static String encryptPassword(String plain) {
		try {
			// getBytes here and new String in decryptPassword both use the platform default
			// charset, so a value round-trips only if both steps run under the same charset.
			byte[] pbe = encrypt(plain.getBytes());
			String encoded = new String(Base64Coder.encode(pbe));
			return encoded;
		} catch (Exception e) {
			System.out.println("Failed to encrypt password");
			e.printStackTrace();
			// On any failure the unencrypted input is returned, so callers always receive a
			// string.
			return plain;
		}
	}

	public static String decryptPassword(String encoded) {
		try {
			byte[] src = Base64Coder.decode(encoded);
			byte[] pbe = decrypt(src);
			return new String(pbe);
		} catch (Exception e) {
			System.out.println("Failed to decrypt password");
			e.printStackTrace();
			// Input that is not valid Base64 or does not decrypt comes back exactly as given.
			return encoded;
		}
	}

	/**
	 * A new cipher is built on every call, so no cipher state is shared between calls; a true
	 * argument selects ENCRYPT_MODE, false selects DECRYPT_MODE.
	 */
	private static Cipher initCipher(
			boolean encrypt
			)
			throws NoSuchAlgorithmException, InvalidKeySpecException,
			NoSuchPaddingException, InvalidKeyException,
			InvalidAlgorithmParameterException {

		PBEKeySpec pbeKeySpec = null;
		SecretKeyFactory keyFac = null;
		SecretKey pbeKey = null;

		pbeKeySpec = new PBEKeySpec(TPE_KEY);
		// The key factory and the cipher use the same algorithm name, so the derived key fits the
		// cipher.
		keyFac = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
		pbeKey = keyFac.generateSecret(pbeKeySpec);

		// Create parameters from the salt and an arbitrary number of
		// iterations:

		byte[] salt = { (byte) 0x01, (byte) 0x02, (byte) 0x03, (byte) 0x04,
				(byte) 0x05, (byte) 0x06, (byte) 0x07, (byte) 0x08, };

		int count = 20;

		// Salt and iteration count must be identical for encryption and decryption; changing
		// either makes values stored earlier impossible to decrypt.
		PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, count);
		Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");

		// Intialize PBE Cipher with key and parameters

		pbeCipher.init((encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE),
				pbeKey, pbeParamSpec);
		return pbeCipher;
	}

	private static byte[] encrypt (
			byte[] plain
	) throws NoSuchAlgorithmException, InvalidKeySpecException,
	NoSuchPaddingException, InvalidKeyException,
	InvalidAlgorithmParameterException, IllegalBlockSizeException,
	BadPaddingException {

		Cipher pbeCipher = initCipher(true);
		return pbeCipher.doFinal(plain);
	}

	private static byte[] decrypt (
			byte[] encoded
	) throws NoSuchAlgorithmException, InvalidKeySpecException,
	NoSuchPaddingException, InvalidKeyException,
	InvalidAlgorithmParameterException, IllegalBlockSizeException,
	BadPaddingException {

		Cipher pbeCipher = initCipher(false);
		return pbeCipher.doFinal(encoded);
	}
}
