package com.veltatix.photo.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.veltatix.libbase.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that needs runtime permissions. Once its views and data are set up it checks the
 * permissions from initPermissions(), asks for the missing ones, and reports through
 * hasPermission() (all granted), nonePermission() (some refused) or noPromptPermission() (some
 * refused with "don't ask again", so only the system settings can grant them).
 */
public abstract class BasePermissionActivity extends BaseActivity {
    private static final int REQUEST_CODE_PERMISSIONS = 0x5A;

    private final List<String> mDeniedPermissions = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkPermissions();
    }

    protected abstract List<String> initPermissions();

    protected abstract void hasPermission();

    protected abstract void nonePermission();

    protected abstract void noPromptPermission();

    private void checkPermissions() {
        List<String> permissions = initPermissions();
        List<String> missing = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            hasPermission();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty answer means the request was interrupted; it is not a refusal.
        if (requestCode != REQUEST_CODE_PERMISSIONS || grantResults.length == 0) {
            return;
        }
        mDeniedPermissions.clear();
        boolean noPrompt = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                mDeniedPermissions.add(permissions[i]);
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    noPrompt = true;
                }
            }
        }
        if (mDeniedPermissions.isEmpty()) {
            hasPermission();
        } else if (noPrompt) {
            noPromptPermission();
        } else {
            nonePermission();
        }
    }

    /**
     * True when the microphone is the only permission refused in the last answer.
     */
    protected boolean isOnlyForbidAudio() {
        return mDeniedPermissions.size() == 1
                && Manifest.permission.RECORD_AUDIO.equals(mDeniedPermissions.get(0));
    }
}
