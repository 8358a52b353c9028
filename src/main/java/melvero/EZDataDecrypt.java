/*
 * Decrypts a Base64 ciphertext with a Base64 key, both given as arguments, and prints the
 * plaintext. The key goes to makeKey before decrypt is called. Key, security and IO errors are
 * printed and end the process with status 1.
 */
package melvero;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyException;

public class EZDataDecrypt {
	static String padding = ")(>Ph*&^oeui^*&%?+/=_Sqt8trR93_Aet";

	public static void main(String[] args) {
		try{

	        // No catch below handles IllegalArgumentException, so with too few arguments main ends
	        // by throwing it.
	        if (args.length < 2) {
	            throw new IllegalArgumentException(
	                    "Argument too few: expected argument count = 2.");
	        } 
			
	        FileEncryption fe = new FileEncryption();

			fe.makeKey(Base64.decode(args[0]));
			
			byte[] dataEncByte = Base64.decode(args[1].getBytes());
			byte[] decData = fe.decrypt(dataEncByte);
			// ISO-8859-1 maps each byte to one character, so any decrypted bytes print without
			// decoding errors.
			System.out.println(new String(decData, "ISO-8859-1") );	

		} catch (NumberFormatException nfe) {
			System.err.println("Argument" + args[0] + " must be an integer.");
			System.err.println("Argument" + args[1] + " must be an integer.");
			System.exit(1);
		} 
        catch (KeyException kx) {
        	System.out.println("Key Exception: "+ kx);
        	System.exit(1);
        }
        
        
        catch (GeneralSecurityException gx) {
        	System.out.println("A General Security Exception occured: "+ gx);
        	System.exit(1);
        }
        catch (IOException iox) {
        	System.out.println("IO Exception: "+ iox);
        	System.exit(1);
        }
	}
}
