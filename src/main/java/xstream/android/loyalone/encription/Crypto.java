package xstream.android.loyalone.encription;

import android.util.Log;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of a password for the Signup and ChangeAccountDetails requests: AES-128 in
 * CBC mode with the key shared with the server, a random IV put before the cipher text, and the
 * whole in Base64 so that it travels as XML text. The server decrypts it to the plain password.
 */
public class Crypto {

	private static final String SHARED_KEY = "LoyalOneMember16";

	public static String encrypt(String plainText)
	{
		if (plainText == null)
			return "";
		try {
			// 16 bytes, the AES block size; the receiver reads the IV back from the first 16
			// bytes.
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// The 16 key characters give 16 UTF-8 bytes, hence AES-128. A length other than 16, 24
			// or 32 bytes makes init throw.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(SHARED_KEY.getBytes("UTF-8"), "AES"), new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
			byte[] result = new byte[iv.length + encrypted.length];
			System.arraycopy(iv, 0, result, 0, iv.length);
			System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
			// An 8-character password pads to 16 bytes, plus the 16-byte IV gives 32 bytes, which
			// is 44 Base64 characters.
			return java.util.Base64.getEncoder().encodeToString(result);
		} catch (Exception e) {
			Log.e("Crypto", "Failed to encrypt. Error:" + e.getMessage());
			// Returns "" on failure, the same as for null input.
			return "";
		}
	}
}
