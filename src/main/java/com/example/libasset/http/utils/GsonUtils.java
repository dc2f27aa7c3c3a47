/*
 * Converts between objects, JSON strings and lists through one shared Gson instance whose Date
 * format is "yyyy-MM-dd HH:mm:ss". Object-to-object conversion serializes the source to JSON and
 * parses that JSON into the target class, so fields match by their serialized names. Conversion
 * failures are logged and returned as null instead of being thrown.
 */
package com.example.libasset.http.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class GsonUtils {

    private static final String TAG = "GsonUtils";
    private static Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public static String parseObjectToJson(Object object){
      return  gson.toJson(object);
    }

    /**
     * B fields that have no matching field in A are left unset, and A fields that B lacks are
     * dropped.
     */
    public static <A, B> B modelA2B(A a, Class<B> bClass) {
        if (a == null) {
            return null;
        }
        try {
            String json = gson.toJson(a);
            B b = gson.fromJson(json, bClass);
            return b;
        } catch (Exception e) {
            Log.e(TAG, "modelA2B Exception=" + a.getClass() + " " + bClass + " " + e.getMessage());
            return null;
        }
    }


    public static <A> A modelStr2A(String jsonStr, Class<A> aClass) {
        if (jsonStr == null) {
            return null;
        }
        try {
            A a = gson.fromJson(jsonStr, aClass);
            return a;
        } catch (Exception e) {
            Log.e(TAG, "modelStr2A Exception=" + jsonStr + " " + aClass + " " + e.getMessage());
            return null;
        }
    }


    // 不需要自己强转
    public static <B> B modelObjectA2B(Object a, Class<B> bClass) {
        try {
            String json = gson.toJson(a);
            B b = gson.fromJson(json, bClass);
            return b;
        } catch (Exception e) {
            Log.e(TAG, "modelA2B Exception=" + a.getClass() + " " + bClass + " " + e.getMessage());
            return null;
        }
    }


    /**
     * Elements whose conversion returns null are skipped. A three-item list with one failure
     * therefore yields two items. Null or empty input gives a new empty list.
     */
    public static <B> List<B> modelsA2ListB(List a, Class<B> bClass) {
        if (a == null || a.isEmpty()) {
            return new ArrayList<B>();
        }
        List<B> list = new ArrayList<B>();
        for (int i = 0; i < a.size(); i++) {
            Object object = a.get(i);
            B b = modelObjectA2B(object, bClass);
            if (b != null) {
                list.add(b);
            }
        }
        return list;
    }


}
