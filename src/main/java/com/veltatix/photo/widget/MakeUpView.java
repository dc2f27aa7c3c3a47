/*
 * Builds a capture-screen panel with four tabs: skin beauty, face shape, micro shape and makeup.
 * Every control writes into one capture video effect, mArSceneFaceEffect, which
 * initBeautyAndShapeData creates lazily through BeautyHelper. The constructor binds views, then
 * loads data lists, adapters and default effect values and requests the first makeup list, and
 * only after that attaches listeners. Seek bars turn integer progress into strengths on the
 * selected IFxInfo. Makeup items are downloaded when needed, installed, and applied to the effect
 * and the streaming context, while MakeupManager records what a later makeup must clear.
 */
package com.veltatix.photo.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.libasset.LocalAssetManager;
import com.example.libasset.asset.base.AssetType;
import com.example.libasset.asset.base.BaseAsset;
import com.example.libasset.asset.bean.BaseDataBean;
import com.example.libasset.http.inter.AssetsDownloadListener;
import com.example.libasset.http.inter.CallBackListener;
import com.example.libasset.ui.AssetAdapter;
import com.google.android.material.tabs.TabLayout;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.libbase.base.MSBaseApp;
import com.veltatix.libbase.utils.MSUtils;
import com.veltatix.libbase.utils.ToastUtil;
import com.veltatix.libbase.utils.Utils;
import com.veltatix.modulearscene.BeautyDataManager;
import com.veltatix.modulearscene.BeautyHelper;
import com.veltatix.modulearscene.bean.CompoundFxInfo;
import com.veltatix.modulearscene.bean.FxParams;
import com.veltatix.modulearscene.inter.IFxInfo;
import com.veltatix.photo.R;
import com.veltatix.photo.adapter.ShapeAdapter;
import com.veltatix.photo.adapter.SkinAdapter;
import com.veltatix.photo.asset.LocalAssetUtils;
import com.veltatix.photo.data.BeautyFxArgs;
import com.veltatix.photo.data.CategoryInfo;
import com.veltatix.photo.data.ColorData;
import com.veltatix.photo.data.FilterArgs;
import com.veltatix.photo.data.Makeup;
import com.veltatix.photo.data.MakeupArgs;
import com.veltatix.photo.data.MakeupData;
import com.veltatix.photo.data.MakeupEffectContent;
import com.veltatix.photo.data.MakeupManager;
import com.veltatix.photo.utils.JsonManagerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 美颜美型控制视图
 */
public class MakeUpView extends RelativeLayout {

    private final String TAG = "MakeUpView";

    private TabLayout mMakeUpTab;
    private RecyclerView mMakeupRecyclerView;

    private static final boolean OPEN_ALL_SWITCH = true;
    private Switch mBeautySwitch;
    private Switch mBeautyShapeSwitch;
    private Switch mAdjustColorSwitch;
    private Switch mSharpenSwitch;
    private Switch mSmallShapeSwitch;
    private View ll_reset;

    private MagicProgress mShapeSeekBar;
    private RelativeLayout mShapeSelectRelativeLayout;
    private LinearLayout mBeautyShapeResetLayout;
    private ShapeAdapter mShapeAdapter;
    private RecyclerView mShapeRecyclerView;
    private ImageView mBeautyShapeResetIcon;
    private TextView mBeautyShapeResetTxt;
    private RecyclerView mSmallShapeRecyclerView;
    private LinearLayout mAdjustColorLayout;
    private RelativeLayout mSmallSelectRelativeLayout;
    private LinearLayout mSmallShapeResetLayout;
    private ShapeAdapter mSmallShapeAdapter;
    private TextView mSmallShapeSwitchText;
    private ImageView mSmallShapeResetIcon;
    private TextView mSmallShapeResetTxt;

    private TextView mBeauty_shape_switch_text;
    private LinearLayout mSharpenLayout;
    private TextView mBeautySwitchTip;

    private TextView mTvBeautyA;
    private TextView mTvBeautyB;

    private View mBeautyResetLayout;
    private RecyclerView mBeautyRecyclerView;
    private MagicProgress mBeautySeekBar;
    private MagicProgress mBeautySubSeekBar;
    private SkinAdapter skinAdapter;

    private View mMakeUpView;

    private MagicProgress mMakeupSeekBar;
    private View mBeautifyView;
    private TextView mBeautyTabButton;
    private View mShapeTabButton, mMicroTabButton;
    private TextView mMakeupTabButton;
    private List<IFxInfo> mBeautyList;
    List<String> mShapeIdList;

    private List<IFxInfo> mBuffingSkinList;
    private List<IFxInfo> mShapeDataList;
    private List<IFxInfo> mSmallShapeDataList;

    private View mBeautyLine;
    private View mMakeupLine;
    private View mShapeLine;
    private View mMicroLine;
    private View mBeautyLayout;
    private View mMakeupLayout;

    /**
     * Written by the shape switch listener each time the switch changes.
     */
    private boolean mShapeSwitchIsOpen;
    private NvsStreamingContext mStreamingContext;
    /**
     * The one capture effect that the beauty, shape, micro-shape, makeup-color and reset code all
     * write keys into. It stays null until initBeautyAndShapeData builds it, so most writers
     * either check for null or call that method first.
     */
    private NvsCaptureVideoFx mArSceneFaceEffect;
    private BeautyHelper mBeautyHelper;

    private ArrayList<CategoryInfo> mCategoryInfos;
    private MakeUpAdapter makeUpAdapter;

    /**
     * Keys whose values taken from a makeup package are negated before they are written, through
     * mShapeIdList in setMakeupBeautyArgs. A package value of 0.3 for one of these keys is written
     * as -0.3.
     */
    private String[] mShapeIdArray = new String[]{"Face Size Warp Degree", "Face Length Warp Degree",
            "Face Width Warp Degree", "Nose Width Warp Degree", "Head Size Warp Degree", "Malar Width Warp Degree",
            "Jaw Width Warp Degree", "Temple Width Warp Degree"};

    private View mMakeupTopView;

    /**
     * Used as the starting intensity for new makeup records and as the value restored by
     * resetCustomMakeup. It shows as progress 100 on the 0 to 100 makeup bar.
     */
    public static final float DEFAULT_MAKEUP_INTENSITY = 1.f;
    private String mMakeupUUID;
    private Context mContext;
    private AssetAdapter mAssetAdapter;
    private AssetType makeUpType;
    private AssetType makeUpSingle;
    /**
     * The effect content of the makeup package applied before preMakeUp. applyMakeUp reads it so
     * that the shape values of the previous package are put back to zero.
     */
    private MakeupEffectContent preEffectContent;
    /**
     * The package applied last from tab 0. Its composed flag and beauty list decide which skin
     * items still react to clicks.
     */
    private Makeup preMakeUp;
    private View subSeekContainer;

    private MakeUpEventListener mMakeUpEventListener;

    /**
     * Callbacks for the host. Dismiss fires when the top area is tapped. The intensity callback
     * fires while the makeup bar is dragged, with the category id and a value from 0 to 1.
     */
    public interface MakeUpEventListener {
        void onMakeUpViewDismiss();

        void onMakeupIntensityChanged(String makeupId, float intensity);

    }

    public MakeUpView(Context context) {
        this(context, null);
    }

    public MakeUpView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: initData uses views bound in initView, and initListener calls
     * setDefaultSwitch, which needs the adapters and BeautyHelper created in initData.
     */
    public MakeUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        initData();
        initListener();
    }

    /**
     * The first mBeautySeekBar lookup and the later one return the same view, so the configuration
     * further down applies to it.
     */
    private void initView() {
        mStreamingContext = NvsStreamingContext.getInstance();
        mBeautifyView = LayoutInflater.from(mContext).inflate(R.layout.view_make_up, this);
        //tab
        mBeautyTabButton = mBeautifyView.findViewById(R.id.beauty_tab_btn);
        mShapeTabButton = mBeautifyView.findViewById(R.id.shape_tab_btn);
        mMicroTabButton = mBeautifyView.findViewById(R.id.micro_tab_btn);
        mMakeupTabButton = mBeautifyView.findViewById(R.id.makeup_tab_btn);

        //美颜美型滑动条
        subSeekContainer = mBeautifyView.findViewById(R.id.ll_sub_seek_container);
        //美颜美型重置
        ll_reset = mBeautifyView.findViewById(R.id.iv_capture_contrast);
        //line
        mBeautyLine = mBeautifyView.findViewById(R.id.v_beauty_line);
        mMakeupLine = mBeautifyView.findViewById(R.id.v_makeup_line);
        mShapeLine = mBeautifyView.findViewById(R.id.v_shape_line);
        mMicroLine = mBeautifyView.findViewById(R.id.v_micro_line);

        //效果选择栏
        mBeautyLayout = mBeautifyView.findViewById(R.id.beauty_select_rl);
        mMakeupLayout = mBeautifyView.findViewById(R.id.makeup_select_rl);

        mBeautyResetLayout = mBeautifyView.findViewById(R.id.beauty_reset_layout);
        mBeautySwitch = mBeautifyView.findViewById(R.id.beauty_switch);
        mBeautySwitchTip = mBeautifyView.findViewById(R.id.beauty_switch_tip);

        mColorPickerView = mBeautifyView.findViewById(R.id.color_picker_view);
        mBeautyRecyclerView = mBeautifyView.findViewById(R.id.beauty_list_rv);
        mBeautySeekBar = mBeautifyView.findViewById(R.id.beauty_sb);
        mMakeupSeekBar = mBeautifyView.findViewById(R.id.makeup_magic);
        mMakeUpView = mBeautifyView.findViewById(R.id.ll_makeup_view);

        // beautyA beautyB
        mTvBeautyA = mBeautifyView.findViewById(R.id.tv_beauty_a);
        mTvBeautyB = mBeautifyView.findViewById(R.id.tv_beauty_b);

        mBeautySeekBar = mBeautifyView.findViewById(R.id.beauty_sb);
        mBeautySubSeekBar = mBeautifyView.findViewById(R.id.beauty_sub_sb);

        // 初始化 美颜二级 滑动条
        mBeautySubSeekBar.setMax(100);
        mBeautySubSeekBar.setPointEnable(true);
        mBeautySubSeekBar.setBreakProgress(0);
        // The marker at 50 is only a starting point. Each click on the matte item moves it to the
        // position computed from the fill-radius default.
        mBeautySubSeekBar.setPointProgress(50);

        // 校色
        mAdjustColorLayout = mBeautifyView.findViewById(R.id.adjust_color_layout);
        mAdjustColorSwitch = mBeautifyView.findViewById(R.id.adjust_color_switch);
        // 锐化
        mSharpenLayout = mBeautifyView.findViewById(R.id.sharpen_layout);
        mSharpenSwitch = mBeautifyView.findViewById(R.id.sharpen_switch);

        mShapeSelectRelativeLayout = mBeautifyView.findViewById(R.id.shape_select_rl);
        mBeautyShapeSwitch = mBeautifyView.findViewById(R.id.beauty_shape_switch);
        mBeauty_shape_switch_text = mBeautifyView.findViewById(R.id.beauty_shape_switch_text);
        mBeautyShapeResetLayout = mBeautifyView.findViewById(R.id.beauty_shape_reset_layout);
        mBeautyShapeResetIcon = mBeautifyView.findViewById(R.id.beauty_shape_reset_icon);
        mBeautyShapeResetTxt = mBeautifyView.findViewById(R.id.beauty_shape_reset_txt);
        mShapeRecyclerView = mBeautifyView.findViewById(R.id.beauty_shape_item_list);

        mShapeSeekBar = mBeautifyView.findViewById(R.id.shape_sb);
        // Shape bar range 0 to 200 with the break at 100, so progress 100 means strength 0. The
        // break and point are set in initListener.
        mShapeSeekBar.setMax(200);
        mShapeSeekBar.setPointEnable(true);


        mSmallSelectRelativeLayout = mBeautifyView.findViewById(R.id.small_select_rl);
        mSmallShapeSwitch = mBeautifyView.findViewById(R.id.small_shape_switch);
        mSmallShapeSwitchText = mBeautifyView.findViewById(R.id.small_shape_switch_text);
        mSmallShapeResetLayout = mBeautifyView.findViewById(R.id.small_shape_reset_layout);
        mSmallShapeResetIcon = mBeautifyView.findViewById(R.id.small_shape_reset_icon);
        mSmallShapeResetTxt = mBeautifyView.findViewById(R.id.small_shape_reset_txt);
        mSmallShapeRecyclerView = mBeautifyView.findViewById(R.id.small_shape_item_list);
        mRlSmallSeekRootView = mBeautifyView.findViewById(R.id.rl_small_seek_root_view);
        mSmallSeekBar =  mBeautifyView.findViewById(R.id.small_seek);

        // Beauty bar range 0 to 100 with the break at 0. Progress 60 means strength 0.6 for the
        // selected skin item.
        mBeautySeekBar.setMax(100);
        mBeautySeekBar.setPointEnable(true);
        mBeautySeekBar.setBreakProgress(0);
        mBeautySeekBar.setHideDecimal(true);

        //makeUp
        mMakeupSeekBar.setAnimalEnable(false);
        // Makeup bar range 0 to 100 with the break at 0. Progress is intensity × 100, and the
        // animation, auto and point features are turned off.
        mMakeupSeekBar.setAuto(false);
        mMakeupSeekBar.setPointEnable(false);
        mMakeupSeekBar.setMax(100);
        mMakeupSeekBar.setBreakProgress(0);
        mMakeupSeekBar.setHideDecimal(true);

        mMakeupTopView = mBeautifyView.findViewById(R.id.makeup_top_layout);
        // Tapping the top area only informs the host through onMakeUpViewDismiss. Hiding the panel
        // is left to the listener.
        mMakeupTopView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mMakeUpEventListener) {
                    mMakeUpEventListener.onMakeUpViewDismiss();
                }
            }
        });

        // Color and intensity changes from the picker are written under keys built from the
        // current category id. With id X the keys are "Makeup X Color" and "Makeup X Intensity".
        // Nothing is written before a category is chosen or before the effect exists.
        mColorPickerView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(ColorData color) {
                if (null != mArSceneFaceEffect && null != color) {
                    if (null != color && color.color != -1 && !TextUtils.isEmpty(mCurrentEffectId)) {
                        // Each ARGB channel is scaled from 0 to 255 into 0 to 1. A red channel of
                        // 255 becomes 1.0 and a channel of 51 becomes 0.2. A color value of -1 is
                        // skipped by the check above.
                        NvsColor nvsColor = new NvsColor(Color.red(color.color) / 255f, Color.green(color.color) / 255f, Color.blue(color.color) / 255f, Color.alpha(color.color) / 255f);
                        mArSceneFaceEffect.setColorVal("Makeup " + mCurrentEffectId + " Color", nvsColor);
                    }
                }
            }

            @Override
            public void onProgressChanged(int progress) {
                // Picker progress from 0 to 100 is written as intensity 0 to 1, the same scale the
                // makeup bar uses.
                if (mArSceneFaceEffect != null && !TextUtils.isEmpty(mCurrentEffectId)) {
                    mArSceneFaceEffect.setFloatVal("Makeup " + mCurrentEffectId + " Intensity", progress / 100f);
                }
            }
        });

        // Tab 0 shows whole makeup packages through mAssetAdapter. Every other tab shows
        // single-category items through makeUpAdapter (see getHttpData).
        mMakeUpTab = mBeautifyView.findViewById(R.id.makeup_tab);
        mMakeupRecyclerView = mBeautifyView.findViewById(R.id.makeup_list_rv);
    }


    /**
     * Only acts when the selected skin item is the "Beauty Whitening" entry. It replaces that
     * entry in the adapter with the A or B variant from BeautyDataManager, keeps the current
     * strength, re-applies it and moves the highlight to the matching button.
     */
    private void changeWhiteningMode(boolean isA) {
        IFxInfo selectItem = skinAdapter.getSelectItem();
        if (selectItem == null || !TextUtils.equals(selectItem.getFxName(), "Beauty Whitening")) {
            LogUtils.e("selectItem is null or is not whitening");
            return;
        }
        if (isA) {
            //换成美白A数据
            IFxInfo whiteningA = BeautyDataManager.getWhiteningA(getContext());
            whiteningA.setStrength(selectItem.getStrength());
            skinAdapter.updateItem(skinAdapter.getSelectPos(), whiteningA);
            mBeautyHelper.applyCaptureBeautyFx(skinAdapter.getSelectItem());
            mTvBeautyA.setBackgroundResource(R.drawable.bg_left_corners_blue63);
            mTvBeautyA.setTextColor(getResources().getColor(R.color.white));
            mTvBeautyB.setBackgroundResource(R.drawable.bg_right_corners_white);
            mTvBeautyB.setTextColor(getResources().getColor(R.color.blue_63));

            ToastUtil.showToastCenterWithBg(getContext(), getResources().getString(R.string.whiteningA), "#CCFFFFFF", R.color.colorTranslucent);
        } else {
            //换成美白B数据
            IFxInfo whiteningB = BeautyDataManager.getWhiteningB(getContext());
            whiteningB.setStrength(selectItem.getStrength());
            skinAdapter.updateItem(skinAdapter.getSelectPos(), whiteningB);
            mBeautyHelper.applyCaptureBeautyFx(skinAdapter.getSelectItem());
            mTvBeautyA.setBackgroundResource(R.drawable.bg_left_corners_white);
            mTvBeautyA.setTextColor(getResources().getColor(R.color.blue_63));
            mTvBeautyB.setBackgroundResource(R.drawable.bg_right_corners_blue63);
            mTvBeautyB.setTextColor(getResources().getColor(R.color.white));

            ToastUtil.showToastCenterWithBg(getContext(), getResources().getString(R.string.whiteningB), "#CCFFFFFF", R.color.colorTranslucent);
        }
    }



    /**
     * Sets the two LUT file keys and the LUT-enabled flag on the given effect and highlights one
     * of the A/B buttons. Which combination each pair of flags gets is decided by the branches
     * below. Toasts appear only when hasChangeFx is true.
     */
    private void changeBeautyWhiteMode(NvsCaptureVideoFx fx, boolean whiteAMode, boolean hasChangeFx) {

        if (fx == null) return;

        if (hasChangeFx) {
            if (whiteAMode) {
                fx.setStringVal("Default Beauty Lut File", "");
                fx.setStringVal("Whitening Lut File", "");
                fx.setBooleanVal("Whitening Lut Enabled", false);

                ToastUtil.showToastCenterWithBg(getContext(), getResources().getString(R.string.whiteningA), "#CCFFFFFF", R.color.colorTranslucent);

                mTvBeautyA.setBackgroundResource(R.drawable.bg_left_corners_blue63);
                mTvBeautyA.setTextColor(getResources().getColor(R.color.white));
                mTvBeautyB.setBackgroundResource(R.drawable.bg_right_corners_white);
                mTvBeautyB.setTextColor(getResources().getColor(R.color.blue_63));
            } else {
                fx.setStringVal("Default Beauty Lut File", "assets:/capture/preset.mslut");
                fx.setStringVal("Whitening Lut File", "assets:/capture/filter.png");
                fx.setBooleanVal("Whitening Lut Enabled", true);

                ToastUtil.showToastCenterWithBg(getContext(), getResources().getString(R.string.whiteningB), "#CCFFFFFF", R.color.colorTranslucent);

                mTvBeautyA.setBackgroundResource(R.drawable.bg_left_corners_white);
                mTvBeautyA.setTextColor(getResources().getColor(R.color.blue_63));
                mTvBeautyB.setBackgroundResource(R.drawable.bg_right_corners_blue63);
                mTvBeautyB.setTextColor(getResources().getColor(R.color.white));
            }
        } else {
            if (whiteAMode) {
                fx.setStringVal("Default Beauty Lut File", "assets:/capture/preset.mslut");
                fx.setStringVal("Whitening Lut File", "assets:/capture/filter.png");
                fx.setBooleanVal("Whitening Lut Enabled", true);

                mTvBeautyA.setBackgroundResource(R.drawable.bg_left_corners_white);
                mTvBeautyA.setTextColor(getResources().getColor(R.color.blue_63));
                mTvBeautyB.setBackgroundResource(R.drawable.bg_right_corners_blue63);
                mTvBeautyB.setTextColor(getResources().getColor(R.color.white));
            } else {
                fx.setStringVal("Default Beauty Lut File", "");
                fx.setStringVal("Whitening Lut File", "");
                fx.setBooleanVal("Whitening Lut Enabled", false);

                mTvBeautyA.setBackgroundResource(R.drawable.bg_left_corners_blue63);
                mTvBeautyA.setTextColor(getResources().getColor(R.color.white));
                mTvBeautyB.setBackgroundResource(R.drawable.bg_right_corners_white);
                mTvBeautyB.setTextColor(getResources().getColor(R.color.blue_63));
            }
        }
    }

    /**
     * close all main tag
     */
    private void closeAllTabView(View tabLine) {
        // Hides all four tab underlines first, so at most the passed line ends up visible. Passing
        // a line also shows the compare button, which the makeup tab hides again right after.
        mMakeupLine.setVisibility(INVISIBLE);
        mMicroLine.setVisibility(INVISIBLE);
        mShapeLine.setVisibility(INVISIBLE);
        mBeautyLine.setVisibility(INVISIBLE);

        if (null != tabLine) {
            ll_reset.setVisibility(View.VISIBLE);
            tabLine.setVisibility(View.VISIBLE);
            tabLine.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * close all main control view which include beauty ,shape, comb etc
     */
    private void closeFunView(View tempView) {
        // Hides every panel and seek bar and then shows only the requested panel. Tab handlers
        // therefore need no knowledge of which panel was open.
        closeBeautyView();
        changeBeautySeekViewVisible(GONE);
        closeShapeView();
        closeMakeupView();
        closeSmallView();
        if (tempView != null) tempView.setVisibility(View.VISIBLE);  // we need show current clicked fun view;
    }

    private void closeMakeupView() {
        mMakeupLayout.setVisibility(GONE);
        mMakeupSeekBar.setVisibility(GONE);
    }


    /* 初始化相关监听 */
    private void initListener() {

        // Press and hold to compare. ACTION_DOWN turns every beauty stage off and returns true so
        // that the matching ACTION_UP is delivered. ACTION_UP and ACTION_CANCEL restore the stages
        // from the switch states.
        ll_reset.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        closeAllBeautyEffect();
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        resetAllBeautyData();
                        break;
                }
                return false;
            }
        });

        // The A and B buttons do nothing until the skin adapter exists. changeWhiteningMode
        // ignores them too unless whitening is selected.
        mTvBeautyA.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skinAdapter == null) return;
                changeWhiteningMode(true);

            }
        });

        mTvBeautyB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skinAdapter == null) return;
                changeWhiteningMode(false);

            }
        });

        /* 美型 */
        mShapeTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFunView(mShapeSelectRelativeLayout);
                changeBeautySeekViewVisible(GONE);
                closeAllTabView(mShapeLine);
            }
        });

        /* 微整形 */
        mMicroTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFunView(mSmallSelectRelativeLayout);
                closeAllTabView(mMicroLine);
            }
        });

        /* 美颜 */
        mBeautyTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFunView(mBeautyLayout);
                closeAllTabView(mBeautyLine);
                mBeautyTabButton.setSelected(true);
                mMakeupTabButton.setSelected(false);
            }
        });
        /* 美妆 */
        mMakeupTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFunView(mMakeupLayout);
                mBeautyTabButton.setSelected(false);
                mMakeupTabButton.setSelected(true);
                closeAllTabView(mMakeupLine);
                // Runs after closeAllTabView, which has just made the compare button visible. The
                // button stays hidden on the makeup tab.
                ll_reset.setVisibility(View.INVISIBLE);
            }
        });


        mBeautyResetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resetBeautyParam puts every skin item back to its default.
                // setBeautySwitchChecked(true) then sets the switch text and adapter state.
                // Because it also calls resetBeautyParam, the reset runs twice.
                resetBeautyParam();
                setBeautySwitchChecked(true);
            }
        });
        mBeautyShapeResetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetShapeLayout();
            }
        });

        mSmallShapeResetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSmallShape();
            }
        });

        // Runs before the switch listeners below are attached, so its setChecked calls change the
        // switches without running those listeners.
        setDefaultSwitch();
        //switch on changed listener
        mBeautySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A null adapter skips everything. Turning off moves the selection to
                // Integer.MAX_VALUE, a position past the end of the list, so no item looks
                // selected.
                if (null == skinAdapter) {
                    return;
                }
                if (isChecked) {
                    mBeautySwitchTip.setText(getResources().getString(R.string.opened));
                } else {
                    mBeautySwitchTip.setText(getResources().getString(R.string.unopened));
                    skinAdapter.setSelectPos(Integer.MAX_VALUE);
                }
                skinAdapter.setEnable(isChecked);
                // setBeautySwitchChecked ends by calling setChecked with the same value. A
                // CompoundButton only notifies when its state changes, so this listener does not
                // run again.
                setBeautySwitchChecked(isChecked);
            }
        });


        // Recolors the custom tab TextView and loads that category. Reselecting the current tab
        // does nothing.
        mMakeUpTab.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = ((TextView) tab.getCustomView());
                if (textView != null) {
                    textView.setTextColor(getResources().getColor(R.color.blue_63));
                }
                tabSelect(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = ((TextView) tab.getCustomView());
                if (textView != null) {
                    textView.setTextColor(getResources().getColor(R.color.gray_90));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        mBeautySeekBar.setOnProgressChangeListener(new MagicProgress.OnProgressChangeListener() {
            @Override
            public void onProgressChange(int progress, boolean isStop) {
                // The strength is applied only while dragging. A stop event returns early.
                // Progress 60 sets strength 0.6 and re-applies the item through BeautyHelper.
                IFxInfo selectItem = skinAdapter.getSelectItem();
                if (selectItem == null || isStop) {
                    Log.e("MakeUpView", "onProgressChange selectItem is null|| fromUser = true");
                    return;
                }
                selectItem.setStrength(progress * 1.0 / 100);
                mBeautyHelper.applyCaptureBeautyFx(selectItem);
            }
        });

        mMakeupSeekBar.setOnProgressChangeListener(new MagicProgress.OnProgressChangeListener() {
            @Override
            public void onProgressChange(int progress, boolean isStop) {
                // Stop events and an unset category are ignored. The intensity is written only
                // when MakeupManager already holds a record for the category.
                if (isStop) return;
                if (TextUtils.isEmpty(mCurrentEffectId)) {
                    return;
                }
                MakeupData makeupEffect = MakeupManager.getInstacne().getMakeupEffect(mCurrentEffectId);
                if (null == makeupEffect) {
                    return;
                }
                // Progress 75 gives intensity 0.75. The same value goes into the record, the
                // picker alpha, the effect key and the host listener.
                float curInt = progress / 100f;
                makeupEffect.setIntensity(curInt);
                if (mColorPickerView != null) {
                    mColorPickerView.setTvAlpha(progress);
                }
                //这里 会根据选择的id 进行设置透明度
                if (mArSceneFaceEffect != null) {
                    mArSceneFaceEffect.setFloatVal("Makeup " + mCurrentEffectId + " Intensity", curInt);
                }
                if (null != mMakeUpEventListener) {
                    mMakeUpEventListener.onMakeupIntensityChanged(mCurrentEffectId, curInt);
                }
            }
        });

        mBeautySubSeekBar.setOnProgressChangeListener(new MagicProgress.OnProgressChangeListener() {
            @Override
            public void onProgressChange(int progress, boolean isStop) {
                IFxInfo selectItem = skinAdapter.getSelectItem();
                if (selectItem == null || isStop) {
                    Log.e("MakeUpView", "onProgressChange selectItem is null");
                    return;
                }
                // Maps progress 0 to 100 onto a fill radius of 3.0 to 30.0: progress 50 gives 50 ×
                // 0.27 + 3.0 = 16.5. Only the matte compound item takes the radius, but the
                // selected item is re-applied in every case.
                double strength = progress * 0.27 + 3.0;
                if (TextUtils.equals(selectItem.getFxName(), "Advanced Beauty Matte Intensity") && selectItem instanceof CompoundFxInfo) {
                    FxParams fillParam = ((CompoundFxInfo) selectItem).findParam("Advanced Beauty Matte Fill Radius");
                    fillParam.value = strength;
                }
                mBeautyHelper.applyCaptureBeautyFx(selectItem);

            }
        });


        mSharpenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without an effect the sharpen switch only changes its own state. Otherwise it
                // sets "Default Sharpen Enabled" directly on the effect.
                if (mArSceneFaceEffect == null) {
                    return;
                }
                if (!isChecked) {
                    mArSceneFaceEffect.setBooleanVal("Default Sharpen Enabled", false);
                    ToastUtil.showToastCenterWithBg(getContext(), getResources().getString(R.string.sharpen_close), "#CCFFFFFF", R.color.colorTranslucent);
                } else {
                    mArSceneFaceEffect.setBooleanVal("Default Sharpen Enabled", true);
                    ToastUtil.showToastCenterWithBg(getContext(), getResources().getString(R.string.sharpen_open), "#CCFFFFFF", R.color.colorTranslucent);
                }

            }
        });

        mBeautyShapeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning on ensures the effect exists and enables all four beauty stages. Turning
                // off only clears cached resources. The shape values are then restored to their
                // defaults or zeroed by setBeautyShapeSwitchChecked.
                mShapeSwitchIsOpen = isChecked;
                if (isChecked) {
                    initBeautyAndShapeData();
                    mBeautyHelper.enableCaptureBeauty(true);
                    mBeautyHelper.enableCaptureAdvancedBeauty(true);
                    mBeautyHelper.enableCaptureShape(true);
                    mBeautyHelper.enableCaptureShapeNew(true);
                } else {
                    mStreamingContext.clearCachedResources(true);
                }
                setBeautyShapeSwitchChecked(isChecked);
                checkAllEffectIsClose();
            }
        });

        // The break and point at 100 put the zero-strength point in the middle of the 0 to 200
        // range.
        mShapeSeekBar.setBreakProgress(100);
        mShapeSeekBar.setPointProgress(100);
        mShapeSeekBar.setOnProgressChangeListener(new MagicProgress.OnProgressChangeListener() {
            @Override
            public void onProgressChange(int progress, boolean isStop) {
                // 选中位置越界时不处理
                if (mShapeAdapter.getSelectPos() < 0 || mShapeAdapter.getSelectPos() > mShapeAdapter.getItemCount()) {
                    return;
                }
                if (mArSceneFaceEffect == null) {
                    return;
                }

                IFxInfo iFxInfo = mShapeAdapter.getSelectItem();
                // Progress 150 gives (150 - 100) / 100 = 0.5 and progress 0 gives -1.0. Unlike the
                // beauty bar, stop events are applied as well.
                iFxInfo.setStrength((progress - 100) / 100f);
                mBeautyHelper.applyCaptureBeautyFx(iFxInfo);
            }
        });

        mSmallSeekBar.setOnProgressChangeListener(new MagicProgress.OnProgressChangeListener() {
            @Override
            public void onProgressChange(int progress, boolean isStop) {
                IFxInfo iFxInfo = mSmallShapeAdapter.getSelectItem();
                // The mapping depends on the item's type string. For "shape" items the range is
                // centered on 100, so progress 50 gives -0.5; for other items progress 50 gives
                // 0.5. The click handler picks the bar range from whether the item is a
                // CompoundFxInfo.
                if (TextUtils.isEmpty(iFxInfo.getFxName())) {
                    return;
                }
                double strength;
                if ("shape".equals(iFxInfo.getType())) {
                    strength = (progress - 100) * 1.0f / 100;
                } else {
                    strength = progress * 1.0 / 100;
                }
                iFxInfo.setStrength(strength);
                mBeautyHelper.applyCaptureBeautyFx(iFxInfo);

            }
        });

        mSmallShapeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning on only builds the effect if it is missing. Enabling the beauty stages
                // happens elsewhere.
                if (isChecked) {
                    if (mArSceneFaceEffect == null) {
                        initBeautyAndShapeData();
                    }
                } else {
                    mStreamingContext.clearCachedResources(true);
                }
                setSmallBeautyShapeSwitchChecked(isChecked);
                checkAllEffectIsClose();
            }
        });

        mAdjustColorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Works on whatever skin item is currently selected. On restores its default
                // strength and shows the bar; off writes strength 0 and hides the bar.
                IFxInfo selectItem = skinAdapter.getSelectItem();
                if (selectItem == null) {
                    return;
                }
                if (isChecked) {
                    changeBeautySeekViewVisible(View.VISIBLE);
                    selectItem.setStrength(selectItem.getDefaultStrength());
                    mBeautyHelper.applyCaptureBeautyFx(selectItem);
                    ToastUtil.showToastCenterWithBg(getContext(), getResources().getString(R.string.default_beauty_open), "#CCFFFFFF", R.color.colorTranslucent);
                } else {
                    selectItem.setStrength(0);
                    mBeautyHelper.applyCaptureBeautyFx(selectItem);
                    changeBeautySeekViewVisible(View.GONE);
                    ToastUtil.showToastCenterWithBg(getContext(), getResources().getString(R.string.default_beauty_close), "#CCFFFFFF", R.color.colorTranslucent);
                }
            }
        });

    }


    /**
     * 重置 Small 数据
     */
    private void resetSmallShape() {
        // Clears the selection with -1, resets every micro-shape entry to its defaults, and then
        // turns the switch on. That step writes the default strengths to the effect again.
        mSmallShapeAdapter.setSelectPos(-1);
        mSmallSeekBar.setVisibility(INVISIBLE);
        resetFxList(mSmallShapeDataList);
        setSmallBeautyShapeSwitchChecked(true);
    }

    /**
     * 重置 shape 数据
     */
    private void resetShapeLayout() {
        // Same sequence as resetSmallShape, for the face-shape list, its bar and its switch.
        mShapeAdapter.setSelectPos(-1);
        mShapeSeekBar.setVisibility(INVISIBLE);
        resetFxList(mShapeDataList);
        setBeautyShapeSwitchChecked(true);
    }

    /**
     * Puts each entry back to its default strength and parameters and applies it.
     */
    private void resetFxList(List<IFxInfo> fxList) {
        // A null list, or a call before BeautyHelper exists, does nothing. Null entries are
        // skipped.
        if (fxList == null || mBeautyHelper == null) {
            return;
        }
        for (IFxInfo fxInfo : fxList) {
            if (fxInfo != null) {
                fxInfo.resetFx();
                mBeautyHelper.applyCaptureBeautyFx(fxInfo);
            }
        }
    }

    /**
     * Builds the effect, enables all four beauty stages, and sets the three switches on without
     * running their listeners, because none is attached yet.
     */
    private void setDefaultSwitch() {
        initBeautyAndShapeData();
        mBeautySwitchTip.setText(getResources().getString(R.string.opened));
        skinAdapter.setEnable(true);
        mBeautyHelper.enableCaptureBeauty(true);
        mBeautyHelper.enableCaptureAdvancedBeauty(true);
        mBeautyHelper.enableCaptureShape(true);
        mBeautyHelper.enableCaptureShapeNew(true);
        mBeautySwitch.setChecked(true);
        mBeautyShapeSwitch.setChecked(true);
        mSmallShapeSwitch.setChecked(true);
    }

    /**
     * On writes each named entry's default strength under its fx name. Off clears the selection,
     * hides the bar and writes 0 for each entry. In the off branch a missing effect ends the
     * method before the adapter and switch are updated.
     */
    private void setSmallBeautyShapeSwitchChecked(boolean checked) {
        List<IFxInfo> dataList = mSmallShapeAdapter.getItems();
        if (checked) {
            mSmallShapeSwitchText.setText(R.string.small_shape_close);
            mSmallShapeSwitchText.setText(R.string.small_shape_close);
            // The empty-name check applies only when turning on. Turning off zeros every non-null
            // entry.
            if (dataList != null && dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    IFxInfo iFxInfo = dataList.get(i);
                    if (iFxInfo != null && !TextUtils.isEmpty(iFxInfo.getName())) {
                        iFxInfo.setStrength(iFxInfo.getDefaultStrength());
                        mArSceneFaceEffect.setFloatVal(iFxInfo.getFxName(), iFxInfo.getStrength());
                    }
                }
            }
        } else {
            mSmallShapeSwitchText.setText(R.string.small_shape_open);
            mSmallShapeAdapter.setSelectPos(Integer.MAX_VALUE);
            mSmallSeekBar.setVisibility(INVISIBLE);
            if (dataList != null && dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    IFxInfo iFxInfo = dataList.get(i);
                    if (iFxInfo != null) {
                        iFxInfo.setStrength(0);
                        if (null == mArSceneFaceEffect) {
                            return;
                        }
                        mArSceneFaceEffect.setFloatVal(iFxInfo.getFxName(), iFxInfo.getStrength());
                    }
                }
            }
        }
        // Passes the same list, whose strengths were just changed, back so the adapter shows them.
        mSmallShapeAdapter.setDataList(dataList);

        mSmallShapeSwitch.setChecked(checked);
        mSmallShapeAdapter.setEnable(checked);
        mSmallShapeResetLayout.setEnabled(checked);
    }

    /**
     * 默认 AR 数据
     */
    private void initDefaultAr() {
        // Collects the entries of all four lists whose default strength is non-zero and applies
        // their defaults. Entries with a zero default are left as they are.
        initBeautyAndShapeData();
        List<IFxInfo> resultList = new ArrayList<>();
        for (IFxInfo fxInfo : mBuffingSkinList) {
            if (fxInfo != null && fxInfo.getDefaultStrength() != 0) {
                resultList.add(fxInfo);
            }
        }

        for (IFxInfo fxInfo : mBeautyList) {
            if (fxInfo != null && fxInfo.getDefaultStrength() != 0) {
                resultList.add(fxInfo);
            }
        }

        for (IFxInfo fxInfo : mShapeDataList) {
            if (fxInfo != null && fxInfo.getDefaultStrength() != 0) {
                resultList.add(fxInfo);
            }
        }

        for (IFxInfo fxInfo : mSmallShapeDataList) {
            if (fxInfo != null && fxInfo.getDefaultStrength() != 0) {
                resultList.add(fxInfo);
            }
        }
        resetFxList(resultList);


        // The advanced beauty keys are written only when the effect exists: type "0", enabled,
        // intensity 0.8.
        if (mArSceneFaceEffect == null) {
            return;
        }
        // 设置高级美颜类型
        mArSceneFaceEffect.setStringVal("Advanced Beauty Type", "0");
        // 设置高级美颜功能可用性
        mArSceneFaceEffect.setBooleanVal("Advanced Beauty Enable", true);
        // 设置高级美颜功能强度
        mArSceneFaceEffect.setFloatVal("Advanced Beauty Intensity", 0.8);
    }

    /**
     * When both the beauty switch and the shape switch are off, the whitening LUT files are
     * cleared and the LUT flag is turned off.
     */
    private void checkAllEffectIsClose() {
        boolean eyeSwitchStatus = mBeautySwitch.isChecked();
        boolean eyeShapeSwitchStatus = mBeautyShapeSwitch.isChecked();
        if (!eyeSwitchStatus && !eyeShapeSwitchStatus) {
            mArSceneFaceEffect.setStringVal("Default Beauty Lut File", "");
            mArSceneFaceEffect.setStringVal("Whitening Lut File", "");
            mArSceneFaceEffect.setBooleanVal("Whitening Lut Enabled", false);
        }
    }

    /**
     * 设置 AR 美型开关
     */
    private void setBeautyShapeSwitchChecked(boolean beautyShapeSwitchChecked) {
        // Without an effect nothing changes, including the switch, the text and the adapter state.
        if (mArSceneFaceEffect == null) {
            return;
        }

        // On writes each entry's default strength under its fx name. Off clears the selection,
        // hides the shape bar and writes 0 for each entry.
        List<IFxInfo> dataList = mShapeAdapter.getItems();
        if (beautyShapeSwitchChecked) {
            mBeauty_shape_switch_text.setText(R.string.beauty_shape_close);
            if (dataList != null && dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    IFxInfo iFxInfo = dataList.get(i);
                    if (iFxInfo != null && !TextUtils.isEmpty(iFxInfo.getFxName())) {
                        iFxInfo.setStrength(iFxInfo.getDefaultStrength());
                        mArSceneFaceEffect.setFloatVal(iFxInfo.getFxName(), iFxInfo.getStrength());
                    }
                }
            }
        } else {
            mBeauty_shape_switch_text.setText(R.string.beauty_shape_open);
            mShapeAdapter.setSelectPos(Integer.MAX_VALUE);
            mShapeSeekBar.setVisibility(INVISIBLE);
            if (dataList != null && dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    IFxInfo iFxInfo = dataList.get(i);
                    if (iFxInfo != null) {
                        iFxInfo.setStrength(0);
                        if (null == mArSceneFaceEffect) {
                            return;
                        }
                        mArSceneFaceEffect.setFloatVal(iFxInfo.getFxName(), iFxInfo.getStrength());
                    }
                }
            }
        }

        // The list passed back is the same one whose strengths were just changed. The switch state
        // and the enabled state of the reset row follow the flag.
        mShapeAdapter.setDataList(dataList);
        mBeautyShapeSwitch.setChecked(beautyShapeSwitchChecked);
        shapeLayoutEnabled(beautyShapeSwitchChecked);
    }

    /**
     * 设置 AR 美型开关  图标,文字  以及 监听是否可点击
     */
    private void shapeLayoutEnabled(Boolean aBoolean) {
        // Disabling also dims the reset icon to half alpha and greys its text. Enabling restores
        // full alpha and black text.
        mBeautyShapeResetLayout.setEnabled(aBoolean);
        mBeautyShapeResetLayout.setClickable(aBoolean);
        mShapeAdapter.setEnable(aBoolean);
        if (aBoolean) {
            mBeautyShapeResetIcon.setAlpha(1.0f);
            mBeautyShapeResetTxt.setTextColor(Color.BLACK);
        } else {
            mBeautyShapeResetIcon.setAlpha(0.5f);
            mBeautyShapeResetTxt.setTextColor(getResources().getColor(R.color.ms_disable_color));
        }
    }

    /* 美颜 数据源 */
    private void initBeautyRecyclerView() {
        // Both the buffing list and the beauty list go into one adapter. skinAdapter.getItems
        // therefore covers both.
        skinAdapter = new SkinAdapter(getContext(), mBuffingSkinList, mBeautyList);
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mBeautyRecyclerView.setLayoutManager(linearLayoutManager);
        mBeautyRecyclerView.setAdapter(skinAdapter);
        skinAdapter.setEnable(true);

        // set the bind switch, make click adapter UI change the switch after
        skinAdapter.setSwitch(mBeautySwitch);
        skinAdapter.setOnItemClickListener(new SkinAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String itemName) {
                // Each click first hides the bar and the sub bar. The branches below show only
                // what the clicked item needs.
                mBeautySeekBar.setVisibility(GONE);
                subSeekContainer.setVisibility(GONE);
                // Position 0 hides every extra control and applies nothing.
                if (position == 0) {
                    mTvBeautyA.setVisibility(GONE);
                    mTvBeautyB.setVisibility(GONE);
                    mAdjustColorLayout.setVisibility(GONE);
                    mSharpenLayout.setVisibility(GONE);
                    changeBeautySeekViewVisible(View.GONE);
                    changeBeautySeekThreshVisible(View.GONE);
                } else {
                    IFxInfo selectItem = skinAdapter.getSelectItem();
                    if (selectItem == null) {
                        Log.e("MakeUpView", "mBeautyAdapter selectItem is null");
                        return;
                    }
                    // 组合美妆中不可替换的美颜项不响应
                    if (null != preMakeUp && preMakeUp.isIsCompose()) {
                        // When a composed makeup is active, a click on an item whose class name
                        // matches a package entry with canReplace 0 is ignored. The bar stays
                        // hidden and the item keeps the package value.
                        List<BeautyFxArgs> beauty = preMakeUp.getEffectContent().getBeauty();
                        if (null != beauty && beauty.size() > 0) {
                            for (BeautyFxArgs beautyFxArgs : beauty) {
                                if (TextUtils.equals(beautyFxArgs.getClassName(), selectItem.getFxName())) {
                                    if (beautyFxArgs.getCanReplace() == 0) {
                                        return;
                                    }
                                }
                            }
                        }
                    }


                    double defaultStrength = selectItem.getDefaultStrength();
                    double strength = selectItem.getStrength();
                    // A default of 0.5 puts the marker at 50. A current strength of 0.3 puts the
                    // thumb at 30.
                    int pointProgress = (int) (defaultStrength * 100);
                    mBeautySeekBar.setPointProgress(pointProgress);
                    mBeautySeekBar.setProgress((int) (100 * strength));
                    // Only the matte item shows the second bar, which edits its fill-radius
                    // parameter.
                    if (TextUtils.equals(selectItem.getFxName(), "Advanced Beauty Matte Intensity") && selectItem instanceof CompoundFxInfo) {
                        subSeekContainer.setVisibility(VISIBLE);
                        CompoundFxInfo fxInfo = (CompoundFxInfo) selectItem;
                        FxParams fxParams = fxInfo.findParam("Advanced Beauty Matte Fill Radius");
                        double paramDefaultValue = fxParams.getDefaultDoubleValue();
                        double paramValue = fxParams.getDoubleValue();
                        // The radius is turned back into progress with the inverse of the drag
                        // handler's p * 0.27 + 3.0. A stored radius of 16.5 therefore shows at 50.
                        mBeautySubSeekBar.setPointProgress((int) Math.round((paramDefaultValue - 3.0) / 0.27));
                        mBeautySubSeekBar.setProgress((int) Math.round((paramValue - 3.0) / 0.27));
                    }

                    changeBeautySeekThreshVisible(GONE);
                    // Color correction is applied only while its switch is on. Otherwise the item
                    // is forced to strength 0.
                    if (getResources().getString(R.string.correctionColor).equals(itemName)) {
                        if (mAdjustColorSwitch.isChecked()) {
                            if (selectItem != null) {
                                mBeautyHelper.applyCaptureBeautyFx(selectItem);
                                changeBeautySeekViewVisible(View.VISIBLE);
                            }
                        } else {
                            changeBeautySeekViewVisible(View.GONE);
                            selectItem.setStrength(0);
                            mBeautyHelper.applyCaptureBeautyFx(selectItem);
                        }
                    } else {
                        if (getResources().getString(R.string.sharpness).equals(itemName)) {
                            changeBeautySeekViewVisible(View.GONE);
                        } else if (getResources().getString(R.string.quyouguang).equals(itemName)) {
                            changeBeautySeekViewVisible(View.VISIBLE);
                            mBeautySeekBar.setVisibility(VISIBLE);
                        } else {
                            changeBeautySeekViewVisible(View.VISIBLE);
                            mBeautyHelper.applyCaptureBeautyFx(selectItem);
                        }
                    }
                    mTvBeautyA.setVisibility(GONE);
                    mTvBeautyB.setVisibility(GONE);
                    mAdjustColorLayout.setVisibility(GONE);
                    mSharpenLayout.setVisibility(GONE);

                    // The whitening entry is matched by name prefix, so either variant shows the
                    // A/B buttons. Color correction and sharpness show their own switch rows.
                    if (itemName.startsWith(getResources().getString(R.string.whitening))) {
                        // 美白时
                        mTvBeautyA.setVisibility(View.VISIBLE);
                        mTvBeautyB.setVisibility(View.VISIBLE);
                    } else {
                        if (getResources().getString(R.string.correctionColor).equals(itemName)) {
                            mAdjustColorLayout.setVisibility(View.VISIBLE);
                        } else if (getResources().getString(R.string.sharpness).equals(itemName)) {
                            mSharpenLayout.setVisibility(VISIBLE);
                        }
                    }
                }
            }
        });
    }

    private LinearLayout mRlSmallSeekRootView;
    private ColorPickerView mColorPickerView;
    private MagicProgress mSmallSeekBar;

    /* 美型 数据源 */
    private void initShapeRecyclerView() {
        mShapeAdapter = new ShapeAdapter(getContext(), mShapeDataList);
        // The flag is set only on the face-shape adapter. The micro-shape adapter built below
        // leaves it unset.
        mShapeAdapter.setIsBeautyShape(true);
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mShapeRecyclerView.setLayoutManager(linearLayoutManager);
        mShapeRecyclerView.setAdapter(mShapeAdapter);
        // set the bind switch, make click adapter UI change the switch after
        mShapeAdapter.setSwitch(mBeautyShapeSwitch);

        mShapeAdapter.setOnItemClickListener(new ShapeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String itemName) {
                // The bar is set to range 0 to 200 and break 100, so strength s shows at s × 100 +
                // 100. A strength of -0.3 shows at 70 and a default of 0 puts the marker at 100.
                if (position >= 0 && position < mShapeAdapter.getItemCount()) {
                    mShapeSeekBar.setVisibility(VISIBLE);
                    IFxInfo selectItem = mShapeAdapter.getSelectItem();
                    if (selectItem == null) {
                        return;
                    }
                    // For composed makeups the same range and values are set here and then set
                    // again by the common block below.
                    if (null != preMakeUp && preMakeUp.isIsCompose()) {
                        //compose selectItem
                        if (selectItem instanceof CompoundFxInfo) {
                            mShapeSeekBar.setMax(200);
                            mShapeSeekBar.setPointEnable(true);
                            mShapeSeekBar.setBreakProgress(100);
                            double strength = selectItem.getStrength();

                            // 存在精度问题,优化一下
                            strength = (strength >= 0) ? 1 * Math.round(strength * 100) : -1 * Math.round(Math.abs(strength) * 100);
                            // Rounding the absolute value keeps halves symmetric: 0.345 becomes 35
                            // and -0.345 becomes -35. Math.round on -34.5 alone would give -34.
                            // After × 0.01 the values show at 135 and 65.
                            strength *= 0.01;
                            mShapeSeekBar.setProgress((int) (strength * 100 + 100));
                            double defaultStrength = selectItem.getDefaultStrength();
                            int defaultProgress = (int) (defaultStrength * 100 + 100);
                            mShapeSeekBar.setPointProgress(defaultProgress);
                        }
                    }

                    mShapeSeekBar.setMax(200);
                    mShapeSeekBar.setPointEnable(true);
                    mShapeSeekBar.setBreakProgress(100);
                    double strength = selectItem.getStrength();

                    // 存在精度问题,优化一下
                    strength = (strength >= 0) ? 1 * Math.round(strength * 100) : -1 * Math.round(Math.abs(strength) * 100);
                    // The rounded strength, for example 0.35, is shown at progress 135.
                    strength *= 0.01;
                    mShapeSeekBar.setProgress((int) (strength * 100 + 100));
                    mShapeSeekBar.setHideDecimal(true);
                    double defaultStrength = selectItem.getDefaultStrength();
                    int defaultProgress = (int) (defaultStrength * 100 + 100);
                    mShapeSeekBar.setPointProgress(defaultProgress);
                }
            }
        });
    }

    private void initSmallRecyclerView() {
        mSmallShapeAdapter = new ShapeAdapter(getContext(), mSmallShapeDataList);
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mSmallShapeRecyclerView.setLayoutManager(linearLayoutManager);
        mSmallShapeRecyclerView.setAdapter(mSmallShapeAdapter);
        mSmallShapeAdapter.setEnable(true);
        mSmallShapeAdapter.setSwitch(mSmallShapeSwitch);
        mSmallShapeAdapter.setOnItemClickListener(new ShapeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String itemName) {
                // Compound items use a range centered on 100, where strength s shows at s × 100 +
                // 100. Other items use 0 to 100, where s shows at s × 100. A strength of 0.4 shows
                // at 140 in the first case and 40 in the second.
                IFxInfo selectItem = mSmallShapeAdapter.getSelectItem();
                mSmallSeekBar.setHideDecimal(true);
                if (selectItem instanceof CompoundFxInfo) {
                    mSmallSeekBar.setMax(200);
                    mSmallSeekBar.setPointEnable(true);
                    mSmallSeekBar.setBreakProgress(100);
                    mSmallSeekBar.setVisibility(VISIBLE);
                    double strength = mSmallShapeAdapter.getSelectItem().getStrength();
                    double defaultStrength = mSmallShapeAdapter.getSelectItem().getDefaultStrength();
                    mSmallSeekBar.setPointProgress((int) (defaultStrength * 100 + 100));
                    mSmallSeekBar.setProgress((int) (strength * 100 + 100));
                } else {
                    mSmallSeekBar.setMax(100);
                    mSmallSeekBar.setPointEnable(true);
                    mSmallSeekBar.setVisibility(VISIBLE);
                    mSmallSeekBar.setBreakProgress(0);
                    double strength = mSmallShapeAdapter.getSelectItem().getStrength();
                    double defaultStrength = mSmallShapeAdapter.getSelectItem().getDefaultStrength();
                    mSmallSeekBar.setPointProgress((int) (defaultStrength * 100));
                    mSmallSeekBar.setProgress((int) (strength * 100));
                }
            }
        });
    }


    /**
     * The skin panel and every sub-control are hidden together, so switching tabs leaves no A/B or
     * switch rows visible.
     */
    private void closeBeautyView() {
        mTvBeautyA.setVisibility(GONE);
        mTvBeautyB.setVisibility(GONE);
        mAdjustColorLayout.setVisibility(GONE);
        mSharpenLayout.setVisibility(GONE);
        mBeautyLayout.setVisibility(GONE);
        changeBeautySeekViewVisible(View.GONE);
        changeBeautySeekThreshVisible(View.GONE);
    }

    private void closeShapeView() {
        mShapeSelectRelativeLayout.setVisibility(GONE);
        mShapeSeekBar.setVisibility(GONE);
    }

    private void closeSmallView() {
        mSmallSelectRelativeLayout.setVisibility(GONE);
        mSmallSeekBar.setVisibility(GONE);
    }

    private void changeBeautySeekThreshVisible(int visibility) {
    }

    /**
     * 设置美颜滑动条可见性
     */
    private void changeBeautySeekViewVisible(int visibility) {
        mBeautySeekBar.setVisibility(visibility);
    }

    //美妆相关业务
    /*左上角的tag*/
    private void tabSelect(TabLayout.Tab tab) {
        // The category's display name becomes mCurrentEffectId. Because initData upper-cases the
        // names, the effect keys use the upper-cased form.
        mCurrentEffectId = mCategoryInfos.get(tab.getPosition()).getDisplayName();
        getHttpData(tab.getPosition());
    }

    private void initData() {
        // The asset type codes come from LocalAssetUtils. The package list uses the first code and
        // the per-category lists use the second.
        makeUpType = LocalAssetUtils.getAssetType(70);
        makeUpSingle = LocalAssetUtils.getAssetType(71);
        initBeautyRecycleView();
        mCategoryInfos = MakeupManager.getInstacne().getMakeupTab(mContext);
        // makeUpSingle is one shared object. Its sub-path is set to each category in turn before a
        // refresh, so it ends with the last category's path.
        LocalAssetManager.getInstance().refreshLocalData(getContext(), makeUpType);
        for (int i = 0; i < mCategoryInfos.size(); i++) {
            makeUpSingle.setSubPath(mCategoryInfos.get(i).getDisplayName());
            LocalAssetManager.getInstance().refreshLocalData(getContext(), makeUpSingle);
        }

        // Tabs are added only once. The display name is upper-cased in place here, which later
        // code relies on when building keys.
        if (mMakeUpTab.getTabCount() == 0) {
            for (int i = 0; i < mCategoryInfos.size(); i++) {
                CategoryInfo categoryInfo = mCategoryInfos.get(i);
                categoryInfo.setDisplayName(Utils.upperCaseName(categoryInfo.getDisplayName()));
                TextView textView = new TextView(mContext);
                textView.setText(MSBaseApp.isZh() ? categoryInfo.getDisplayNameZhCn() : categoryInfo.getDisplayName());
                textView.setTextSize(12);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(getResources().getColor(R.color.gray_90));
                mMakeUpTab.addTab(mMakeUpTab.newTab().setCustomView(textView));
            }
        }

        // The four lists are created before the adapters and before initDefaultAr, because all of
        // them read these fields.
        mBeautyList = BeautyDataManager.getBeautyList(mContext);
        mBuffingSkinList = BeautyDataManager.getBuffingSkin(mContext);
        mShapeDataList = BeautyDataManager.getBeautyShapeList(mContext);

        mSmallShapeDataList = BeautyDataManager.getMicroPlasticList(mContext);

        mBeautyHelper = new BeautyHelper(mStreamingContext);
        mShapeIdList = new ArrayList<>(Arrays.asList(mShapeIdArray));

        initBeautyRecyclerView();
        initShapeRecyclerView();
        initSmallRecyclerView();
        // initDefaultAr builds the effect. The tab listener is attached later in initListener, so
        // tab 0 would not load by itself; the explicit getHttpData(0) does it.
        initDefaultAr();
        // load makeUp data
        getHttpData(0);
    }

    private void closeAllBeautyEffect() {
        // Used while the compare button is held. The four stages are turned off, but their stored
        // values stay in place for the restore.
        mArSceneFaceEffect.setBooleanVal("Beauty Effect", false);
        mArSceneFaceEffect.setBooleanVal("Beauty Shape", false);
        mArSceneFaceEffect.setBooleanVal("Face Mesh Internal Enabled", false);
        mArSceneFaceEffect.setBooleanVal("Advanced Beauty Enable", false);
    }

    /**
     * Beauty follows the beauty switch and both shape flags follow the shape switch. Advanced
     * beauty is always turned back on, whatever the switches show.
     */
    private void resetAllBeautyData() {
        //美颜
        mArSceneFaceEffect.setBooleanVal("Beauty Effect", mBeautySwitch.isChecked());
        //美型
        mArSceneFaceEffect.setBooleanVal("Beauty Shape", mBeautyShapeSwitch.isChecked());
        mArSceneFaceEffect.setBooleanVal("Face Mesh Internal Enabled", mBeautyShapeSwitch.isChecked());
        // 设置高级美颜功能可用性
        mArSceneFaceEffect.setBooleanVal("Advanced Beauty Enable", true);
    }

    /**
     * 重置美颜数据
     */
    private void resetBeautyParam() {
        // Hides both bars and clears the selection with -1. Then every entry is reset, and the
        // entries with a non-zero default are reset and applied a second time.
        mBeautySeekBar.setVisibility(GONE);
        subSeekContainer.setVisibility(GONE);
        if (skinAdapter != null) {
            skinAdapter.setSelectPos(-1);
            //重置
            resetFxList(mBuffingSkinList);
            resetFxList(mBeautyList);

            List<IFxInfo> resultList = new ArrayList<>();
            for (IFxInfo fxInfo : mBuffingSkinList) {
                if (fxInfo != null && fxInfo.getDefaultStrength() != 0) {
                    resultList.add(fxInfo);
                }
            }

            for (IFxInfo fxInfo : mBeautyList) {
                if (fxInfo != null && fxInfo.getDefaultStrength() != 0) {
                    resultList.add(fxInfo);
                }
            }
            resetFxList(resultList);
        }

        // These setChecked calls run the sharpen and color-correction listeners when the state
        // changes. That writes the sharpen flag and the correction strength again and shows their
        // toasts.
        mSharpenSwitch.setChecked(false);
        mAdjustColorSwitch.setChecked(false);
    }

    /*-----------------------------------makeUp initView -----------------------------------*/

    /**
     * 设置美妆颜色选择器和强度条的可见性
     */
    public void setColorPickerVisibility(int visibility, Makeup makeup) {
        // The color row is shown only for a makeup with at least one recommended color. The picker
        // and the bar still follow the given visibility.
        boolean isShowColor = makeup != null && makeup.getMakeupRecommendColors() != null && !makeup.getMakeupRecommendColors().isEmpty();
        mMakeUpView.setVisibility(visibility);
        mColorPickerView.setVisibility(visibility);
        mColorPickerView.setColorShow(isShowColor);
        mMakeupSeekBar.setVisibility(visibility);
    }

    /**
     * The category id used in "Makeup <id> ..." keys and in MakeupManager records. It stays null
     * until a tab is selected, and every handler that checks for an empty value skips its work
     * until then.
     */
    private String mCurrentEffectId = null;

    public void getHttpData(int index) {
        AssetType targetType;
        // Tab 0 reuses mAssetAdapter and fetches only while it has no data. Other tabs switch to
        // makeUpAdapter and skip the fetch when setMakeupId reports true.
        if (index == 0) {
            mMakeupRecyclerView.setAdapter(mAssetAdapter);
            targetType = makeUpType;
            if (!mAssetAdapter.getData().isEmpty()) {
                return;
            }
        } else {
            targetType = makeUpSingle;
            mMakeupRecyclerView.setAdapter(makeUpAdapter);
            if (makeUpAdapter.setMakeupId(mCurrentEffectId)) {
                return;
            }
        }

        // Tab 0 sends -1 in place of the category index and other tabs send their tab index. The
        // fixed arguments are passed as shown.
        LocalAssetManager.getInstance().getDataFromHttp(targetType.getNetAssetType(), index > 0 ? index : -1, -1, -1, "",
                MSBaseApp.getSdkVersion(), 1, 100, new CallBackListener<List<BaseDataBean<String>>>() {
                    @Override
                    public void onComplete(List<BaseDataBean<String>> baseDataBeans) {
                        List<BaseAsset> assetsByResponse = LocalAssetManager.getAssetsByResponse(baseDataBeans, targetType);
                        // An entry from BaseAsset.tempAsset is put at position 0 of every list.
                        // Index 0 in applyMakeUp refers to that entry.
                        assetsByResponse.add(0, BaseAsset.tempAsset(targetType));
                        if (index == 0) {
                            mAssetAdapter.setNewData(assetsByResponse);
                            mMakeupRecyclerView.setAdapter(mAssetAdapter);
                        } else {
                            makeUpAdapter.setMakeupId(mCurrentEffectId, assetsByResponse);
                            mMakeupRecyclerView.setAdapter(makeUpAdapter);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    private void initBeautyRecycleView() {

        // Item clicks in both adapters follow the same path. States -1 and 0 start a download that
        // applies the item when it finishes; state 2 applies at once. Any other state does
        // nothing.
        mAssetAdapter = new AssetAdapter(new ArrayList<>(), makeUpType);
        mAssetAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                BaseAsset item = mAssetAdapter.getItem(position);
                int downloadState = item.getDownloadState();
                // -1、0 为未下载，2 为已下载
                if (downloadState == -1 || downloadState == 0) {
                    // The row is redrawn on each progress callback and once more when the download
                    // finishes, before the makeup is applied.
                    LocalAssetManager.downloadAsset(item, new AssetsDownloadListener() {
                        @Override
                        public void onDownloading(Object o) {
                            mAssetAdapter.notifyItemChanged(position);
                        }

                        @Override
                        public void onDownloadFinish(Object o) {
                            mAssetAdapter.notifyItemChanged(position);
                            applyMakeup(position, item, mAssetAdapter);
                        }
                    });
                } else if (downloadState == 2) {
                    applyMakeup(position, item,mAssetAdapter);
                }
            }
        });

        // The single-category adapter starts empty. getHttpData fills it through setMakeupId once
        // a non-zero tab is chosen.
        makeUpAdapter = new MakeUpAdapter(new ArrayList<>(), makeUpSingle);
        makeUpAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                BaseAsset item = makeUpAdapter.getItem(position);
                int downloadState = item.getDownloadState();
                if (downloadState == -1 || downloadState == 0) {
                    LocalAssetManager.downloadAsset(item, new AssetsDownloadListener() {
                        @Override
                        public void onDownloading(Object o) {
                            makeUpAdapter.notifyItemChanged(position);
                        }

                        @Override
                        public void onDownloadFinish(Object o) {
                            makeUpAdapter.notifyItemChanged(position);
                            applyMakeup(position, item,makeUpAdapter);
                        }
                    });
                } else if (downloadState == 2) {
                    applyMakeup(position, item,makeUpAdapter);
                }
            }
        });
        // Selecting index 0 or below hides the color picker. Any other index shows it and moves
        // its vertical bar to the stored intensity, so 0.8 becomes progress 80.
        makeUpAdapter.setMakeUpPositionSelectedListener(new MakeUpAdapter.MakeUpPositionSelectedListener() {
            @Override
            public void onMakeUpPositionSelected(String makeupId, int makeUpIndex) {
                if (mColorPickerView == null) {
                    return;
                }
                if (makeUpIndex <= 0) {
                    // index <= 0 时隐藏
                    mColorPickerView.setVisibility(INVISIBLE);
                } else {
                    mColorPickerView.setVisibility(VISIBLE);
                    if (mArSceneFaceEffect != null && !TextUtils.isEmpty(makeupId)) {
                        double floatVal = mArSceneFaceEffect.getFloatVal("Makeup " + makeupId + " Intensity");
                        int progress = (int) (floatVal * 100);
                        mColorPickerView.setVerticalSeekBarProgress(progress);
                    }
                }
            }
        });

        // Both adapters share this horizontal RecyclerView. getHttpData swaps the adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mMakeupRecyclerView.setLayoutManager(layoutManager);
    }

    private void applyMakeup(int index, BaseAsset
            baseAsset,AssetAdapter adapter) {
        // The item is marked selected in whichever adapter was clicked before anything is applied.
        adapter.setSelectPos(index);
        if (mArSceneFaceEffect == null) {
            initBeautyAndShapeData();
        }
        // Both calls use the currently selected tab, not the adapter, to decide between the
        // whole-package path and the single-category path. The view is refreshed before the effect
        // is applied.
        refreshMakeupView(mMakeUpTab.getSelectedTabPosition(), index, baseAsset);
        applyMakeUp(mMakeUpTab.getSelectedTabPosition(), index, baseAsset);
    }


    private void refreshMakeupView(int mMakeupTabIndex, int index, BaseAsset baseAsset) {
        // The picker and bar are hidden first, so tab 0 and every early return leave them hidden.
        setColorPickerVisibility(View.INVISIBLE, null);
        if (mMakeupTabIndex == 0) {
            // do nothing
        } else {
            // The category record is looked up per category and per package uuid. A missing record
            // is created with intensity 1.0 and a blank color, so a first visit shows the bar at
            // 100.
            Makeup curMakeUp = parseAssetToMakeup(baseAsset);
            if (TextUtils.isEmpty(mCurrentEffectId)) {
                return;
            }
            if (curMakeUp == null) {
                return;
            }
            mMakeupUUID = baseAsset.getUuid();
            MakeupData recordEffect = MakeupManager.getInstacne().getMakeupPackageEffect(mCurrentEffectId, mMakeupUUID);
            if (recordEffect == null) {
                recordEffect = new MakeupData(index, DEFAULT_MAKEUP_INTENSITY, new ColorData());
                recordEffect.setUuid(mMakeupUUID);
                MakeupManager.getInstacne().addMakeupPackageEffect(mCurrentEffectId, recordEffect);
            }
            // The stored index is updated even for an existing record, so the record follows the
            // latest position of this package.
            recordEffect.setIndex(index);
            float intensity = recordEffect.getIntensity();
            String format = getResources().getString(R.string.make_up_transparency);
            // Intensity 0.65 gives bar progress 65.
            int intensityResult = (int) (intensity * 100);
            String.format(format, intensityResult);
            ColorData colorData = recordEffect.getColorData();
            mMakeupSeekBar.setProgress(intensityResult);
            // Assemble the recommended colors
            List<MakeupArgs.RecommendColor> makeupRecommendColors = curMakeUp.getMakeupRecommendColors();
            if (makeupRecommendColors != null && !makeupRecommendColors.isEmpty()) {
                int[] colors = new int[makeupRecommendColors.size()];

                for (int i = 0; i < makeupRecommendColors.size(); i++) {
                    MakeupArgs.RecommendColor recommendColor = makeupRecommendColors.get(i);
                    // Utils.splitColor turns each recommended color value into an int color. The
                    // picker gets those colors together with the color stored for this package.
                    colors[i] = Utils.splitColor(recommendColor.getMakeupColor());
                }
                mColorPickerView.setDefaultColor(colors, colorData);
            }

            setColorPickerVisibility(View.VISIBLE, curMakeUp);
        }
    }

    private Makeup parseAssetToMakeup(BaseAsset baseAsset) {
        // A package without a local folder gives null. Otherwise its info.json is parsed into a
        // Makeup and given the local flag and folder path.
        if (baseAsset == null || TextUtils.isEmpty(baseAsset.getAssetLocalPath())) {
            return null;
        }
        String path = baseAsset.getAssetLocalPath() + File.separator + "info.json";
        Makeup newQuery = JsonManagerUtils.fromJson(Utils.readJsonInfoFromPath(path), Makeup.class);
        if (newQuery != null) {
            newQuery.setLocalFlag(true);
            newQuery.setFolderPath(baseAsset.getAssetLocalPath());
        }
        return newQuery;
    }

    private void initBeautyAndShapeData() {
        // Builds the effect only once. Later calls do nothing, so callers can use it freely as an
        // "ensure exists" step.
        if (mArSceneFaceEffect == null) {
            mArSceneFaceEffect = mBeautyHelper.buildCaptureBeautyFx(true, true, true);
            mBeautyHelper.enableCaptureBeauty(true);
            mBeautyHelper.enableCaptureAdvancedBeauty(true);
            mBeautyHelper.enableCaptureShape(true);
            mBeautyHelper.enableCaptureShapeNew(true);
            ll_reset.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Filters of the last applied package. removeAllFilterFx reads it to decide which packaged
     * filters to keep. A tab 0 selection of index 0 empties it.
     */
    List<FilterArgs> tempFilterList = new ArrayList<>();

    /**
     * apply fx to camera
     */
    private void applyMakeUp(int tabIndex, int index, BaseAsset assetData) {
        // Stops when the asset is null, or when any entry except index 0 has no local folder.
        if (assetData == null || (TextUtils.isEmpty(assetData.getAssetLocalPath()) && index != 0)) {
            return;
        }
        // A whole package first clears the previous package's shape values, every category's
        // custom makeup and every recorded fx. A single category clears only its own category
        // keys.
        if (tabIndex == 0) {
            resetEffectContent(preEffectContent);
            clearAllCustomMakeup();
            clearMakeupFx();
            if (index == 0) tempFilterList.clear();
        } else {
            resetCustomMakeup(mCurrentEffectId);
        }
        // The package folder is parsed and its files installed before any keys refer to them.
        Makeup unpackMakeup = parseAssetToMakeup(assetData);
        String makeupLocalDir = assetData.getAssetLocalPath();
        installMakeUp(makeupLocalDir);
        if (mArSceneFaceEffect == null) initBeautyAndShapeData();
        // Only a single-category item, not its position-0 entry, sets the package id key for the
        // current category.
        if (tabIndex != 0 && index != 0) {
            mArSceneFaceEffect.setStringVal("Makeup " + mCurrentEffectId + " Package Id", assetData.getUuid());
        }
        if (tabIndex == 0) {
            // Trace: applying A, then B. While B is applied, preEffectContent becomes A's content
            // and the reset below zeros A's shape values. When C follows, the first reset above
            // zeros A's values again and this one zeros B's.
            if (preMakeUp != null) preEffectContent = preMakeUp.getEffectContent();
            preMakeUp = unpackMakeup;
            resetEffectContent(preEffectContent);
        }

        // Parse failure or missing content stops here, after the clearing and installing above
        // have already run.
        if (unpackMakeup == null) {
            Log.e("---", "applyMakeUp Error : json error");
            return;
        } else {
            MakeupEffectContent effectContent = unpackMakeup.getEffectContent();
            if (effectContent == null) {
                return;
            }
            Log.d("=====", "start set makeUp ");
            // Beauty, shape and micro-shape arguments are written with normalData false, so they
            // use the package values. Micro-shape uses the isShape path, where entries with a uuid
            // are written as strings.
            setMakeupBeautyArgs(effectContent.getBeauty(), false, false);
            setMakeupBeautyArgs(effectContent.getShape(), false, false);
            setMakeupBeautyArgs(effectContent.getMicroShape(), true, false);
            // Filters are replaced before the makeup category keys are written.
            setFilterContent(effectContent.getFilter());
            List<MakeupArgs> list = effectContent.getMakeupArgs();
            if (list != null) {
                for (MakeupArgs makeupArgs : list) {
                    if (makeupArgs != null) {
                        // Only whole packages create per-type records with index -1 and the
                        // default intensity, so the single-category bar has a record to write
                        // into.
                        if (tabIndex == 0) {
                            MakeupData makeupData = new MakeupData(-1, DEFAULT_MAKEUP_INTENSITY, new ColorData());
                            //仅仅 全部分类下 才 需要添加小记录
                            makeupData.setUuid(makeupArgs.getUuid());
                            MakeupManager.getInstacne().addMakeupEffect(makeupArgs.getType(), makeupData);
                        }
                        if (mArSceneFaceEffect != null) {
                            // For each category entry, the custom-enabled flag is set, the
                            // category intensity is set to the package value, and the package uuid
                            // is stored under the entry's class name.
                            mArSceneFaceEffect.setIntVal("Makeup Custom Enabled Flag", 0xff);
                            mArSceneFaceEffect.setFloatVal("Makeup " + makeupArgs.getType() + " Intensity", makeupArgs.getValue());
                            mArSceneFaceEffect.setStringVal(makeupArgs.getClassName(), makeupArgs.getUuid());
                        }
                    }
                }
            }
        }
        Log.d("=====", "end set makeUp ");
    }

    private void resetEffectContent(MakeupEffectContent effectContent) {
        // Zeros the shape and micro-shape values of an earlier package. Beauty and filter entries
        // of that package are not touched here.
        if (effectContent == null) {
            return;
        }
        Log.d("=====", "start reset makeUp ");
        setMakeupBeautyArgs(effectContent.getShape(), false, true);
        setMakeupBeautyArgs(effectContent.getMicroShape(), true, true);
        Log.d("=====", "end reset makeUp ");
    }

    /**
     * 设置滤镜效果
     */
    private void setFilterContent(List<FilterArgs> filterList) {
        // A null list keeps the current filters. An empty list still removes the replaceable ones.
        if (filterList == null) {
            return;
        }
        // removeAllFilterFx runs with the entries of the previous filters, so non-replaceable
        // ones are kept. The list is then refilled with the new entries.
        removeAllFilterFx();
        // Each non-null filter is recorded in tempFilterList and in MakeupManager's fx set.
        // clearMakeupFx later removes capture effects whose package id is in that set.
        tempFilterList.clear();
        for (FilterArgs item : filterList) {
            if (item == null) {
                continue;
            }
            tempFilterList.add(item);
            String uuid = item.getUuid();
            MakeupManager.getInstacne().putFx(uuid);
            NvsCaptureVideoFx nvsCaptureVideoFx;
            // An isBuiltIn value of 1 appends a built-in capture effect by name. Any other value
            // appends a packaged one by uuid.
            if (item.getIsBuiltIn() == 1) {
                nvsCaptureVideoFx = mStreamingContext.appendBuiltinCaptureVideoFx(uuid);
            } else {
                nvsCaptureVideoFx = mStreamingContext.appendPackagedCaptureVideoFx(uuid);
            }
            if (nvsCaptureVideoFx != null) {
                // The filter value is stored as a string and parsed to a float before it is
                // applied.
                nvsCaptureVideoFx.setFilterIntensity(Utils.parseString2Float(item.getValue()));
                Log.d(TAG, "setFilterContent id:" + uuid + " value:" + item.getValue());
            } else {
                Log.e(TAG, "nvsCaptureVideoFx == null");
            }

        }
    }


    /**
     * 移除所有滤镜
     */
    private void removeAllFilterFx() {
        // Removes capture effects from the chain but keeps those marked with the
        // "is_capture_filter" attachment, the built-in Beauty, Face Effect and AR Scene effects,
        // and packaged filters that the previous filters flagged as not replaceable.
        List<Integer> tempIndexList = new ArrayList<>();
        for (int i = 0; i < mStreamingContext.getCaptureVideoFxCount(); i++) {

            NvsCaptureVideoFx nvsCaptureVideoFx = mStreamingContext.getCaptureVideoFxByIndex(i);
            if (nvsCaptureVideoFx != null) {
                String builtinCaptureVideoFxName = nvsCaptureVideoFx.getBuiltinCaptureVideoFxName();
                String captureVideoFxPackageId = nvsCaptureVideoFx.getCaptureVideoFxPackageId();

                // 带 is_capture_filter 标记的滤镜保留
                boolean isMakeUpFilter = nvsCaptureVideoFx.getAttachment("is_capture_filter") != null;
                // The attachment check comes before the name checks, so a marked effect is kept
                // whatever its name.
                if (isMakeUpFilter) {
                    continue;
                }

                // 保留 Beauty、Face Effect、AR Scene
                if ("Beauty".equals(builtinCaptureVideoFxName) || "Face Effect".equals(builtinCaptureVideoFxName)
                        || "AR Scene".equals(builtinCaptureVideoFxName)) {
                    continue;
                }

                // 内置滤镜直接移除，包滤镜按 isCanReplace 决定
                if (TextUtils.isEmpty(captureVideoFxPackageId) && !TextUtils.isEmpty(builtinCaptureVideoFxName)) {
                    // A built-in effect without a package id is always removed at this point.
                    tempIndexList.add(i);
                } else {
                    // A packaged effect is removed unless a previous filter with the same uuid has
                    // canReplace false. With duplicates, the last matching entry decides. Package
                    // ids not in the list are removed.
                    boolean isCanReplace = true;
                    for (FilterArgs filterArgs : tempFilterList) {
                        if (TextUtils.equals(captureVideoFxPackageId, filterArgs.getUuid())) {
                            isCanReplace = filterArgs.isCanReplace();
                        }
                    }
                    if (isCanReplace) {
                        tempIndexList.add(i);
                    }
                }
            }
        }
        // Indices are collected first and removed from the highest down. Removing 3 before 1 from
        // [1, 3] keeps index 1 pointing at the same effect.
        if (!tempIndexList.isEmpty()) {
            // 倒序移除，避免索引错位
            for (int i = tempIndexList.size() - 1; i >= 0; i--) {
                mStreamingContext.removeCaptureVideoFx(tempIndexList.get(i));
            }
        }
    }


    /**
     * 遍历安装材料
     */
    private void installMakeUp(String path) {
        // An empty path, or one that is not an existing folder, installs nothing.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            return;
        }

        // Each file is matched by extension and installed with its own type code. Files with other
        // extensions are ignored.
        File[] files = file.listFiles();
        for (File item : files) {
            String filePath = item.getAbsolutePath();

            if (filePath.endsWith(".makeup")) {
                //install makeUp
                MSUtils.installAssetPackage(filePath, "", 19);
            } else if (filePath.endsWith(".warp")) {
                MSUtils.installAssetPackage(filePath, "", 21);
            } else if (filePath.endsWith(".facemesh")) {
                MSUtils.installAssetPackage(filePath, "", 20);
            } else if (filePath.endsWith(".videofx")) {
                MSUtils.installAssetPackage(filePath, "", 0);
            }
        }
    }


    /**
     * 设置美颜项
     */
    private void setMakeupBeautyArgs(List<BeautyFxArgs> argsList, boolean isShape, boolean
            normalData) {
        // 为空时直接忽略
        if (argsList == null || argsList.size() <= 0) {
            // normalData true writes 0 for every value, which resetEffectContent uses to undo a
            // package. false writes the parsed package value.
            return;
        }
        for (BeautyFxArgs args : argsList) {
            if (args == null) {
                continue;
            }
            String className = args.getClassName();
            String value = args.getValue();
            // normalData 为 true 时设置 0，否则使用配置值
            Float curProgress = normalData ? 0 : Utils.parseString2Float(value);

            // These two keys are booleans. Only the string "1" turns them on; any other value,
            // including null, turns them off.
            if (TextUtils.equals(className, "Default Beauty Enabled") || TextUtils.equals(className, "Default Sharpen Enabled")) {
                if ("1".equals(value)) {
                    mArSceneFaceEffect.setBooleanVal(className, true);
                } else {
                    mArSceneFaceEffect.setBooleanVal(className, false);
                }
                Log.d("=====setMakeup", args.getClassName() + " setBooleanVal :" + "1".equals(value));
            } else {
                if (TextUtils.equals(className, "Beauty Whitening")) {
                    // A whitening LUT flag above 0 passes whiteAMode true. With hasChangeFx
                    // false, that branch loads the LUT files and highlights button B.
                    changeBeautyWhiteMode(mArSceneFaceEffect, args.getWhiteningLutEnabled() > 0, false);
                }

                if (mArSceneFaceEffect != null) {
                    // An entry with a degree name writes its uuid under the class name and its
                    // strength under the degree name.
                    if (!TextUtils.isEmpty(args.getDegreeName())) {
                        mArSceneFaceEffect.setStringVal(args.getClassName(), args.getUuid());
                        mArSceneFaceEffect.setFloatVal(args.getDegreeName(), curProgress);
                        Log.d("=====setMakeup|||", args.getClassName() + " :" + args.getUuid() + " |" + args.getDegreeName() + " :" + curProgress);
                    } else {
                        // Entries without a degree name write a float when they are not shape
                        // entries or have no uuid. A shape entry with a uuid writes that uuid as a
                        // string instead.
                        if (!isShape || TextUtils.isEmpty(args.getUuid())) {
                            // An empty class name carries only the advanced beauty enable flag (1
                            // means on) and type, written as their own keys.
                            if (TextUtils.isEmpty(args.getClassName())) {
                                mArSceneFaceEffect.setBooleanVal("Advanced Beauty Enable", args.getAdvancedBeautyEnable() == 1);
                                mArSceneFaceEffect.setIntVal("Advanced Beauty Type", args.getAdvancedBeautyType());
                                Log.d("=====setMakeup", "Advanced Beauty Enable" + ":" + args.getAdvancedBeautyEnable() + " :" + "Advanced Beauty Type" + " " + args.getAdvancedBeautyType());
                            } else {
                                // Keys listed in mShapeIdArray take the negated value, so 0.3 is
                                // written as -0.3 and a reset 0 stays 0.
                                if (mShapeIdList.contains(className)) {
                                    curProgress = -curProgress;
                                }
                                mArSceneFaceEffect.setFloatVal(className, curProgress);
                                Log.d("=====setMakeup", args.getClassName() + " :" + curProgress);
                            }
                        } else {
                            mArSceneFaceEffect.setStringVal(className, args.getUuid());
                            Log.d("=====setMakeup", args.getClassName() + " :" + args.getUuid());
                        }
                    }
                }
            }
            // Every class name is recorded with its raw value, even one skipped above.
            // clearMakeupFx later reads these names back to zero them.
            MakeupManager.getInstacne().putMapFx(className, value);
        }
    }

    private void clearMakeupFx() {
        // First removes capture effects whose package id matches an fx recorded by
        // setFilterContent. The count is read again for each recorded fx.
        Set<String> allFx = MakeupManager.getInstacne().getFxSet();
        if (allFx != null && allFx.size() > 0) {
            for (String curFx : allFx) {
                int count = mStreamingContext.getCaptureVideoFxCount();
                for (int j = 0; j < count; j++) {
                    NvsCaptureVideoFx item = mStreamingContext.getCaptureVideoFxByIndex(j);
                    if (item != null) {
                        String captureVideoFxPackageId = item.getCaptureVideoFxPackageId();
                        // 移除包 id 匹配的特效
                        if (!TextUtils.isEmpty(curFx) && curFx.equals(captureVideoFxPackageId)) {
                            mStreamingContext.removeCaptureVideoFx(j);
                        }
                    }
                }
            }
        }
        // MakeupManager data is cleared before the recorded class names are replayed, so only the
        // class-name map drives the reset below.
        MakeupManager.getInstacne().clearData();
        HashMap<String, String> mapFxInfo = MakeupManager.getInstacne().getMapFxMap();
        if (mapFxInfo != null && !mapFxInfo.isEmpty()) {
            Set<String> classNameSet = mapFxInfo.keySet();
            for (String className : classNameSet) {
                String value = mapFxInfo.get(className);
                // The two boolean keys go back to false. Names starting with "Face" or "Warp" have
                // their string cleared to null. Every other name gets float 0.
                if (TextUtils.equals(className, "Default Beauty Enabled") || TextUtils.equals(className, "Default Sharpen Enabled")) {
                    mArSceneFaceEffect.setBooleanVal(className, false);
                } else {
                    if (TextUtils.equals(className, "Beauty Whitening")) {
                        className = "Beauty Whitening";
                    }
                    if (!TextUtils.isEmpty(className) && mArSceneFaceEffect != null) {
                        if (className.startsWith("Face") || className.startsWith("Warp")) {
                            mArSceneFaceEffect.setStringVal(className, null);
                        } else {
                            // Every numeric key, shape ids included, goes back to 0.
                            mArSceneFaceEffect.setFloatVal(className, 0);
                        }
                    }
                }
            }
        }
        //clear map
        MakeupManager.getInstacne().clearMapFxData();
    }


    /**
     * 清除所有美妆记录数据
     */
    private void clearAllCustomMakeup() {
        // Clears the stored custom records, then resets each category's keys except those with
        // material type 21. The names go through upperCaseName to match the form used for effect
        // keys.
        MakeupManager.getInstacne().clearCustomData();
        if (mCategoryInfos == null) return;
        for (CategoryInfo categoryInfo : mCategoryInfos) {
            if (categoryInfo.getMaterialType() == 21) {
                continue;
            }
            resetCustomMakeup(Utils.upperCaseName(categoryInfo.getDisplayName()));
        }
    }

    public void resetCustomMakeup(String id) {
        // Does nothing before the effect exists or for an empty id.
        if (mArSceneFaceEffect == null) {
            return;
        }
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // For id X this clears "Makeup X Package Id", sets "Makeup X Color" to a zero color and
        // restores "Makeup X Intensity" to 1.0. The picker bar moves to the matching 100.
        mArSceneFaceEffect.setStringVal("Makeup " + id + " Package Id", null);
        NvsColor nvsColor = new NvsColor(0, 0, 0, 0);
        mArSceneFaceEffect.setColorVal("Makeup " + id + " Color", nvsColor);
        mArSceneFaceEffect.setFloatVal("Makeup " + id + " Intensity", DEFAULT_MAKEUP_INTENSITY);
        if (mColorPickerView != null) {
            mColorPickerView.setVerticalSeekBarProgress(100);
        }
    }


    private void setBeautySwitchChecked(boolean isChecked) {
        // On resets all skin parameters. Off writes 0 for each named item, except sharpness and
        // color correction, which are turned off through their switches and so run those
        // listeners.
        if (isChecked) {
            resetBeautyParam();
            mBeautySwitchTip.setText(getResources().getString(R.string.opened));
        } else {
            List<IFxInfo> fxInfos = skinAdapter.getItems();
            for (int i = 0; i < fxInfos.size(); i++) {
                IFxInfo iFxInfo = fxInfos.get(i);
                if (iFxInfo != null) {
                    String packageID = iFxInfo.getFxName();
                    if (!TextUtils.isEmpty(packageID)) {
                        String name = iFxInfo.getName();
                        // Items are matched by display name against the localized strings, so
                        // these names must match the string resources exactly.
                        if (mContext.getResources().getString(R.string.sharpness).equals(name)) {
                            mSharpenSwitch.setChecked(false);
                        } else if (mContext.getResources().getString(R.string.correctionColor).equals(name)) {
                            mAdjustColorSwitch.setChecked(false);
                        } else {
                            if (null == mArSceneFaceEffect) {
                                return;
                            }
                            // A missing effect returns here, before the adapter and switch are
                            // updated.
                            mArSceneFaceEffect.setFloatVal(packageID, 0);
                        }
                    }
                }
            }
            //由开变成 关的情况
            mArSceneFaceEffect.setFloatVal("Beauty Strength", 0);
            // Besides the per-item keys, the overall "Beauty Strength" and "Advanced Beauty
            // Intensity" are set to 0.
            mArSceneFaceEffect.setFloatVal("Advanced Beauty Intensity", 0);
            mBeautySwitchTip.setText(getResources().getString(R.string.unopened));
        }
        // The adapter state and the switch are set last. When called from the switch listener,
        // setChecked sees no change and does not notify again.
        skinAdapter.setEnable(isChecked);
        mBeautySwitch.setChecked(isChecked);
    }

    public void setOnMakeUpEventListener(MakeUpEventListener
                                                 makeUpEventListener) {
        // Only one listener is kept. A later call replaces it, and null stops both callbacks.
        mMakeUpEventListener = makeUpEventListener;
    }

}
