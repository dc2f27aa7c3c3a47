/*
 * Checks the time helpers' date comparison, hour range and random range, that system variables
 * persist, and that the face detector factory returns null for the model path given here.
 */
package com.meicam.ai.sdk;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class NvsAiUtilsTest {

    @Test
    public void timeRangesCompareToTheMinuteAndTruncateToHours() {
        // Dates are compared to the minute: an earlier first date gives 1 and a later one gives
        // -1.
        assertEquals(1, NvsTimeUtil.compareData("2026-01-01 10:00", "2026-01-01 10:01"));
        assertEquals(-1, NvsTimeUtil.compareData("2026-01-02 10:00", "2026-01-01 10:00"));
        // A string that does not parse compares as 0.
        assertEquals(0, NvsTimeUtil.compareData("not a date", "2026-01-01 10:00"));
        // Hours are cut, not rounded: 10:00:00 to 11:59:59 counts as 1, not 2.
        assertEquals(1, NvsTimeUtil.getHourRange("2026-01-01 10:00:00", "2026-01-01 11:59:59"));
        // A start after the end gives -1, not the -2 hours between them.
        assertEquals(-1, NvsTimeUtil.getHourRange("2026-01-01 12:00:00", "2026-01-01 10:00:00"));
        // A minimum above the maximum gives 0.
        assertEquals(0, NvsTimeUtil.getRandomTime(20, 10));
        int random = NvsTimeUtil.getRandomTime(10, 20);
        // Otherwise the value is at least the minimum and below the maximum.
        assertEquals(true, random >= 10 && random < 20);
    }

    @Test
    public void systemVariablesPersistAndFaceDetectorRejectsAnEmptyModelPath() {
        Context context = RuntimeEnvironment.getApplication();
        // A key that was never set reads as 0 in a fresh app.
        assertEquals(0, NvsSystemVariableManager.getSystemVariableInt(context, "isExpired"));
        NvsSystemVariableManager.setSystemVariableInt(context, "isExpired", 1);
        NvsSystemVariableManager.setSystemVariableString(context, "host", "licence");
        NvsSystemVariableManager.setSystemVariableStringSet(context, "set", Collections.singleton("a"));
        assertEquals(1, NvsSystemVariableManager.getSystemVariableInt(context, "isExpired"));
        assertEquals("licence", NvsSystemVariableManager.getSystemVariableString(context, "host"));
        assertEquals(Collections.singleton("a"), NvsSystemVariableManager.getSystemVariableStringSet(context, "set"));
        assertNull(NvsFaceDetector.createNvsFaceDetector("", 0));
    }
}
