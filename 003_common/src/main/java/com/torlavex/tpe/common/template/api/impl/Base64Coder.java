package com.torlavex.tpe.common.template.api.impl;

import java.util.Base64;

/**
 * Plain Base64 (RFC 4648) on one line, as the signature file and the password fields keep it.
 */
public class Base64Coder {

	public static char[] encode(byte[] in) {
		return Base64.getEncoder().encodeToString(in).toCharArray();
	}

	public static byte[] decode(String s) {
		return Base64.getDecoder().decode(s.trim());
	}
}
