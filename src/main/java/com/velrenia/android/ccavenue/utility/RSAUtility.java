/*
 * A single static step: decode the key, build an RSA cipher and encrypt, with any failure logged
 * and reported as null.
 */
package com.velrenia.android.ccavenue.utility;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the payment parameters with the RSA public key served by the payment gateway.
 */
public class RSAUtility {

	private static final String TAG = RSAUtility.class.getName();

	/**
	 * The key is the Base64 text of an X.509 public key. The result is the RSA/ECB/PKCS1Padding
	 * cipher text in Base64 with no line breaks, or null when the key or the encryption fails.
	 */
	public static String encrypt(String plainText, String publicKey) {
		try {
			// The key text is trimmed first, so surrounding whitespace or a trailing newline does
			// not reach the decoder.
			byte[] keyBytes = Base64.decode(publicKey.trim(), Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(keyBytes));

			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// PKCS#1 v1.5 padding caps the input at the key length in bytes minus 11, so a
			// 2048-bit key takes at most 245 UTF-8 bytes. Longer text throws, and null is
			// returned.
			byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));

			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e(TAG, "Error :: " + e.toString());
		}
		return null;
	}
}
