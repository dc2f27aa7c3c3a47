package com.meicam.ai.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Stores named int, String and String-set values in the app's default SharedPreferences.
 * NvsAIContext reads the int named isExpired through this class. Each setter writes with commit,
 * which runs synchronously and finishes before it returns.
 */
public class NvsSystemVariableManager {
    public static int getSystemVariableInt(Context context, String variableName)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as 0, so isExpired counts as false until a 1 is stored.
        return sharedPreferences.getInt(variableName, 0);
    }

    public static void setSystemVariableInt(Context context, String variableName, int index)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(variableName, index);
        editor.commit();
    }

    public static String getSystemVariableString(Context context, String variableName)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key returns an empty string, not null.
        return sharedPreferences.getString(variableName, "");
    }

    public static void setSystemVariableString(Context context, String variableName, String str)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(variableName, str);
        editor.commit();
    }

    public static Set<String> getSystemVariableStringSet(Context context, String variableName)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key returns a new empty HashSet rather than null.
        return sharedPreferences.getStringSet(variableName, new HashSet<String>());
    }

    public static void setSystemVariableStringSet(Context context, String variableName, Set<String> strSet)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(variableName);
        // The key is removed and then written again in the same editor, and commit applies both
        // changes together.
        editor.putStringSet(variableName,strSet);
        editor.commit();
    }
}
