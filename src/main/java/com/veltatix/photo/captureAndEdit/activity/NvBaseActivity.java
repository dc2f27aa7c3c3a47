package com.veltatix.photo.captureAndEdit.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.veltatix.libbase.manager.AppManager;

/**
 * Base of the capture and edit screens: each one joins AppManager's edit group while it lives, so
 * AppManager.finishEditActivity() closes the screen the user is on and finishAllEditActivity()
 * closes the whole flow.
 */
public class NvBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addEditActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
