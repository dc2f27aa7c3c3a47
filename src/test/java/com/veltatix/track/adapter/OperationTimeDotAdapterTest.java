/*
 * Checks that updateScale and updateDuration leave an OperationTimeDotAdapter with the same
 * entries as a fresh adapter given the new values by setData.
 */
package com.veltatix.track.adapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The time ruler of the clip editor, after zoom and duration changes, against a ruler built anew.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationTimeDotAdapterTest {

    private static List<String> ruler(float scale, long duration) {
        OperationTimeDotAdapter adapter = new OperationTimeDotAdapter(120);
        adapter.setData(scale, duration);
        return adapter.getData();
    }

    @Test
    public void zoomRebuildsTheRulerForTheNewScaleOrWidth() {
        OperationTimeDotAdapter adapter = new OperationTimeDotAdapter(120);
        adapter.setData(1, 4);
        adapter.updateScale(2, 120);
        // The expected widths are the second argument over the scale: 120 / 2 = 60 here, 240 / 2 =
        // 120 below.
        assertEquals(60, adapter.getItemWidth());
        assertEquals(ruler(2, 4), adapter.getData());
        adapter.updateScale(2, 240);
        assertEquals(120, adapter.getItemWidth());
    }

    @Test
    public void durationChangesMatchTheRulerOfTheNewDuration() {
        // One scale under 1 and two above; shrinking 9 to 2 and growing back checks that entries
        // are dropped and added as a rebuild would.
        for (float scale : new float[] {0.4f, 3, 5}) {
            OperationTimeDotAdapter adapter = new OperationTimeDotAdapter(120);
            adapter.setData(scale, 9);
            adapter.updateDuration(2);
            assertEquals(ruler(scale, 2), adapter.getData());
            adapter.updateDuration(9);
            assertEquals(ruler(scale, 9), adapter.getData());
        }
    }
}
