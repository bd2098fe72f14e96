/*
 * Stand-in for the com.sagahl.horn web framework, which no registry serves; written from its callers.
 */
package com.sagahl.horn.request.session.utils;

import com.sagahl.horn.utils.serializer.SerializationException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.springframework.stereotype.Component;

/**
 * Turns a value into cookie text and back: Java serialization, sealed with AES-GCM under a key made
 * at start, in URL-safe Base64. Text the server did not write is refused.
 */
@Component
public class Encode {
	private static final int IV_LENGTH = 12;

	private final SecureRandom random = new SecureRandom();
	private final SecretKey key;

	public Encode() throws Exception {
		KeyGenerator generator = KeyGenerator.getInstance("AES");
		generator.init(128, random);
		key = generator.generateKey();
	}

	public String encode(Object value) throws SerializationException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			byte[] iv = new byte[IV_LENGTH];
			random.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
			byte[] sealed = cipher.doFinal(bytes.toByteArray());
			return Base64.getUrlEncoder().withoutPadding()
					.encodeToString(ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array());
		} catch (Exception e) {
			throw new SerializationException("cannot encode " + value, e);
		}
	}

	public Object decode(String text) throws SerializationException {
		try {
			byte[] data = Base64.getUrlDecoder().decode(text);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, IV_LENGTH));
			byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(plain));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new SerializationException("cannot decode cookie value", e);
		}
	}
}
