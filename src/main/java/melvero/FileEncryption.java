package melvero;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in ECB mode with PKCS5 padding, the same as openssl enc -aes-256-ecb (or -aes-128-ecb,
 * -aes-192-ecb for shorter keys), so a keystore can be made with openssl alone.
 */
public class FileEncryption {
	/** The decrypted keystore: the Base64 data key, then the username and password lines. */
	byte[] keyStore;

	private SecretKeySpec key;

	public void makeKey(byte[] key) {
		this.key = new SecretKeySpec(key, "AES");
	}

	public byte[] encrypt(byte[] data) throws GeneralSecurityException {
		return crypt(Cipher.ENCRYPT_MODE, data);
	}

	public byte[] decrypt(byte[] data) throws GeneralSecurityException {
		return crypt(Cipher.DECRYPT_MODE, data);
	}

	// A key of a length AES refuses fails here with an InvalidKeyException.
	private byte[] crypt(int mode, byte[] data) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, key);
		return cipher.doFinal(data);
	}

	/** Decrypts the keystore file with the raw AES key in the key file, into keyStore. */
	public void loadKeystore(File keystore, File key) throws IOException, GeneralSecurityException {
		makeKey(Files.readAllBytes(key.toPath()));
		keyStore = decrypt(Files.readAllBytes(keystore.toPath()));
	}
}
