/*
 * Covers the settings screen and the SettingUtils permission bitmask. One test turns off the edit
 * group row, presses complete and checks that the "settingGroup" preference and getPermissionFlag
 * both hold all permissions minus the edit bits. It then reopens the screen, toggles a check box
 * and backs out, and checks the flag is unchanged. The other test saves a two-bit flag and checks
 * how getSettingMenus marks rows as checked and assigns them groups. It also checks
 * checkPermission's all-bits rule and pins getAllPermission to a fixed value.
 */
package com.veltatix.photo.setting;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.veltatix.photo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Measures and lays out the list at exactly 1080 by 20000 px so RecyclerView attaches a child
     * for each row that fits in that height. It then matches children by their item_name text. A
     * row laid out beyond 20000 px, or one with another name, ends in the AssertionError naming
     * the missing row.
     */
    private static View row(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (((TextView) child.findViewById(R.id.item_name)).getText().toString().equals(name)) {
                return child;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void completeSavesTheCheckedVisibleRowsAndBackDiscards() {
        // Starting from every bit set means each row opens checked, so a single click on the edit
        // switch clears exactly the edit bits.
        SettingUtils.savePermissionFlag(SettingUtils.getAllPermission());
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("2.15.3", ((TextView) activity.findViewById(R.id.ms_version)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.fun_recycler);
        row(list, activity.getString(R.string.edit)).findViewById(R.id.item_switch).performClick();
        activity.findViewById(R.id.title_bar_right).performClick();
        // For example, if all permissions were binary 1111 and the edit bits 0110, then expected
        // would be 1001: the edit group bit and its five feature bits are cleared and every other
        // bit is kept.
        int edit = SettingUtils.PERMISSION_GROUP_EDIT | SettingUtils.PERMISSION_EDIT_FILTER | SettingUtils.PERMISSION_EDIT_MUSIC
                | SettingUtils.PERMISSION_EDIT_CAPTION | SettingUtils.PERMISSION_EDIT_STICKER | SettingUtils.PERMISSION_EDIT_DRAFTS;
        int expected = SettingUtils.getAllPermission() & ~edit;
        // Complete must write the same mask to both the raw preference key "settingGroup" and the
        // value SettingUtils reads back.
        assertEquals(expected, SPUtils.getInstance().getInt("settingGroup"));
        assertEquals(expected, SettingUtils.getPermissionFlag());
        assertTrue(activity.isFinishing());

        // This second screen starts from the mask saved above, so the beauty check box toggled
        // next changes only unsaved state.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        row((RecyclerView) again.findViewById(R.id.fun_recycler), again.getString(R.string.beautify))
                .findViewById(R.id.item_check_box).performClick();
        again.findViewById(R.id.title_bar_back).performClick();
        // Back must discard that toggle, so the stored flag still equals the mask saved by
        // complete.
        assertEquals(expected, SettingUtils.getPermissionFlag());
        assertTrue(again.isFinishing());
    }

    @Test
    public void rowsAreCheckedOnlyWhenAllTheirBitsAreSet() {
        // Only the capture group bit and the capture filter bit are set. Every other row should
        // therefore come out unchecked.
        SettingUtils.savePermissionFlag(SettingUtils.PERMISSION_GROUP_CAPTURE | SettingUtils.PERMISSION_CAPTURE_FILTER);
        List<SettingItem> menus = SettingUtils.getSettingMenus(org.robolectric.RuntimeEnvironment.getApplication());
        // The menu has 14 entries, counting title rows and feature rows alike.
        assertEquals(14, menus.size());
        for (SettingItem item : menus) {
            // A row is checked only when its own tag is one of the two saved bits.
            boolean expected = item.getPermissionTag() == SettingUtils.PERMISSION_GROUP_CAPTURE
                    || item.getPermissionTag() == SettingUtils.PERMISSION_CAPTURE_FILTER;
            assertEquals(item.getItemName(), expected, item.isCheckFlag());
            // Title rows are skipped here. A feature tag numerically below
            // PERMISSION_GROUP_CAPTURE must belong to the capture group, and any other tag to the
            // edit group.
            if (!item.isTittleFlag()) {
                int group = item.getPermissionTag() < SettingUtils.PERMISSION_GROUP_CAPTURE
                        ? SettingUtils.PERMISSION_GROUP_CAPTURE : SettingUtils.PERMISSION_GROUP_EDIT;
                assertEquals(group, item.getGroupTag());
            }
        }
        // Across these three asserts, 1026 passes for the capture filter bit alone but fails for
        // the beauty bit and for a mask that adds the beauty bit to the group bit. This shows
        // checkPermission requires every bit of the mask to be set.
        assertTrue(SettingUtils.checkPermission(1026, SettingUtils.PERMISSION_CAPTURE_FILTER));
        assertFalse(SettingUtils.checkPermission(1026, SettingUtils.PERMISSION_CAPTURE_BEAUTY));
        assertFalse(SettingUtils.checkPermission(1026, SettingUtils.PERMISSION_GROUP_CAPTURE | SettingUtils.PERMISSION_CAPTURE_BEAUTY));
        // Pins the full mask to a fixed value, so adding or removing a permission constant makes
        // this test fail.
        assertEquals(1074855230, SettingUtils.getAllPermission());
    }
}
