/*
 * Keeps three strings, activeTime, resourceUpdateTime and uid, both in public fields and in the
 * private SharedPreferences file "serviceInfo". The constructor and ReloadServiceInfo load the
 * fields from the file, and writeServiseInfo saves them back. The static getUid and the
 * getActiveTime method read the file directly, so they ignore in-memory changes that have not yet
 * been written.
 */
package com.belnedor.sdk.base.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class ServiceInfo {
	public String resourceUpdateTime = "";
	public String activeTime = "";
    public String uid = "";

    public ServiceInfo(Context context){
		readServiseInfo(context, ServiceInfo.this);
    }

	public void ReloadServiceInfo(Context context){
		readServiseInfo(context, ServiceInfo.this);
	}

	/**
	 * Empty fields are skipped, so setting a field to "" and writing leaves the previously stored
	 * value in place. commit writes synchronously before returning.
	 */
	public  void writeServiseInfo(Context context){
        SharedPreferences sp = getShareUserPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        if( !TextUtils.isEmpty(activeTime))
            editor.putString("activeTime",activeTime);
		if( !TextUtils.isEmpty(resourceUpdateTime))
            editor.putString("resourceUpdateTime",resourceUpdateTime);
		if( !TextUtils.isEmpty(uid))
            editor.putString("uid",uid);

        editor.commit();
    }

	/**
	 * Fills the given object, which need not be this one; any key missing from the file reads as
	 * "".
	 */
	public void readServiseInfo(Context context, ServiceInfo info){
        SharedPreferences sp = getShareUserPreferences(context);
        info.activeTime = sp.getString("activeTime","");
		info.resourceUpdateTime = sp.getString("resourceUpdateTime","");
        info.uid = sp.getString("uid","");
    }

	public static SharedPreferences getShareUserPreferences(Context context){
        SharedPreferences preferences = context.getSharedPreferences("serviceInfo", Context.MODE_PRIVATE);
        return  preferences ;
    }

    /**
     * Reads the file directly, so it reflects only what writeServiseInfo last committed.
     */
    public static String getUid(Context context){
        SharedPreferences preferences = getShareUserPreferences(context);
        return  preferences.getString("uid","") ;
    }

	public String getActiveTime(Context context){
        SharedPreferences preferences = getShareUserPreferences(context);
        return  preferences.getString("activeTime","") ;
    }
}
