package xstream.android.loyalone.encription;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Builds a key from a fixed prefix plus the upper-cased user id, interleaves it with the password,
 * and returns the SHA-256 digest as lower-case hex.
 */
public class SHA256 {
	
	/** Interleaves the password with a constant plus the upper-cased user id and returns the SHA-256 hex digest
	 * @param passwd password to hash
	 * @param userid user id mixed into the key
	 * @return lower-case hex SHA-256 digest
	 */
	public String encryptPassword(String passwd, String userid)
	{
		String passwordWithUniqueKey = "";
		String uniqueKey = "DVDHTHTLNT"+userid.toUpperCase();
		
	    // Alternates characters until the shorter string runs out, then appends the rest of the
	    // longer one. With password "ab" and key k0..k10, the result is a k0 b k1 k2 ... k10.
	    if (uniqueKey.length() >= passwd.length()) {
	        for (int i = 0; i < uniqueKey.length(); i ++) {
	            if (i > passwd.length() - 1) {
	            	passwordWithUniqueKey = passwordWithUniqueKey + uniqueKey.charAt(i);
	            } else {
	            	passwordWithUniqueKey = passwordWithUniqueKey + passwd.charAt(i) + uniqueKey.charAt(i);
	            }
	        }
	    } else {
	        for (int i = 0; i < passwd.length(); i ++) {
	            if (i > uniqueKey.length() - 1) {
	            	passwordWithUniqueKey = passwordWithUniqueKey + passwd.charAt(i);
	            } else {
	            	passwordWithUniqueKey = passwordWithUniqueKey + passwd.charAt(i) + uniqueKey.charAt(i);
	            }
	        }
	    }
	    
	   return encrypt(passwordWithUniqueKey);
	}
	

	
	private String encrypt(String passwordWithUniqueKey)
	{
		
	          MessageDigest md = null;
	                              
		try {
			md = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
			Log.e("SHA256", "NoSuchAlgorithmException:"+ex.getMessage());
		}
			        // getBytes() uses the platform default charset, so the digest of non-ASCII
			        // input depends on that charset.
			        md.update(passwordWithUniqueKey.getBytes());
			        
			        byte byteData[] = md.digest();
			        
				
		//convert the byte to hex format
		        StringBuffer sb = new StringBuffer();
		        for (int i = 0; i < byteData.length; i++) {
		        	// Adding 0x100 forces three hex digits and substring(1) drops the leading 1,
		        	// so each byte gives exactly two digits. For example, 0x0a becomes "10a",
		        	// which becomes "0a".
		        	sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
		         }
		
		        return sb.toString();
	}
	
	
}
