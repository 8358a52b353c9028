/*
 * Tests the melvero command-line programs end to end. Before each test, makeKeystore writes a
 * 32-byte key file and an AES-encrypted keystore to a temporary folder. Each test runs a program's
 * main with standard output captured, then checks the result, mostly by passing the encrypted
 * output to EZDataDecrypt.
 */
package melvero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProgramsTest {
	static final String DATA_KEY = "q0CFbd8ieZ3vU8IQkS0gU5Qc7nE9eD3Fq5hJ2N6w0yM=";
	/**
	 * The expected JSON for the keystore credentials plus reference R1, with the password's quote
	 * and backslash escaped as JSON requires.
	 */
	static final String TOKEN = "{\"username\":\"alice\", \"password\":\"s3\\\"c\\\\ret\",\"referenceNo\": \"R1\"}";

	interface Main {
		void run(String[] args) throws Exception;
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	File keyFile;
	File keystore;

	/** Makes the key file and keystore as openssl enc -aes-256-ecb does. */
	@Before
	public void makeKeystore() throws Exception {
		keyFile = keyFile("ez.key", 1);
		Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
		aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Files.readAllBytes(keyFile.toPath()), "AES"));
		keystore = tmp.newFile("ez.keystore");
		Files.write(keystore.toPath(),
				aes.doFinal((DATA_KEY + "\nusername: alice\npassword: s3\"c\\ret\n").getBytes("ASCII")));
	}

	/**
	 * Every one of the 32 bytes is set to fill, which gives a valid AES-256 key, and different
	 * fill values give different keys.
	 */
	File keyFile(String name, int fill) throws Exception {
		byte[] key = new byte[32];
		Arrays.fill(key, (byte) fill);
		File file = tmp.newFile(name);
		Files.write(file.toPath(), key);
		return file;
	}

	static String out(Main main, String... args) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// ISO-8859-1 maps each byte to one char, so the captured text keeps exactly the bytes the
		// program printed.
		System.setOut(new PrintStream(buf, true, "ISO-8859-1"));
		try {
			main.run(args);
		} finally {
			// Restoring in finally puts System.out back even when main throws.
			System.setOut(old);
		}
		return buf.toString("ISO-8859-1");
	}

	@Test
	public void dataDecryptsToCredentialsAndJson() throws Exception {
		String enc = out(EZdata::main, keyFile.getPath(), keystore.getPath(), "alice", "s3\"c\\ret", "R1",
				"{\"amount\":5}");
		// trim removes the printed line ending so only the Base64 ciphertext is decrypted.
		assertEquals("[" + TOKEN + ", {\"amount\":5}]" + System.lineSeparator(),
				out(EZDataDecrypt::main, DATA_KEY, enc.trim()));
	}

	@Test
	public void tokenDecryptsToCredentialsAndEndsInNoNewline() throws Exception {
		String enc = out(EZtoken::main, keyFile.getPath(), keystore.getPath(), "alice", "s3\"c\\ret", "R1");
		// EZtoken's output is passed to the decryptor untrimmed, so it must carry no newline.
		assertFalse(enc.endsWith("\n"));
		assertEquals(TOKEN + System.lineSeparator(), out(EZDataDecrypt::main, DATA_KEY, enc));
	}

	@Test
	public void wrongPasswordIsRefused() {
		Exception e = assertThrows(Exception.class, () -> EZdata.main(new String[] { keyFile.getPath(),
				keystore.getPath(), "alice", "wrong", "R1", "{}" }));
		assertEquals("Invalid credentials", e.getMessage());
	}

	@Test
	public void keystoreWithWrongKeyFileFails() throws Exception {
		// The keystore was encrypted with the fill-1 key, so loading it with this fill-3 key is
		// expected to throw a GeneralSecurityException.
		File wrong = keyFile("wrong.key", 3);
		assertThrows(GeneralSecurityException.class, () -> new FileEncryption().loadKeystore(keystore, wrong));
	}
}
