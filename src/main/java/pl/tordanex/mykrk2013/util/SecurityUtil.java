/*
 * Derives a PBEWithMD5AndDES cipher from the device's Android ID, which is read once in the
 * constructor, and uses it to turn strings into Base64 ciphertext and back. encrypt and decrypt
 * each build a fresh cipher through createCipher, so decrypting needs the same Android ID that
 * encrypted the text. isServicePassword builds on encrypt.
 */
package pl.tordanex.mykrk2013.util;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Encrypts and decrypts strings with a key derived from the device's Android ID.
 *
 */
public class SecurityUtil {

	public String androidId;
	
	public SecurityUtil(Context context) {
		
		super();
		this.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
	}

	 /**
	  * The secret serves as password, salt and iteration count at once; a 16-character ID gives
	  * its 16 UTF-8 bytes as salt and 16 iterations. The same secret therefore always yields the
	  * same key and parameters.
	  */
	 public final Cipher createCipher(String secret, int encryptMode) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException
	 {
		  KeySpec keySpec = new PBEKeySpec(secret.toCharArray());
		  SecretKeyFactory factory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
		  SecretKey key = factory.generateSecret(keySpec);
		 
		  byte [] salt = secret.getBytes("UTF-8");
		  int iterations = secret.length();
		  PBEParameterSpec paramSpec= new PBEParameterSpec(salt, iterations);
		  
		  Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");
		  cipher.init(encryptMode, key, paramSpec);
		  
		  return cipher;
	 }
	 
	 public String decrypt(String encrypted) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	 {
		 Cipher cipher = createCipher(androidId, Cipher.DECRYPT_MODE);
		 byte[] data = Base64.decode(encrypted, Base64.DEFAULT);
		 byte[] utf8 = cipher.doFinal(data);
		 return new String(utf8, "UTF8");
	 }
	 
	 public String encrypt(String cleartext) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	 {
		 Cipher cipher = createCipher(androidId, Cipher.ENCRYPT_MODE);
		 byte[] utf8 = cleartext.getBytes("UTF8");
		 byte[] ciphertext = cipher.doFinal(utf8);
		 // Base64.DEFAULT wraps long output into lines and ends it with a newline.
		 return Base64.encodeToString(ciphertext, Base64.DEFAULT);
	 }
	 
	 /**
	  * The expected password is the first nine Base64 characters of the encrypted current time,
	  * formatted as minute, hour, day, month and year. It therefore changes every minute and
	  * depends on this device's Android ID. Any exception, for example from a null Android ID,
	  * gives false.
	  */
	 public boolean isServicePassword(String password) {
			   
		String currentTimeStamp = new SimpleDateFormat("mmHH_ddMMyyyy").format(new Date());
		try {
			return encrypt(currentTimeStamp).substring(0, 9).equals(password);
		} catch (Exception e) {
			return false;
		}	
	}
}
