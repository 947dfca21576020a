/*
 * Static helpers that vibrate the device for 500 ms or a short 50 ms tap, and test whether the
 * running API level is strictly above a given level.
 */
package com.welvobex.phonebookios9.utils;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;

public class DeviceUtil {

	public static void runVibrate(Context context) {
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(500);
	}

	public static void runVibrateDot(Context context) {
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(50);
	}

	public static boolean checkVersionBigger(int versionEquals){
		return Build.VERSION.SDK_INT > versionEquals;
	}
}
