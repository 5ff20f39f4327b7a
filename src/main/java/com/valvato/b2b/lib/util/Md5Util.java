/*
 * Hashes a file's bytes with MD5 by streaming them through a MessageDigest in 1024-byte chunks,
 * then renders the digest as lowercase hexadecimal.
 */
package com.valvato.b2b.lib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Util {
    // 计算文件的 MD5（十六进制，不补前导零），不是文件或出错时返回 null
    public static String getFileMd5(File file) {
        String md5 = null;
        if (file != null) {
            if (file.isFile()) {
                byte[] buffer = new byte[1024];
                int count;
                FileInputStream fileInputStream = null;
                try {
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    fileInputStream = new FileInputStream(file);
                    while (true) {
                        // Only the bytes actually read go to update, so a short final chunk is not
                        // mixed with stale buffer contents.
                        count = fileInputStream.read(buffer, 0, 1024);
                        if (count == -1) {
                            break;
                        }
                        digest.update(buffer, 0, count);
                    }
                    // Signum 1 makes the digest a non-negative number; a digest starting with
                    // bytes 0x00 0x1a yields text starting "1a", under 32 characters.
                    md5 = new BigInteger(1, digest.digest()).toString(16);
                    if (fileInputStream != null) {
                        try {
                            // A failed close is only printed, so the computed hash is still
                            // returned.
                            fileInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // Any failure before the hash is computed leaves md5 null.
                    e.printStackTrace();
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException closeException) {
                            closeException.printStackTrace();
                        }
                    }
                } catch (Throwable t) {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException closeException) {
                            closeException.printStackTrace();
                        }
                    }
                    // Errors that are not Exceptions propagate to the caller after the stream is
                    // closed.
                    throw t;
                }
            }
        }
        return md5;
    }
}
