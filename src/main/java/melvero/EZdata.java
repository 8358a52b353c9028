/*
 * Checks a user against a keystore, then encrypts a JSON array made of a credentials object and a
 * value from the caller, and prints the result as Base64. The keystore's first line holds the
 * Base64 key, and its next two lines hold the username and password. A credential mismatch throws
 * "Invalid credentials" out of main.
 */
package melvero;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyException;
import java.util.Arrays;

public class EZdata {
	static String padding = ")(>Ph*&^oeui^*&%?+/=_Sqt8trR93_Aet";

	public static void main(String[] args) throws Exception {
		try{
	        // Expected arguments: key file, keystore file, username, password, reference number,
	        // and the array's second element. The last one is inserted unescaped, so it must
	        // already be valid JSON.
	        if (args.length < 6) {
	            throw new IllegalArgumentException(
	                    "Argument too few: expected argument count = 6");
	        } 

	        File key = new File(args[0]);
	        File keystore = new File(args[1]);
	        
	        
	        FileEncryption fe = new FileEncryption();

	        fe.loadKeystore(keystore, key);
	         
			// Splitting on runs of CR and LF drops blank lines between entries. A keystore with
			// fewer than three lines throws ArrayIndexOutOfBoundsException.
			String[] lines = new String(
					fe.keyStore, "ASCII")
					.split("[\r\n]+");
			
			if(lines[1].equals("username: "+args[2]) && lines[2].equals("password: "+args[3]) ){//for checking access to the key in the keystore
			
				// If the decoded key is shorter than 32 bytes, copyOfRange pads the rest with zero
				// bytes.
				fe.makeKey(Arrays.copyOfRange(Base64.decode(lines[0].getBytes()), 0, 32));//uses the first 32 bytes of the decoded key
				
				// Quotes and backslashes in the values are escaped so the credentials stay valid JSON.
				String credentials = "{\"username\":\"" + args[2].replace("\\", "\\\\").replace("\"", "\\\"")
						+ "\", \"password\":\"" + args[3].replace("\\", "\\\\").replace("\"", "\\\"")
						+ "\",\"referenceNo\": \"" + args[4].replace("\\", "\\\\").replace("\"", "\\\"")
						+ "\"}";
				
				// For example, a last argument of {"a":1} gives [{"username":...}, {"a":1}], which
				// is encoded as UTF-8 before encryption.
				byte[] encbyte = fe.encrypt(
						("["+ credentials+", " +args[5]+"]")
								.getBytes("UTF-8"));
		
		String encs = Base64.encode(encbyte);

			System.out.println(encs);
			
			
			}else{
				throw new Exception("Invalid credentials");
			}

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
