package pl.tordanex.mykrk2013.util;

import android.graphics.Color;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Distances shown beside every place, event and route, and the zone colours of the maps. */
public class UtilsTest {
    @Test
    public void distanceInMetresAndItsText() {
        // Main Market Square to Wawel Castle, about 830 m
        float metres = Utils.distanceBetween(50.0617f, 19.9373f, 50.0544f, 19.9356f);
        assertEquals(820f, metres, 20f);
        assertEquals(0f, Utils.distanceBetween(50.0617f, 19.9373f, 50.0617f, 19.9373f), 0.01f);

        assertEquals("350 m", Utils.humanReadableDistance(350));
        assertEquals("999 m", Utils.humanReadableDistance(999));
        assertEquals(String.format("%.1f km", 1.2), Utils.humanReadableDistance(1234));
    }

    @Test
    public void hexColours() {
        assertEquals(Color.rgb(0xff, 0x88, 0x00), Utils.getColorFromHex("#ff8800"));
        assertEquals(Color.rgb(0xff, 0x88, 0x00), Utils.getColorFromHex("ff8800"));
        assertArrayEquals(new int[] {0x12, 0x34, 0x56}, Utils.hex2Rgb("#123456"));
    }
}
