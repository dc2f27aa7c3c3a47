package com.veltatix.libbase.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.veltatix.libbase.manager.AppManager;

/**
 * Base of the library's screens: sets the layout from bindLayout(), then calls initView() and
 * initData() in that order, so initData may use the views initView looked up. Every instance is
 * kept on AppManager's stack while it lives.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(bindLayout());
        initView();
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected abstract int bindLayout();

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstanceState);
}
