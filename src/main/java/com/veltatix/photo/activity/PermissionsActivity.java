/*
 * Runs a permission request with no screen of its own: a caller launches it through
 * startActivityForResult with the permission names, onResume checks them and requests the missing
 * ones once, and the answer sets the result before finishing. A flag kept across recreation stops
 * the request from being repeated.
 */
package com.veltatix.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the user for the given permissions and finishes with PERMISSIONS_GRANTED when all are
 * granted, PERMISSIONS_DENIED otherwise. It shows nothing itself.
 */
public class PermissionsActivity extends Activity {
    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;

    private static final String EXTRA_PERMISSIONS = "com.veltatix.photo.permission.extra_permission";
    private static final int PERMISSION_REQUEST_CODE = 0;

    /**
     * Set once the request is made, so coming back from the system dialog does not ask again.
     */
    private boolean mRequested;

    /**
     * The caller receives PERMISSIONS_GRANTED or PERMISSIONS_DENIED in its onActivityResult under
     * the given requestCode.
     */
    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaving in any other way than through the permission answer counts as a refusal.
        setResult(PERMISSIONS_DENIED);
        if (savedInstanceState != null) {
            // Restores the flag so a recreated activity waits for the pending answer rather than
            // asking again.
            mRequested = savedInstanceState.getBoolean(EXTRA_PERMISSIONS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs again once the system dialog closes, so without this guard the request
        // would be made a second time.
        if (mRequested) {
            return;
        }
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        List<String> missing = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        // A null or empty list, or everything already granted, finishes at once as granted.
        if (missing.isEmpty()) {
            finishWith(PERMISSIONS_GRANTED);
            return;
        }
        mRequested = true;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_PERMISSIONS, mRequested);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One refusal is enough: e.g. [granted, denied] finishes as denied; an empty answer from
        // an interrupted request also counts as denied.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                finishWith(PERMISSIONS_DENIED);
                return;
            }
        }
        finishWith(grantResults.length > 0 ? PERMISSIONS_GRANTED : PERMISSIONS_DENIED);
    }

    private void finishWith(int resultCode) {
        // The result is set before finish so the caller sees it.
        setResult(resultCode);
        finish();
    }
}
