/*
 * calcETag streams the file through readBlock one full block at a time. It hashes each block
 * separately and collects the 20-byte digests in a buffer. After the file ends, the block count
 * decides the prefix and whether the buffer is hashed again. The prefix byte and the hash are then
 * joined and encoded.
 */
package com.ralvodor.publish;

import android.util.Base64;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The content hash the Qiniu storage names files by (its "etag"): the file is cut into 4 MB blocks; a file of
 * one block hashes to 0x16 followed by the SHA-1 of its bytes, a longer one to 0x96 followed by the SHA-1 of
 * the blocks' SHA-1s joined; the result is URL-safe Base64. The publish screen uses it to tell images apart.
 */
public class QETag {

    /**
     * 4 MiB, which is 4,194,304 bytes. One buffer of this size is allocated per calcETag call and
     * reused for every block.
     */
    private static final int BLOCK_SIZE = 4 * 1024 * 1024;

    /** The etag of the file at this path, or null when it cannot be read. */
    public String calcETag(String fileName) {
        try (InputStream in = new FileInputStream(fileName)) {
            byte[] block = new byte[BLOCK_SIZE];
            java.io.ByteArrayOutputStream sha1s = new java.io.ByteArrayOutputStream();
            int blocks = 0;
            int read;
            // readBlock returns 0 only at the end of the stream, which ends the loop.
            while ((read = readBlock(in, block)) > 0) {
                // A fresh digest for each block, so every block's SHA-1 covers that block alone.
                MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
                sha1.update(block, 0, read);
                sha1s.write(sha1.digest());
                blocks++;
            }
            byte[] hash;
            byte prefix;
            if (blocks <= 1) {
                prefix = 0x16;
                // For an empty file, the hash is the SHA-1 of no bytes. For one block, the buffer
                // holds exactly that block's 20-byte digest.
                hash = blocks == 0 ? MessageDigest.getInstance("SHA-1").digest() : sha1s.toByteArray();
            } else {
                prefix = (byte) 0x96;
                // For example, a 10 MiB file gives three blocks (4, 4 and 2 MiB), and the 60 bytes
                // of their digests are hashed into one 20-byte SHA-1.
                hash = MessageDigest.getInstance("SHA-1").digest(sha1s.toByteArray());
            }
            // 1 prefix byte plus 20 hash bytes makes 21 bytes, which encode to 28 Base64
            // characters.
            byte[] out = new byte[hash.length + 1];
            out[0] = prefix;
            System.arraycopy(hash, 0, out, 1, hash.length);
            // URL_SAFE writes '-' and '_' in place of '+' and '/', and NO_WRAP leaves out the line
            // break, so the string can go into a URL as it is.
            return Base64.encodeToString(out, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Keeps reading until the block is full or the stream ends, because one read may return fewer
     * bytes than asked. This way every block except the last is exactly BLOCK_SIZE bytes.
     */
    private static int readBlock(InputStream in, byte[] block) throws IOException {
        int total = 0;
        int n;
        while (total < block.length && (n = in.read(block, total, block.length - total)) > 0) {
            total += n;
        }
        return total;
    }
}
