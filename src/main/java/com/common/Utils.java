/*
 * Static device helpers: external storage state and root path, a check for su binaries, and
 * getPhoneInfo. getPhoneInfo gathers identifier, telephony, build, app version, display and cell
 * values into one string map under short keys.
 */
package com.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.HashMap;

public class Utils {
	public static boolean hasSDCardMounted() {
		String state = Environment.getExternalStorageState();
		// True only for the read-write mounted state, so a read-only mount returns false.
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	public static String printSDCardRoot() {
		// Returns the path rather than printing it.
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	private static long lastClickTime;   
	
	
	public static boolean isRoot() {
		boolean bool = false;

		try {
			// True if either su path exists. An exception during the check leaves the result
			// false.
			if ((!new File("/system/bin/su").exists())
					&& (!new File("/system/xbin/su").exists())) {
				bool = false;
			} else {
				bool = true;
			}
		} catch (Exception e) {

		}
		return bool;
	}

	/**
	 * 获取手机详细信息
	 * 
	 * @throws NameNotFoundException
	 * @throws ClassCastException
	 */
	public static HashMap<String,String> getPhoneInfo(Context context) throws PackageManager.NameNotFoundException, ClassCastException {
		TelephonyManager tel = (TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		HashMap<String,String> info=new HashMap<String,String>();
		// Reads the value stored under the ANDROID_ID key through the settings content resolver.
		info.put("did",  Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		// These telephony getters can return null, and HashMap keeps the key with a null value
		// rather than dropping it.
		info.put("dnumber",  tel.getLine1Number());
		info.put("dimei",  tel.getDeviceId());
		info.put("dimsi",  tel.getSubscriberId());
		info.put("dnetname",  tel.getNetworkOperatorName());
		info.put("dnettype",  tel.getNetworkType()+"");
		info.put("dsdk",  android.os.Build.VERSION.SDK_INT+"");
		info.put("dversion",  android.os.Build.VERSION.RELEASE+"");
		info.put("dmodel",  android.os.Build.MODEL+"");
		// If the package is not found, getPackageInfo throws NameNotFoundException, which
		// propagates to the caller and no map is returned.
		info.put("dappversion",  context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		info.put("dheight", dm.heightPixels+"");
		info.put("dwidth",  dm.widthPixels+"");
		// Numbers are stored as text, so a density of 480 becomes "480".
		info.put("ddpi",  dm.densityDpi+"");
		GsmCellLocation loca = null;
		try {
			// On non-GSM networks the cell location is another subclass, and without service or
			// permission it is null; then lac and cid become "0".
			loca = (GsmCellLocation) tel.getCellLocation();
			info.put("dlac",  loca.getLac()+"");
			info.put("dcid",  loca.getCid()+"");
		} catch (ClassCastException | NullPointerException e) {
			info.put("dlac",  0+"");
			info.put("dcid",  0+"");
			e.printStackTrace();
		}
		// Gives whole seconds since the epoch, because the division runs before the string
		// concatenation and drops the remainder, so 12345 ms gives "12".
		info.put("date",  System.currentTimeMillis() / 1000+"");
		return info;
	}

}
