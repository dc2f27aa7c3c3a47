package com.veltatix.photo.captureAndEdit.activity;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission flow for a screen: the subclass names the permissions it needs, and
 * checkPermissions() asks for the missing ones and reports the outcome through hasPermission(),
 * nonePermission() or, when a refusal was made with "don't ask again", noPromptPermission().
 */
public abstract class NvPermissionActivity extends AppCompatActivity {
    private static final int REQUEST_CODE_PERMISSIONS = 200;
    private boolean mRequesting;

    protected abstract List<String> initPermissions();

    protected abstract void hasPermission();

    protected abstract void nonePermission();

    protected abstract void noPromptPermission();

    protected boolean hasAllPermission() {
        return getDeniedPermissions().isEmpty();
    }

    /**
     * True when the microphone is the only permission still refused.
     */
    protected boolean isOnlyForbidAudio() {
        List<String> denied = getDeniedPermissions();
        return denied.size() == 1 && Manifest.permission.RECORD_AUDIO.equals(denied.get(0));
    }

    protected void checkPermissions() {
        List<String> denied = getDeniedPermissions();
        if (denied.isEmpty()) {
            hasPermission();
            return;
        }
        // One request at a time: the system dialog pauses and resumes the screen, whose onResume
        // may ask again while the first request is still open.
        if (mRequesting) {
            return;
        }
        mRequesting = true;
        ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_PERMISSIONS) {
            return;
        }
        mRequesting = false;
        boolean noPrompt = false;
        boolean allGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults.length <= i || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    noPrompt = true;
                }
            }
        }
        if (allGranted) {
            hasPermission();
        } else if (noPrompt) {
            noPromptPermission();
        } else {
            nonePermission();
        }
    }

    private List<String> getDeniedPermissions() {
        List<String> denied = new ArrayList<>();
        List<String> permissions = initPermissions();
        if (permissions == null) {
            return denied;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
