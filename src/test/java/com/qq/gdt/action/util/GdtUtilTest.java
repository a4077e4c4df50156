/*
 * Checks three helpers: GzipUtil output round-trips through the standard GZIPInputStream, Md5Util
 * gives lowercase hex and returns null for null or empty input, and InstrumentationDetector gives
 * true only when called from inside a lifecycle method that the framework drives.
 */
package com.qq.gdt.action.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/** The GDT utilities and their null and empty cases. */
@RunWith(RobolectricTestRunner.class)
public class GdtUtilTest {

    @Test
    public void gzipCompressesAndPassesNullAndEmptyThrough() throws Exception {
        // The mixed non-ASCII and repeated text checks both UTF-8 bytes and real compression in
        // one round trip.
        byte[] text = "星河游戏 game data, game data, game data".getBytes(StandardCharsets.UTF_8);
        byte[] compressed = GzipUtil.compress(text);
        assertArrayEquals(text, new GZIPInputStream(new ByteArrayInputStream(compressed)).readAllBytes());
        assertNull(GzipUtil.compress(null));
        // Empty input gives an empty array, not a gzip header with no content.
        assertEquals(0, GzipUtil.compress(new byte[0]).length);
    }

    @Test
    public void md5HexIsLowercaseHexAndNullForNullOrEmpty() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5Hex("abc"));
        assertNull(Md5Util.md5Hex(""));
        // Every byte becomes two lowercase digits with its leading zero kept: 0 gives "00", 0xAB
        // gives "ab" and 0x7F gives "7f".
        assertEquals("00ab7f", Md5Util.toHexString(new byte[]{0, (byte) 0xAB, 0x7F}));
        assertNull(Md5Util.toHexString(null));
        assertNull(Md5Util.toHexString(new byte[0]));
    }

    @Test
    public void detectsCallsFromInstrumentationOnly() {
        // Called straight from the test body, outside any lifecycle call, it answers false.
        assertFalse(InstrumentationDetector.isCalledFromInstrumentation());
        assertTrue(Robolectric.buildActivity(Probe.class).create().get().fromInstrumentation);
    }

    /**
     * Records the detector's answer while onCreate is running, so the test can read it after the
     * activity has been created.
     */
    public static class Probe extends Activity {
        boolean fromInstrumentation;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            fromInstrumentation = InstrumentationDetector.isCalledFromInstrumentation();
        }
    }
}
