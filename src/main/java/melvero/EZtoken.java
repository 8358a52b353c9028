/*
 * Issues an encrypted token for a user listed in a keystore. The code loads the keystore with a
 * key file and matches the username and password against its second and third lines. It takes the
 * key from the first 32 decoded bytes of the first line, then encrypts a JSON object of username,
 * password and reference number. The result is printed as Base64 with no trailing newline, and a
 * mismatch throws "Invalid credentials" out of main.
 */
package melvero;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyException;
import java.util.Arrays;

public class EZtoken {
	static String padding = ")(>Ph*&^oeui^*&%?+/=_Sqt8trR93_Aet";

	public static void main(String[] args) throws Exception {
		try{
	        // This exception reaches the last catch, which prints a message to stderr and exits
	        // with status 1.
	        if (args.length < 5) {
	            throw new IllegalArgumentException(
	                    "Argument too few: expected argument count = 5.");
	        } 
		
			File key = new File(args[0]);
	        File keystore = new File(args[1]);
	        
	        
	        FileEncryption fe = new FileEncryption();
	        
	        
	        
	        // fe.keyStore is read only after this call has run.
	        fe.loadKeystore(keystore, key);

			String[] lines = new String(
					fe.keyStore, "ASCII")
					.split("[\r\n]+");

			// the keystore holds the key, then the username and password lines
			if(lines[1].equals("username: "+args[2]) && lines[2].equals("password: "+args[3]) ){
			
				// If the decoded key is shorter than 32 bytes, copyOfRange pads the rest with zero
				// bytes.
				fe.makeKey(Arrays.copyOfRange(Base64.decode(lines[0].getBytes()), 0, 32));
		
		
				// Quotes and backslashes in the values are escaped so the token stays valid JSON.
				String authToken = "{\"username\":\"" + args[2].replace("\\", "\\\\").replace("\"", "\\\"")
							+ "\", \"password\":\"" + args[3].replace("\\", "\\\\").replace("\"", "\\\"")
							+ "\",\"referenceNo\": \"" + args[4].replace("\\", "\\\\").replace("\"", "\\\"")
							+ "\"}";
				
			 // getBytes() with no charset uses the platform default, unlike the UTF-8 that EZdata
			 // uses.
			 byte[] encbyte = fe.encrypt(authToken.getBytes());
		 
				String encs = Base64.encode(encbyte);
				System.out.print(encs);
		
			}else
				throw new Exception("Invalid credentials");
      

		} catch (NumberFormatException nfe) {
			System.err.println("Argument" + args[0] + " must be an integer.");
			System.err.println("Argument" + args[1] + " must be an integer.");
			System.exit(1);
			
		} 
        catch (KeyException kx) {
        	System.out.println("Key Exception: "+ kx);
        	System.exit(1);
        	
        }
        catch (GeneralSecurityException gx){
        	System.out.println("A General Security Exception occured: "+ gx);
        	System.exit(1);
        }
        catch (IOException iox) {
        	System.out.println("IO Exception: "+ iox);
        	System.exit(1);
        }
        catch (IllegalArgumentException iae) {
        	
        	// NumberFormatException is caught earlier, so only other IllegalArgumentExceptions,
        	// such as the argument check's, end up here.
        	System.err.println("Arguments too few: Number of arguments expected is 5");
			System.exit(1);
        }
	}
}
