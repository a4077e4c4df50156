/*
 * Gzip-compresses a byte array in memory. A null or empty input is returned as it is, with no gzip
 * header. If writing fails, the error is logged and null is returned. Errors while closing the
 * streams are also logged and do not change the result.
 */
package com.qq.gdt.action.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    public static byte[] compress(byte[] uncompressedBytes) {
        byte[] compressedBytes = null;
        if (uncompressedBytes != null && uncompressedBytes.length != 0) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            GZIPOutputStream gzipOutputStream = null;
            try {
                gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
                gzipOutputStream.write(uncompressedBytes);
                // finish writes the gzip trailer into the buffer, so toByteArray gets a complete
                // stream instead of a cut-off one.
                gzipOutputStream.finish();
                compressedBytes = byteArrayOutputStream.toByteArray();
            } catch (Exception e) {
                ErrorLogger.logError(e.getMessage());
            } finally {
                try {
                    if (gzipOutputStream != null) {
                        gzipOutputStream.close();
                    }
                    if (byteArrayOutputStream != null) {
                        byteArrayOutputStream.close();
                    }
                } catch (Exception e) {
                    ErrorLogger.logError(e.getMessage());
                }
            }
        } else {
            // For example, a zero-length array comes back as the same array object, not as a gzip
            // stream of an empty payload.
            compressedBytes = uncompressedBytes;
        }
        return compressedBytes;
    }

}
