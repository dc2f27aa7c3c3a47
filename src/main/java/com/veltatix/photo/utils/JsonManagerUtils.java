/*
 * Converts between objects and JSON with Gson, and moves JSON text between strings and files or
 * app assets. Reading joins a file's lines, writing replaces the target file, and the filter and
 * topic helpers read a file, parse it and return its inner list, giving null for empty content.
 * storageJsonToLocal serializes an object and hands the text to writeJsonToLocal, which is how
 * DraftUtils saves draft.json.
 */
package com.veltatix.photo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veltatix.libbase.base.MSBaseApp;
import com.veltatix.photo.bean.LocalTopicTitleInfo;
import com.veltatix.photo.captureAndEdit.utils.FilterDataInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * json工具类
 */
public class JsonManagerUtils {
    private final static String TAG = "JsonManagerUtils";

    /**
     * json 转对象
     *
     * @param json json
     * @param clazz 对应的类名
     * @param <T> 模板类型
     * @return 返回对应模板
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        // Uses a new Gson with default settings on each call, unlike the configured builder in
        // toJson.
        Gson gson = new Gson();
        return gson.fromJson(json, clazz);
    }

    /**
     * 对象转json
     * @param src 对象
     * @return 转换json
     */
    public static String toJson(Object src) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // serializeNulls writes fields whose value is null as null instead of dropping them, and
        // pretty printing indents the output.
        gsonBuilder.serializeNulls();
        gsonBuilder.setPrettyPrinting();
        Gson gson = gsonBuilder.create();
        return gson.toJson(src);
    }

    /**
     * 读取assets目录下或本地的json文件
     *
     * @param context     上下文
     * @param jsonPath    json文件路径<assets目录下相对路径,非assets需要sd卡绝对路径>
     * @param isAssetsDir 是assets目录下文件还是非asset文件目录,true asests文件,false 非assets文件
     * @return json文件当中的内容
     */
    public static String readJsonFile(Context context, String jsonPath, boolean isAssetsDir) {
        if (TextUtils.isEmpty(jsonPath)) {
            return null;
        }
        String line;
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            InputStream is;
            if (isAssetsDir) {
                // An asset read without a context returns null; a plain file is opened directly
                // from its path.
                if (context == null) {
                    is = null;
                } else {
                    is = context.getAssets().open(jsonPath);
                }
            } else {
                is = new FileInputStream(jsonPath);
            }
            if (is == null) {
                return null;
            }
            bufferedReader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            // Lines are appended without separators, so the result holds none of the file's line
            // breaks.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception ex) {
            // Errors are only logged, and the method still returns what was read so far, often an
            // empty string rather than null; callers check the result with TextUtils.isEmpty.
            Log.d(TAG, "fail to read json" + jsonPath, ex);
        } finally {
            if(bufferedReader != null){
                try {
                    bufferedReader.close();
                } catch (Exception ex) {
                    Log.d(TAG, "fail to close bufferedReader", ex);
                }
            }
        }
        return sb.toString();
    }

    /**
     * 将json数据写入到本地
     * @param jsonPath json文件的路径
     * @param content 存入的json数据信息
     */
    public static void writeJsonToLocal(String jsonPath, String content) {
        if(TextUtils.isEmpty(jsonPath)){
            return;
        }
        BufferedWriter bufferedWriter = null;
        try {
            File jsonFile = new File(jsonPath);
            // Parent folders are created before the file. An existing file is deleted first, and
            // if createNewFile then fails the method returns without writing.
            String parentFile = jsonFile.getParent();
            File destFile = new File(parentFile);
            if (!destFile.exists()) {
                destFile.mkdirs();
            }
            if (jsonFile.exists()) {
                if (!jsonFile.delete()) {
                    Log.d(TAG, "fail to delete file");
                }
            }
            if (!jsonFile.createNewFile()) {
                return;
            }
            // Written as UTF-8, matching the decoding in readJsonFile.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(jsonFile), "utf-8");
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            bufferedWriter.write(content);
            bufferedWriter.flush();
        } catch (Exception exception) {
            Log.d(TAG, "bufferedWriter.write():", exception);
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (Exception exception) {
                    Log.d(TAG, "bufferedWriter.close():", exception);
                }
            }
        }
    }

    /**
     * 读取assets下的滤镜json获取具体的列表
     * @param context 上下文
     * @param filterJsonFilePath assets目录下json文件路径
     * @return 滤镜列表
     */
    public static ArrayList<FilterDataInfo.FilterInfo> readFilterjson(Context context, String filterJsonFilePath) {
        if(context == null){
            return null;
        }
        // The filter file is an asset, opened through the application context.
        String jsonFileContent = readJsonFile(context.getApplicationContext(), filterJsonFilePath, true);
        if (TextUtils.isEmpty(jsonFileContent)) {
            return null;
        }
        FilterDataInfo dataInfo = JsonManagerUtils.fromJson(jsonFileContent, FilterDataInfo.class);
        if (dataInfo == null) {
            return null;
        }
        return dataInfo.getInfoList();
    }

    public static List<LocalTopicTitleInfo.TopicTitle> readLocalTopicJsonFile(String topicJsonFilePath) {
        // Read as a plain file path, so the application context passed in plays no part in opening
        // it.
        String jsonFileContent = readJsonFile(MSBaseApp.getApp(), topicJsonFilePath, false);
        if (TextUtils.isEmpty(jsonFileContent)) {
            return null;
        }
        LocalTopicTitleInfo titleInfo = JsonManagerUtils.fromJson(jsonFileContent,LocalTopicTitleInfo.class);
        if(titleInfo==null){
            return null;
        }
        return titleInfo.getTopicList();
    }
    /**
     * 将传过来的数据存储为json文件,传过来之后在内部转成json数据,在这里统一处理
     * @param storageJsonPath 存储的文件路径
     * @param object 对应的对象数据
     */
    public static void storageJsonToLocal(String storageJsonPath, Object object) {
        if(TextUtils.isEmpty(storageJsonPath)){
            return;
        }
        if (object == null) {
            return;
        }
        // Goes through toJson, so the file receives pretty-printed JSON that includes null fields.
        String json = JsonManagerUtils.toJson(object);
        if(json == null){
            return;
        }
        //将对应的json数据存放到对应路径当中去
        JsonManagerUtils.writeJsonToLocal(storageJsonPath, json);
    }
}
