/*
 * Provides a reusable overlay that shows one of three panels over a screen: a loading spinner, a
 * network-retry prompt with a button, or an empty-content notice. Every constructor funnels into
 * the three-argument one, which inflates the layout, caches child views, then picks an initial
 * state. Each show method first makes this container visible and then toggles the child panels,
 * while hideGlobalView hides only the container and leaves the child settings for the next show
 * call. The inner Builder edits the cached children directly, so its setters need the views
 * initialised by the constructor.
 */
package com.veltatix.libbase.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.NetworkUtils;
import com.veltatix.libbase.R;
import com.veltatix.libbase.interfaces.OnGlobalRetryListener;
import com.veltatix.libbase.utils.DrawableUitls;

/**
 * 姓名：GlobalLoadingView
 * <p>
 * 用途：公用的LoadingView，包含：1,正在加载中；2，断网状态；3，空内容
 */
public class GlobalLoadingView extends ConstraintLayout implements View.OnClickListener {
    private JYLoadingView mGlobalLoading;
    private ConstraintLayout mRootGlobalLoading;
    private ConstraintLayout mRootGlobalRetry;
    private ImageView mRetryIcon;
    private TextView mRetryNetTitle;
    private Button mGlobalRetry;
    private ConstraintLayout mRootGlobalEmpty;
    private ImageView mEmptyIcon;
    private TextView mEmptyTitle;
    private OnGlobalRetryListener mOnGlobalRetryListener;
    public static final int LOADING_STATE_NONE = 16;
    public static final int LOADING_STATE_EMPTY = 32;
    public static final int LOADING_STATE_ERROR = 48;

    public GlobalLoadingView(@NonNull Context context) {
        this(context, null);
    }

    public GlobalLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlobalLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initState();
    }

    private void initView() {
        // Passing this as the root attaches the layout to this view and returns it, so each
        // findViewById below searches the inflated children.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_root_global_loading_view, this);
        mGlobalLoading = inflate.findViewById(R.id.global_loading);
        mRootGlobalLoading = inflate.findViewById(R.id.layout_loading);
        mRootGlobalRetry = inflate.findViewById(R.id.root_global_retry);
        mRetryIcon = inflate.findViewById(R.id.retry_icon);
        mRetryNetTitle = inflate.findViewById(R.id.retry_net_title);
        mGlobalRetry = inflate.findViewById(R.id.global_retry);
        // The retry button's background comes from a helper given a pixel size and a colour, both
        // resolved from this view's resources.
        mGlobalRetry.setBackground(DrawableUitls.getRadiusDrawable(getContext().getResources().getDimensionPixelSize(R.dimen.dp_px_87), getContext().getResources().getColor(R.color.color_00AFFF)));
        // This view is the click handler, and onClick filters by the button's id.
        mGlobalRetry.setOnClickListener(this);
        mRootGlobalEmpty = inflate.findViewById(R.id.root_global_empty);
        mEmptyIcon = inflate.findViewById(R.id.empty_icon);
        mEmptyTitle = inflate.findViewById(R.id.empty_title);
    }

    /**
     * The view starts hidden; with no connection at construction time it switches straight to the
     * retry panel, otherwise callers must call a show method.
     */
    private void initState() {
        hideGlobalView();
        if (!NetworkUtils.isConnected()) {
            showRetry();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the retry button is registered, and with no listener set the click does nothing.
        if (v.getId() == R.id.global_retry) {
            if (mOnGlobalRetryListener != null) {
                mOnGlobalRetryListener.onGlobalRetry();
            }
        }
    }

    /**
     * 显示加载进度
     */
    public void showLoading() {
        // The container is only re-shown when it is GONE, so a view left INVISIBLE by other code
        // stays invisible while its children change.
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }
        mGlobalLoading.setVisibility(View.VISIBLE);
        mRootGlobalRetry.setVisibility(View.GONE);
        mRootGlobalEmpty.setVisibility(View.GONE);
    }

    /**
     * 显示尝试点击的界面
     */
    public void showRetry() {
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }
        mGlobalLoading.setVisibility(View.GONE);
        mRootGlobalRetry.setVisibility(View.VISIBLE);
        mRootGlobalEmpty.setVisibility(View.GONE);
    }

    /**
     * 显示内容为空的图标
     */
    public void showEmpty() {
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }
        mGlobalLoading.setVisibility(View.GONE);
        mRootGlobalRetry.setVisibility(View.GONE);
        mRootGlobalEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * Child visibilities are kept, so showing again relies on the show methods resetting all three
     * children.
     */
    public void hideGlobalView() {
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
    }

    /**
     * Each call returns a fresh Builder bound to this view; its setters take effect immediately
     * rather than at build.
     */
    public Builder setGlobalView() {
        return new Builder();
    }

    public void setOnGlobalRetryListener(OnGlobalRetryListener onGlobalRetryListener) {
        this.mOnGlobalRetryListener = onGlobalRetryListener;
    }

    /**
     * Non-static so it can reach the outer view's cached children.
     */
    public class Builder {
        public Builder setEmptyIcon(@DrawableRes int drawableRes) {
            mEmptyIcon.setImageResource(drawableRes);
            return this;
        }

        public Builder setEmptyTitle(String emptyTitle) {
            // Null or empty text is ignored, keeping whatever title the layout already holds.
            if (!TextUtils.isEmpty(emptyTitle)) {
                mEmptyTitle.setText(emptyTitle);
            }
            return this;
        }

        public Builder setRetryIcon(@DrawableRes int retryIcon) {
            mRetryIcon.setImageResource(retryIcon);
            return this;
        }

        public Builder setRetryTitle(String retryTitle) {
            if (!TextUtils.isEmpty(retryTitle)) {
                mRetryNetTitle.setText(retryTitle);
            }
            return this;
        }

        public Builder setRetryText(String retryText) {
            if (!TextUtils.isEmpty(retryText)) {
                mGlobalRetry.setText(retryText);
            }
            return this;
        }

        /**
         * False leaves the panels' current heights as they are rather than restoring a previous
         * size.
         */
        public Builder setHeightWrapContent(boolean heightWrapContent) {
            if (heightWrapContent) {
                // Written into the existing layout params of the loading, retry and empty panels,
                // so all three wrap their content together.
                mRootGlobalLoading.getLayoutParams().height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                mRootGlobalRetry.getLayoutParams().height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                mRootGlobalEmpty.getLayoutParams().height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            }
            return this;
        }

        public Builder setWidthWrapContent(boolean widthWrapContent) {
            if (widthWrapContent) {
                mRootGlobalLoading.getLayoutParams().width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                mRootGlobalRetry.getLayoutParams().width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                mRootGlobalEmpty.getLayoutParams().width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            }
            return this;
        }

        /**
         * Returns the same builder, since every setter has already applied its change.
         */
        public Builder build() {
            return this;
        }
    }
}
