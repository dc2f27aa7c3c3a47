/*
 * Reads metadata for bundled effect packages from the app's assets folder and installs packages
 * through the Meicam streaming SDK. A private switch turns an integer code into an asset folder.
 * The list loaders then either parse one info.json for the whole category, or walk one subfolder
 * per item and fill an AssetInfo or PhotoAlbumData from file suffixes and JSON fields. The loaders
 * return null when the folder is unmapped or a read fails. installPackageAsset passes a package
 * path and licence path to the asset package manager of the shared NvsStreamingContext.
 */
package com.veltatix.photo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.photo.bean.AssetInfo;
import com.veltatix.photo.bean.PackageAssetList;
import com.veltatix.photo.captureAndEdit.photoalbum.PhotoAlbumData;
import com.veltatix.photo.captureAndEdit.utils.SystemUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state except the log tag, and every member is static, so the loaders can be called from
 * anywhere and in any order.
 */
public class AssetsManager {

    private static final String TAG = "AssetsManager";


    /**
     * 获取资源包
     *
     * @param code 资源包类型
     */
    public static List<AssetInfo> getPackageAssetList(int code) {
        // Stays null when the code has no folder: for example, code 9 maps to "" and skips the
        // read entirely.
        List<AssetInfo> assetList = null;
        String assetPath = getAssetPath(code);
        if (!TextUtils.isEmpty(assetPath)) {
            try {
                // info.json sits directly in the category folder. Any exception, including a parse
                // failure, is logged and gives null.
                String jsonPath = assetPath + "/" + "info.json";
                String jsonStr = ResourceUtils.readAssets2String(jsonPath);
                if (!TextUtils.isEmpty(jsonStr)) {
                    // Gson maps the whole file onto PackageAssetList, and its list is returned as
                    // it stands, without checking each entry.
                    PackageAssetList packageAssetList = GsonUtils.fromJson(jsonStr, PackageAssetList.class);
                    if (packageAssetList != null) {
                        assetList = packageAssetList.getAssetList();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "getPackageAssetList error, code: " + code, e);
            }
        }
        return assetList;
    }


    /**
     * Builds one AssetInfo per item subfolder of the category folder chosen by code. For example,
     * code 2 lists "animatedSticker/ani/<item>". Each item's files are sorted by suffix into
     * package, licence, cover and id fields.
     */
    public static List<AssetInfo> getPackageAssetStickerList(Context context, int code) {
        List<AssetInfo> assetList = null;
        String assetPath = getAssetPath(code);
        if (!TextUtils.isEmpty(assetPath)) {
            try {
                // AssetManager.list gives names relative to the folder, which is why every path
                // below is rebuilt by joining with "/".
                String[] files = context.getAssets().list(assetPath);
                if (files != null && files.length > 0) {
                    assetList = new ArrayList<>();
                    for (String fileName : files) {
                        String scenePath = assetPath + "/" + fileName;
                        String[] subFiles = context.getAssets().list(scenePath);
                        // An item counts only when its folder holds exactly four entries. A folder
                        // with three or five files is skipped silently, so adding a stray file to
                        // an item hides it.
                        if (subFiles != null && subFiles.length == 4) {
                            AssetInfo assetInfo = new AssetInfo();
                            for (String subFileName : subFiles) {
                                String subFilePath = scenePath + "/" + subFileName;
                                if (subFilePath.endsWith(".animatedsticker")) {
                                    // Package and licence paths use the "assets:/" form that the
                                    // SDK reads, while covers use the android_asset URI form used
                                    // for image loading.
                                    assetInfo.setAssetPath("assets:/" + subFilePath);
                                } else if (subFilePath.endsWith(".lic")) {
                                    assetInfo.setLicPath("assets:/" + subFilePath);
                                } else if (subFilePath.endsWith(".png") || subFilePath.endsWith(".jpg") || subFilePath.endsWith(".webp")) {
                                    assetInfo.setImageCover("file:///android_asset/" + subFilePath);
                                } else if (subFilePath.endsWith(".json")) {
                                    String jsonStr = ResourceUtils.readAssets2String(subFilePath);
                                    if (!TextUtils.isEmpty(jsonStr)) {
                                        JSONObject jsonObject = new JSONObject(jsonStr);
                                        // getString throws when "UUID" is missing. That
                                        // JSONException is caught outside the loop, so one bad
                                        // item makes the whole method return null, not just drop
                                        // that item.
                                        assetInfo.setPackageId(jsonObject.getString("UUID"));
                                    }
                                }
                            }
                            assetList.add(assetInfo);
                        }
                    }
                    // May return an empty list when the folder has entries but none of them holds
                    // exactly four files.
                    return assetList;
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取动态分组视频字幕列表
     *
     * @param context
     */
    public static List<AssetInfo> getPackageAssetCaptionStyleList(Context context) {
        List<AssetInfo> assetList = null;
        try {
            // The caption folder is fixed here and does not go through getAssetPath, so no code
            // selects it.
            String[] files = context.getAssets().list("captionstyle");
            if (files != null && files.length > 0) {
                assetList = new ArrayList<>();
                for (String fileName : files) {
                    String captionPath = "captionstyle" + "/" + fileName;
                    String[] subFiles = context.getAssets().list(captionPath);
                    if (subFiles != null && subFiles.length == 4) {
                        AssetInfo assetInfo = new AssetInfo();
                        for (String subFileName : subFiles) {
                            String subFilePath = captionPath + "/" + subFileName;
                            if (subFilePath.endsWith(".captionstyle")) {
                                assetInfo.setAssetPath("assets:/" + subFilePath);
                            } else if (subFilePath.endsWith(".lic")) {
                                assetInfo.setLicPath("assets:/" + subFilePath);
                            } else if (subFilePath.endsWith(".png") || subFilePath.endsWith(".jpg") || subFilePath.endsWith(".webp")) {
                                assetInfo.setImageCover("file:///android_asset/" + subFilePath);
                            } else if (subFilePath.endsWith(".json")) {
                                String jsonStr = ResourceUtils.readAssets2String(subFilePath);
                                if (!TextUtils.isEmpty(jsonStr)) {
                                    JSONObject jsonObject = new JSONObject(jsonStr);
                                    // The single name from the JSON is stored as both the local
                                    // and the English name.
                                    String name = jsonObject.getString("素材名称");
                                    assetInfo.setName(name);
                                    assetInfo.setEnName(name);
                                    assetInfo.setPackageId(jsonObject.getString("UUID"));
                                }
                            }
                        }
                        assetList.add(assetInfo);
                    }
                }
                return assetList;
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取ARScene 场景列表
     *
     * @param context
     */
    public static List<AssetInfo> getPackageAssetArsceneList(Context context) {
        List<AssetInfo> assetList = null;
        // Code 1 resolves to the "arscene" folder.
        String assetPath = getAssetPath(1);
        if (!TextUtils.isEmpty(assetPath)) {
            try {
                String[] files = context.getAssets().list(assetPath);
                if (files != null && files.length > 0) {
                    assetList = new ArrayList<>();
                    for (String fileName : files) {
                        String scenePath = assetPath + "/" + fileName;
                        String[] subFiles = context.getAssets().list(scenePath);
                        if (subFiles != null && subFiles.length == 4) {
                            AssetInfo assetInfo = new AssetInfo();
                            for (String subFileName : subFiles) {
                                String subFilePath = scenePath + "/" + subFileName;
                                if (subFilePath.endsWith(".arscene")) {
                                    assetInfo.setAssetPath("assets:/" + subFilePath);
                                } else if (subFilePath.endsWith(".lic")) {
                                    assetInfo.setLicPath("assets:/" + subFilePath);
                                } else if (subFilePath.endsWith(".png") || subFilePath.endsWith(".jpg") || subFilePath.endsWith(".webp")) {
                                    assetInfo.setImageCover("file:///android_asset/" + subFilePath);
                                } else if (subFilePath.endsWith(".json")) {
                                    String jsonStr = ResourceUtils.readAssets2String(subFilePath);
                                    if (!TextUtils.isEmpty(jsonStr)) {
                                        JSONObject jsonObject = new JSONObject(jsonStr);
                                        String name = jsonObject.getString("素材名称");
                                        assetInfo.setName(name);
                                        assetInfo.setEnName(name);
                                        assetInfo.setPackageId(jsonObject.getString("UUID"));
                                        // 3D 物体类型的场景
                                        if (jsonObject.getString("素材类型").contains("3D")) {
                                            assetInfo.setType(1);
                                        }

                                    }
                                }
                            }
                            assetList.add(assetInfo);
                        }


                    }
                    return assetList;
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取图册列表
     *
     * @param context
     */
    public static List<PhotoAlbumData> getPackageAssetAlbumList(Context context) {
        List<PhotoAlbumData> assetList = null;
        PhotoAlbumData photoAlbumData;
        // Code 5 resolves to the "photoAlbum" folder.
        String assetPath = getAssetPath(5);
        if (!TextUtils.isEmpty(assetPath)) {
            try {
                String[] files = context.getAssets().list(assetPath);
                if (files != null && files.length > 0) {
                    assetList = new ArrayList<>();
                    for (String fileName : files) {
                        String scenePath = assetPath + "/" + fileName;
                        String[] subFiles = context.getAssets().list(scenePath);
                        // Unlike the other loaders, any non-empty subfolder becomes an album;
                        // there is no four-file rule.
                        if (subFiles == null || subFiles.length <= 0) {
                            continue;
                        }
                            photoAlbumData = new PhotoAlbumData();
                            // The id is the list size before adding, so kept albums are numbered
                            // 0, 1, 2 in listing order, and skipped folders leave no gaps.
                            photoAlbumData.id = assetList.size();
                            photoAlbumData.sourceDir = "assets:/" + scenePath;
                            photoAlbumData.isLocal = true;

                            for (String subFileName : subFiles) {
                                String subFilePath = scenePath + "/" + subFileName;
                                // The suffix match ignores case and has no dot, so
                                // "A.MSPHOTOALBUM" is taken as the album file.
                                if (subFileName.toLowerCase(Locale.US).endsWith("msphotoalbum")) {
                                    photoAlbumData.filePath = "assets:/" + subFilePath;
                                } else if (subFileName.toLowerCase(Locale.US).endsWith("lic")) {
                                    photoAlbumData.licPath = "assets:/" + subFilePath;

                                }

                                // This second chain runs on every file independently of the one
                                // above. Cover names must match exactly and with the same case.
                                if (subFileName.equals("cover.jpg")) {
                                    photoAlbumData.coverImageUrl = "file:///android_asset/" + subFilePath;
                                } else if (subFileName.equals("cover.mp4")) {
                                    photoAlbumData.coverVideoUrl = "file:///android_asset/" + subFilePath;
                                } else if (subFileName.equals("info.json")) {
                                    String jsonString = null;
                                    // A parse failure here is only logged. The album is still
                                    // added, with its name, tips and replace limits left unset.
                                    try {
                                        jsonString = ResourceUtils.readAssets2String(subFilePath);
                                        JSONObject jsonObject = new JSONObject(jsonString);
                                        String photosAlbumName = jsonObject.getString("photosAlbumName");
                                        String photosAlbumTips = jsonObject.getString("photosAlbumTips");
                                        String photosAlbumReplaceMax = jsonObject.getString("photosAlbumReplaceMax");
                                        String photosAlbumReplaceMin = jsonObject.getString("photosAlbumReplaceMin");
                                        // Name and tips may hold a "Chinese|English" pair, and
                                        // only the variant for the device language is kept. The
                                        // replace limits are stored as raw strings.
                                        photoAlbumData.photosAlbumName = parseStringContent(context, photosAlbumName);
                                        photoAlbumData.photosAlbumTips = parseStringContent(context, photosAlbumTips);
                                        photoAlbumData.photosAlbumReplaceMax = photosAlbumReplaceMax;
                                        photoAlbumData.photosAlbumReplaceMin = photosAlbumReplaceMin;
                                    } catch (Exception exception) {
                                        Log.d("meicam", "phase info.json exception!");
                                    }

                                }
                            }
                        assetList.add(photoAlbumData);
                    }
                    return assetList;
                }
            } catch (IOException  e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns one language variant of a pipe-separated value. For example, "A|B" gives "A" when
     * SystemUtils reports Chinese and "B" otherwise. Null or empty input gives "", and text
     * without a pipe comes back whole.
     */
    private static String parseStringContent(Context context, String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        // split takes a regular expression, so the pipe must be escaped. With "A|B|C", only the
        // first two parts are ever used.
        String[] arr = content.split("\\|");
        if (arr == null || arr.length <= 1) {
            return content;
        }
        if (SystemUtils.isZh(context)) {
            return arr[0];
        }else{
            return arr[1];
        }
    }

    /**
     * 安装资源包
     *
     * @param packagePath 素材路径
     * @param licPath     授权文件路径
     */
    public static boolean installPackageAsset(String packagePath, String licPath, int type, StringBuilder uuid) {
        // Rejects an empty package path or a null id builder before the SDK is touched. An empty
        // licPath is still passed through.
        if (TextUtils.isEmpty(packagePath) || uuid == null) {
            Log.e(TAG, "installPackageAsset error " + "assetPath==null || packageId == null");
            return false;
        }
        //安装素材包
        NvsAssetPackageManager assetPackageManager = NvsStreamingContext.getInstance().getAssetPackageManager();
        // The type and uuid go straight to the SDK, which uses the builder to carry the package
        // id.
        int installRet = assetPackageManager.installAssetPackage(packagePath, licPath, type, true, uuid);
        // 0：安装成功，2：已安装
        if (installRet == 0
                || installRet == 2) {
            return true;
        } else {
            Log.e(TAG, "installPackageAsset errorCode: " + installRet);
            return false;
        }
    }

    /**
     * 移花接木素材包安装（未实现，始终返回空字符串）
     *
     * @param licPath 授权文件路径
     */
    public static String installMakeUpPackageAsset(String licPath, StringBuilder uuid) {
        if (TextUtils.isEmpty(licPath) || uuid == null) {
            Log.e(TAG, "installPackageAsset error " + "assetPath==null || packageId == null");
            return "";
        }
        return "";
    }

    /**
     * 获取assets Path
     *
     * @param code 区分资源包类型
     */
    private static String getAssetPath(int code) {
        // Codes 2 to 4 share the animatedSticker parent. Any other value gives "", which every
        // caller treats as "no folder" and answers with null.
        switch (code) {
            case 1:
                return "arscene";
            case 2:
                return "animatedSticker/ani";
            case 3:
                return "animatedSticker/cap";
            case 4:
                return "animatedSticker/dec";
            case 5:
                return "photoAlbum";
            default:
                return "";
        }
    }

}
