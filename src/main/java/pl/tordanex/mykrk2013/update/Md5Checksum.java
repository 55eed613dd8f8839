/*
 * Computes a file's MD5 as lowercase hex and compares it with an expected digest. A missing file
 * or a read error gives a null digest, which the check turns into false.
 */
package pl.tordanex.mykrk2013.update;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public abstract class Md5Checksum {
    public static boolean checkMD5(String digest, File updateFile) {
        // A null or empty expected digest, or a null file, fails at once without reading anything.
        if (TextUtils.isEmpty(digest) || updateFile == null) {
            return false;
        }
        String calculatedDigest = calculateMD5(updateFile);
        if (calculatedDigest == null) {
            return false;
        }

        // The case-insensitive comparison lets an uppercase expected digest match the lowercase
        // hex.
        return calculatedDigest.equalsIgnoreCase(digest);
    }

    public static String calculateMD5(File updateFile) {

        InputStream is;
        try {
            is = new FileInputStream(updateFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            is = null;
        }

        String md5From = null;
        if (is != null) {
            try {
                // DigestUtils.md5 reads the stream to its end; encodeHex turns the 16-byte digest
                // into 32 lowercase hex characters.
                md5From = String.valueOf(Hex.encodeHex(DigestUtils.md5(is)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return md5From;
    }
}
