/*
 * RSA helpers that encrypt UTF-8 text with a Base64 X.509 public key and decrypt Base64 ciphertext
 * with a Base64 PKCS#8 private key. Both decode the key, then pass the bytes to doFinal. doFinal
 * feeds them through one Cipher in fixed-size blocks and concatenates the results. Every failure
 * propagates as an exception.
 */
package com.rm.bus100.utils.crypto;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 加解密：请求参数用服务端公钥加密，响应 result 用客户端私钥解密。
 * RSA/ECB/PKCS1Padding，1024 位密钥：明文每块 117 字节，密文每块 128 字节；密钥与密文均为 Base64（NO_WRAP）。
 */
public class ResponseDecryptor {

	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
	private static final int ENCRYPT_BLOCK = 117;
	private static final int DECRYPT_BLOCK = 128;

	/**
	 * @param plain 明文
	 * @param publicKey 公钥（X.509，Base64）
	 * @return 密文（Base64）
	 */
	public static String encrypt(String plain, String publicKey) throws Exception {
		Key key = KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
		byte[] data = doFinal(Cipher.ENCRYPT_MODE, key, plain.getBytes("UTF-8"), ENCRYPT_BLOCK);
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * @param cipherText 密文（Base64）
	 * @param privateKey 私钥（PKCS#8，Base64）
	 * @return 明文
	 */
	public static String decrypt(String cipherText, String privateKey) throws Exception {
		Key key = KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.NO_WRAP)));
		byte[] data = doFinal(Cipher.DECRYPT_MODE, key, Base64.decode(cipherText, Base64.NO_WRAP), DECRYPT_BLOCK);
		return new String(data, "UTF-8");
	}

	// 分块加解密
	private static byte[] doFinal(int mode, Key key, byte[] input, int block) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, key);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int offset = 0; offset < input.length; offset += block) {
			// A 300-byte input encrypts as blocks of 117, 117 and 66 bytes, giving 3 × 128 = 384
			// output bytes. Each doFinal call resets the cipher, so one instance serves every
			// block. Empty input yields empty output.
			out.write(cipher.doFinal(input, offset, Math.min(block, input.length - offset)));
		}
		return out.toByteArray();
	}
}
