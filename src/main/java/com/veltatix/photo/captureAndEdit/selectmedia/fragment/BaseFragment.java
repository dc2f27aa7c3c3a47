package com.veltatix.photo.captureAndEdit.selectmedia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment template: inflates initRootView() into mRootView, then reads the arguments, finds the
 * views and sets the listeners. onLazyLoad runs once, the first time the page is both resumed and
 * visible to the user (a ViewPager page is created before it is shown).
 */
public abstract class BaseFragment extends Fragment {
    protected View mRootView;
    private boolean mLazyLoaded;

    protected abstract int initRootView();

    protected abstract void initArguments(Bundle arguments);

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void onLazyLoad();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(initRootView(), container, false);
        initArguments(getArguments());
        initView();
        initListener();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        checkLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkLazyLoad();
    }

    private void checkLazyLoad() {
        if (!mLazyLoaded && isResumed() && getUserVisibleHint()) {
            mLazyLoaded = true;
            onLazyLoad();
        }
    }
}
