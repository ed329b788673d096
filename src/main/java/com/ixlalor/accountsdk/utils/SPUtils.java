/*
 * Thin wrappers over one private SharedPreferences file named OP_AccountSDK, so every key written
 * or read here shares a single namespace. Each call opens the file by name and makes a single-key
 * edit. The apply variants queue the write to disk and return at once, while the commit variants
 * write synchronously and report whether the write succeeded.
 */
package com.ixlalor.accountsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    /**
     * Returns before the value reaches disk, though reads through this class see it at once
     * because the in-memory preferences are updated first.
     */
    public static void applyBoolean(Context context,String key,boolean value){
        SharedPreferences.Editor editor = context.getSharedPreferences("OP_AccountSDK",Context.MODE_PRIVATE).edit();
        editor.putBoolean(key,value);
        editor.apply();
    }

    public static void applyInt(Context context,String key,int value){
        SharedPreferences.Editor editor = context.getSharedPreferences("OP_AccountSDK",Context.MODE_PRIVATE).edit();
        editor.putInt(key,value);
        editor.apply();
    }

    public static void applyLong(Context context,String key,long value){
        SharedPreferences.Editor editor = context.getSharedPreferences("OP_AccountSDK",Context.MODE_PRIVATE).edit();
        editor.putLong(key,value);
        editor.apply();
    }

    /**
     * A null value removes the key, since SharedPreferences treats putString with null like
     * remove.
     */
    public static void applyString(Context context,String key,String value){
        SharedPreferences.Editor editor = context.getSharedPreferences("OP_AccountSDK",Context.MODE_PRIVATE).edit();
        editor.putString(key,value);
        editor.apply();
    }

    /**
     * Uses apply, so the removal reaches disk asynchronously; removing a missing key changes
     * nothing.
     */
    public static void remove(Context context,String key){
        SharedPreferences.Editor editor = context.getSharedPreferences("OP_AccountSDK",Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Blocks the calling thread on disk I/O; the result is false when the write fails.
     */
    public static boolean commitBoolean(Context context,String key,boolean value){
        SharedPreferences.Editor editor = context.getSharedPreferences("OP_AccountSDK",Context.MODE_PRIVATE).edit();
        editor.putBoolean(key,value);
        return editor.commit();
    }

    public static boolean commitInt(Context context,String key,int value){
        SharedPreferences.Editor editor = context.getSharedPreferences("OP_AccountSDK",Context.MODE_PRIVATE).edit();
        editor.putInt(key,value);
        return editor.commit();
    }

    /**
     * True even when the stored value is of a different type than a later getter expects.
     */
    public static boolean contains(Context context,String key){
        SharedPreferences editor = context.getSharedPreferences("OP_AccountSDK",Context.MODE_PRIVATE);
        return editor.contains(key);
    }


    public static boolean commitLong(Context context,String key,long value){
        SharedPreferences.Editor editor = context.getSharedPreferences("OP_AccountSDK",Context.MODE_PRIVATE).edit();
        editor.putLong(key,value);
        return editor.commit();
    }

    public static boolean commitString(Context context,String key,String value){
        SharedPreferences.Editor editor = context.getSharedPreferences("OP_AccountSDK",Context.MODE_PRIVATE).edit();
        editor.putString(key,value);
        return editor.commit();
    }

    /**
     * Returns defaultValue when the key is absent; a key stored under another type makes the
     * getter throw ClassCastException.
     */
    public static boolean getBoolean(Context context,String key,boolean defaultValue){
        SharedPreferences sharedPreferences = context.getSharedPreferences("OP_AccountSDK",Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key,defaultValue);
    }

    public static long getLong(Context context,String key,long defaultValue){
        SharedPreferences sharedPreferences = context.getSharedPreferences("OP_AccountSDK",Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key,defaultValue);
    }

    public static int getInt(Context context,String key,int defaultValue){
        SharedPreferences sharedPreferences = context.getSharedPreferences("OP_AccountSDK",Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key,defaultValue);
    }

    /**
     * Returns defaultValue, which may be null, when the key is missing.
     */
    public static String getString(Context context,String key,String defaultValue){
        SharedPreferences sharedPreferences = context.getSharedPreferences("OP_AccountSDK",Context.MODE_PRIVATE);
        return sharedPreferences.getString(key,defaultValue);
    }

}
