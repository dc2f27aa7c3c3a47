/*
 * Checks the main screen: which entries show for the saved setting flags, which screen and extras
 * each entry starts, the storage permission on the edit entry, the app settings opened after a
 * refused permission, and back closing every screen. Every tap goes through tap. tap moves the
 * main clock forward and empties the earlier started intents, so each check reads only the intent
 * of its own tap. Each set of flags is saved before a new screen is built, and each screen is
 * checked against the flags it was built with.
 */
package com.veltatix.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.veltatix.photo.activity.PermissionsActivity;
import com.veltatix.photo.captureAndEdit.activity.CaptureActivity;
import com.veltatix.photo.captureAndEdit.activity.DualCaptureActivity;
import com.veltatix.photo.captureAndEdit.drafts.DraftsActivity;
import com.veltatix.photo.captureAndEdit.selectmedia.SelectMediaActivity;
import com.veltatix.photo.setting.SettingActivity;
import com.veltatix.photo.setting.SettingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Taps an entry after the shared double-tap window has passed and returns the screen it started. */
    private static Intent tap(Activity activity, int id) {
        // Moves only the main looper's clock, so the 520 ms pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(520));
        // getNextStartedActivity removes the intent it returns, so this loop empties the queue.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // Drops what started before, such as the permission request made on start.
        }
        activity.findViewById(id).performClick();
        // null when the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void entriesFollowTheSettingBitsAndEachOpensItsScreen() {
        // Only capture and edit are set, so both dual entries are hidden.
        SettingUtils.savePermissionFlag(SettingUtils.PERMISSION_GROUP_CAPTURE | SettingUtils.PERMISSION_GROUP_EDIT);
        MainActivity hidden = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, hidden.findViewById(R.id.capture).getVisibility());
        assertEquals(View.VISIBLE, hidden.findViewById(R.id.edit).getVisibility());
        assertEquals(View.GONE, hidden.findViewById(R.id.dual_capture).getVisibility());
        assertEquals(View.GONE, hidden.findViewById(R.id.dual_draft).getVisibility());

        // Every flag is set, so every entry shows.
        SettingUtils.savePermissionFlag(SettingUtils.getAllPermission());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("1.0", ((TextView) main.findViewById(R.id.ms_version)).getText().toString());
        Intent capture = tap(main, R.id.capture);
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        // The capture screen is given the path of a bundled music file.
        assertTrue(capture.getStringExtra("musicPath").endsWith("Little Birdy-Dark Of Night.mp3"));
        Intent dual = tap(main, R.id.dual_capture);
        assertEquals(DualCaptureActivity.class.getName(), dual.getComponent().getClassName());
        // Dual capture is given a video path under the assets scheme.
        assertEquals("assets:/test.mp4", dual.getStringExtra("dual_video_path"));
        assertEquals(DraftsActivity.class.getName(), tap(main, R.id.dual_draft).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), tap(main, R.id.iv_setting).getComponent().getClassName());
        // Editing asks for storage first, and opens the media picker once it is granted.
        assertEquals(PermissionsActivity.class.getName(), tap(main, R.id.edit).getComponent().getClassName());
        // The permission is granted on the application, where the check of the second tap finds
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(SelectMediaActivity.class.getName(), tap(main, R.id.edit).getComponent().getClassName());
    }

    @Test
    public void aPermanentlyRefusedPermissionOpensTheAppSettingsAndBackClosesEveryScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The denial is delivered straight to the callback without any request being made; the
        // screen answers it with its app details settings.
        main.onRequestPermissionsResult(0x5A, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent carries the app's own package URI.
        assertEquals("package:com.veltatix.photo", settings.getDataString());

        // A second screen, built on its own and not started from the main screen.
        DraftsActivity drafts = Robolectric.buildActivity(DraftsActivity.class).setup().get();
        // Back on the main screen also finishes the other open screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(drafts.isFinishing());
    }
}
