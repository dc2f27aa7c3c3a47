/*
 * Shows the editable list of feature switches built by SettingUtils and, when the right title text
 * is tapped, stores the bitmask the adapter computes from the checked rows before closing.
 * initViews must run before initTitle and initData, since both use the views it looks up. The
 * adapter created in initData is what savePermissionComplate later reads, so saving relies on
 * initData having run.
 */
package com.veltatix.photo.setting;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.libbase.view.TitleBar;
import com.veltatix.photo.R;
import com.veltatix.photo.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity {
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private TextView tvVersion;
    private List<SettingItem> settingData;
    private SettingAdapter mAdapter;

    @Override
    protected int initRootView() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.fun_recycler);
        tvVersion = findViewById(R.id.ms_version);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initTitle() {
        // The right-hand text is the only action that saves; the back image leaves without storing
        // any change.
        titleBar.setTextRight(R.string.complete);
        titleBar.setTextRightVisible(View.VISIBLE);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void OnBackImageClick() {
                onBackPressed();
            }

            @Override
            public void OnRightTextClick() {
                savePermissionComplate();
                onBackPressed();
            }

            @Override
            public void OnCenterTextClick() {

            }
        });
    }

    @Override
    protected void initData() {
        settingData = new ArrayList<>();
        // The menu is copied into a new list, which the adapter copies again into its own full
        // list.
        settingData.addAll(SettingUtils.getSettingMenus(getApplicationContext()));
        mAdapter = new SettingAdapter(settingData, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), OrientationHelper.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // The version is shown as major.minor.revision, e.g. 2, 10 and 1 give 2.10.1; the label
        // keeps its layout text if the streaming context or its version is null.
        if (NvsStreamingContext.getInstance() != null) {
            NvsStreamingContext.SdkVersion sdkVersion = NvsStreamingContext.getInstance().getSdkVersion();
            if (sdkVersion != null) {
                tvVersion.setText(sdkVersion.majorVersion + "." + sdkVersion.minorVersion + "." + sdkVersion.revisionNumber);
            }
        }
    }

    private void savePermissionComplate() {
        SettingUtils.savePermissionFlag(mAdapter.getPermissionComplete());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

    }
}
