/*
 * Checks Md5Checksum against a three-byte file and a missing one. calculateMD5 gives lowercase
 * hex, and checkMD5 compares an expected hash with that value.
 */
package pl.tordanex.mykrk2013.update;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class Md5ChecksumTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void checksumOfDownloadedPackage() throws Exception {
        File file = folder.newFile("krakow.zip");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.US_ASCII));

        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Checksum.calculateMD5(file));
        // An expected hash in uppercase still matches, so the comparison ignores case.
        assertTrue(Md5Checksum.checkMD5("900150983CD24FB0D6963F7D28E17F72", file));
        assertFalse(Md5Checksum.checkMD5("00000000000000000000000000000000", file));
        assertFalse(Md5Checksum.checkMD5("", file));
        // A missing file gives null rather than an exception, and checkMD5 on it then answers
        // false.
        assertNull(Md5Checksum.calculateMD5(new File(folder.getRoot(), "missing.zip")));
        assertFalse(Md5Checksum.checkMD5("900150983cd24fb0d6963f7d28e17f72", new File(folder.getRoot(), "missing.zip")));
    }
}
