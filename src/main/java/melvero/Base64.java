package melvero;

/**
 * Standard Base64 (with = padding) for the programs' keys and ciphertexts, handed to the JDK.
 */
public class Base64 {

	public static byte[] decode(String text) {
		return java.util.Base64.getDecoder().decode(text);
	}

	public static byte[] decode(byte[] text) {
		return java.util.Base64.getDecoder().decode(text);
	}

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
