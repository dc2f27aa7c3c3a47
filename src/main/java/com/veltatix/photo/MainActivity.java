/*
 * Home screen with entry buttons for capture, dual capture, drafts, media selection for editing
 * and settings, plus a version label. initData creates the streaming context and permission
 * checker, and initView wires each button to AppManager.jumpActivity. onResume rechecks
 * SettingUtils to show or hide four of those buttons. The edit entry first checks storage write
 * permission and, if it is missing, routes through PermissionsActivity before anything else runs.
 * noPromptPermission sends the user to the system settings page for this app.
 */
package com.veltatix.photo;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.DoubleClickUtils;
import com.veltatix.libbase.utils.PermissionsChecker;
import com.veltatix.photo.activity.BasePermissionActivity;
import com.veltatix.photo.activity.PermissionsActivity;
import com.veltatix.photo.captureAndEdit.activity.CaptureActivity;
import com.veltatix.photo.captureAndEdit.activity.DualCaptureActivity;
import com.veltatix.photo.captureAndEdit.drafts.DraftsActivity;
import com.veltatix.photo.captureAndEdit.selectmedia.SelectMediaActivity;
import com.veltatix.photo.captureAndEdit.utils.MediaScannerUtil;
import com.veltatix.photo.captureAndEdit.utils.PathUtil;
import com.veltatix.photo.setting.SettingActivity;
import com.veltatix.photo.setting.SettingUtils;
import com.veltatix.photo.utils.RoomUtil;
import com.veltatix.photo.utils.TimelineData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BasePermissionActivity {
    /**
     * One-element array used both for the permission check and for the request to
     * PermissionsActivity, so the edit button tests and asks for the same permission.
     */
    final static String[] WRITE_EXTERNAL_STORAGE = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private TextView tvVersion;
    private NvsStreamingContext m_streamingContext;

    private AppManager mAppMananger = AppManager.getInstance();
    private PermissionsChecker mPermissionsChecker;
    private int PERMISSION_CODE_REQUEST = 1003;

    @Override
    protected int bindLayout() {
        return R.layout.activity_meicam;
    }

    @Override
    protected void initData(Bundle bundle) {
        m_streamingContext = NvsStreamingContext.getInstance();
        mPermissionsChecker = new PermissionsChecker(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not once in initView, so switches changed on the settings screen
        // take effect when the user comes back. Each constant passed to checkPermission controls
        // one of the buttons below.
        boolean dualDraft = SettingUtils.checkPermission(32768);
        boolean interCapture = SettingUtils.checkPermission(1024);
        boolean dualCapture = SettingUtils.checkPermission(256);
        boolean photoEdit = SettingUtils.checkPermission(1048576);
        findViewById(R.id.dual_draft).setVisibility(dualDraft ? View.VISIBLE : View.GONE);
        findViewById(R.id.capture).setVisibility(interCapture ? View.VISIBLE : View.GONE);
        findViewById(R.id.dual_capture).setVisibility(dualCapture ? View.VISIBLE : View.GONE);
        findViewById(R.id.edit).setVisibility(photoEdit ? View.VISIBLE : View.GONE);
        // Empties TimelineData whenever the home screen resumes, so no timeline built during an
        // earlier visit remains in it.
        TimelineData.clearAll();
    }

    @Override
    protected void hasPermission() {

    }

    @Override
    protected void nonePermission() {

    }

    @Override
    protected void initView() {
        findViewById(R.id.capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat taps detected by DoubleClickUtils under this activity's class name are
                // ignored, so a quick double tap opens one screen, not two.
                if (DoubleClickUtils.isDoubleClickByKey(getLocalClassName())) {
                    return;
                }

                Bundle bundle = new Bundle();
                // The capture screen receives a fixed music file path at the root of external
                // storage under the key "musicPath". Whether the file exists is not checked here.
                bundle.putString("musicPath", Environment.getExternalStorageDirectory().
                        getAbsolutePath() + File.separator + "Little Birdy-Dark Of Night.mp3");
                mAppMananger.jumpActivity(MainActivity.this, CaptureActivity.class, bundle);
            }
        });

        findViewById(R.id.iv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleClickUtils.isDoubleClickByKey(getLocalClassName())) {
                    return;
                }

                mAppMananger.jumpActivity(MainActivity.this, SettingActivity.class);
            }
        });

        findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without write permission the permission screen starts with request code 1003 and
                // the click ends, so the user has to tap again after granting.
                if (mPermissionsChecker.lacksPermissions(WRITE_EXTERNAL_STORAGE)) {
                    startPermissionsActivity(PERMISSION_CODE_REQUEST, WRITE_EXTERNAL_STORAGE);
                    return;
                }
                final String targetPath = PathUtil.getPhotoImageDirectory();

                // The scan only runs for a non-empty directory path. runOnUiThread runs it at once
                // here, because click handlers already run on the UI thread.
                if (!TextUtils.isEmpty(targetPath)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MediaScannerUtil.scanFile(targetPath, "image/jpg");
                        }
                    });
                }
                // 清理资源
                if (m_streamingContext != null) {
                    m_streamingContext.clearCachedResources(false);
                }
                // Scanning and cache clearing come before the repeat-tap check, so a quick second
                // tap still repeats those two steps and only skips the navigation.
                if (DoubleClickUtils.isDoubleClickByKey(getLocalClassName())) {
                    return;
                }

                mAppMananger.jumpActivity(MainActivity.this, SelectMediaActivity.class);
            }
        });


        findViewById(R.id.dual_capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The bundle is built before the repeat-tap check, and the dual capture screen
                // gets an "assets:/" path under "dual_video_path".
                bundle.putString("dual_video_path", "assets:/test.mp4");

                if (DoubleClickUtils.isDoubleClickByKey(getLocalClassName())) {
                    return;
                }
                mAppMananger.jumpActivity(MainActivity.this, DualCaptureActivity.class, bundle);
            }
        });

        findViewById(R.id.dual_draft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleClickUtils.isDoubleClickByKey(getLocalClassName())) {
                    return;
                }

                mAppMananger.jumpActivity(MainActivity.this, DraftsActivity.class);
            }
        });

        tvVersion = (TextView) findViewById(R.id.ms_version);
        // Concatenating with an empty string turns the returned value into text for setText,
        // whatever its type.
        tvVersion.setText("" + RoomUtil.getVersion(getApplicationContext()));
    }

    private void startPermissionsActivity(int requestCode, String... mPermissions) {
        PermissionsActivity.startActivityForResult(this, requestCode, mPermissions);
    }


    /**
     * 手动请求需要动态申请的权限
     */
    @Override
    protected List<String> initPermissions() {
        // Anonymous ArrayList subclass filled in its instance initializer, handing the base class
        // read and write external storage as the permissions to request.
        return new ArrayList<String>() {
            {
                add(Manifest.permission.READ_EXTERNAL_STORAGE);
                add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        };
    }

    /**
     * 无提示权限时,连续多次点击不在提示
     * 手动开启权限相应界面
     */
    @Override
    protected void noPromptPermission() {
        // The settings page opens unless isOnlyForbidAudio returns true. In that case nothing
        // happens here.
        if (!isOnlyForbidAudio()) {
            startAppSettings();
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, AppManager finishes its tracked location, edit and
        // remaining activities.
        super.onBackPressed();
        if (mAppMananger != null) {
            mAppMananger.finishAllLocationActivity();
            mAppMananger.finishAllEditActivity();
            mAppMananger.finishAllActivity();
        }
    }

    //调整到权限设置界面
    public void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI carrying this app's package name makes the system open this app's
        // details page.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }


}
