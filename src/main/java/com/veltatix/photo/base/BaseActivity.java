/*
 * Subclasses supply five hooks that onCreate runs once, in the order shown, right after
 * super.onCreate, and as View.OnClickListener they also provide onClick for the views they wire
 * up.
 */
package com.veltatix.photo.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's simple screens: content view, views, title, data, then listeners.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initRootView returns a layout resource id, and it is set before initViews so that the
        // views exist when the later hooks look them up.
        setContentView(initRootView());
        initViews();
        initTitle();
        initData();
        initListener();
    }

    protected abstract int initRootView();

    protected abstract void initViews();

    protected abstract void initTitle();

    protected abstract void initData();

    protected abstract void initListener();
}
