/*
 * Persists app flags and small JSON records in three private SharedPreferences files. "callpref"
 * holds call-state flags, feature switches, and generic string or boolean keys chosen by callers.
 * "FirtInstall" holds the first-run marker, and "pref_favorites" holds Gson JSON for the favorites
 * list and the user's own contact. Every write uses commit(), so it is on disk before the call
 * returns. The call-state flags read as false when never set, while the enable switches and ISLOCK
 * read as true.
 */
package com.welvobex.phonebookios9.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.welvobex.phonebookios9.models.ContactModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SharedPreferencesUtil {
	
	/**
	 * commit() blocks until the value is persisted; its success result is ignored.
	 */
	public static void setAppRunning(Context context, boolean isRunning) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("callpref", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("STATE_APP_RUNNING", isRunning);
		editor.commit();
	}

	/**
	 * Reads false if setAppRunning has never run.
	 */
	public static boolean isAppRunning(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("callpref", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("STATE_APP_RUNNING", false);
	}

	public static void setOpenContact(Context context, boolean isOpen) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("callpref", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("STATE_OPEN_CONTACT", isOpen);
		editor.commit();
	}

	public static boolean isOpenContact(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("callpref", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("STATE_OPEN_CONTACT", false);
	}

	public static void setOpenAddNewContact(Context context, boolean isOpen) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("callpref", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("STATE_OPEN_ADD_CONTACT", isOpen);
		editor.commit();
	}

	public static boolean isOpenAddNewContact(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("callpref", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("STATE_OPEN_ADD_CONTACT", false);
	}

	public static void setStateIncomingCall(Context context, boolean isIncoming) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("callpref", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("STATE_INCOMMING", isIncoming);
		editor.commit();
	}

	/**
	 * The key must match the literal written by setStateIncomingCall exactly.
	 */
	public static boolean isStateIncommingCall(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("callpref", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("STATE_INCOMMING", false);
	}

	public static void setStateOutgoingCall(Context context, boolean isOutgoing) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("callpref", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("STATE_OUTGOING", isOutgoing);
		editor.commit();
	}

	public static boolean isStateOutgoingCall(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("callpref", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("STATE_OUTGOING", false);
	}

	public static void setStateOffHookCall(Context context, boolean isOffHook) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("callpref", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("STATE_OFFHOOK", isOffHook);
		editor.commit();
	}

	public static boolean isStateOffHookCall(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("callpref", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("STATE_OFFHOOK", false);
	}

	/**
	 * Returns true until setAppInstalled has stored 1; any nonzero value counts as installed.
	 */
	public static boolean checkFirstInstallApp(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("FirtInstall", Context.MODE_PRIVATE);
		int checkFirst = sharedPref.getInt("check", 0);
		if (checkFirst == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Nothing in this class clears the marker, so checkFirstInstallApp stays false after this
	 * call.
	 */
	public static void setAppInstalled(Context context) {
		SharedPreferences pref = context.getSharedPreferences("FirtInstall", Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putInt("check", 1);
		editor.commit();
	}

	/**
	 * Save Str to PrefManager
	 * 
	 */
	public static void saveStrPref(Context ctx, String key, String value) {
		// Generic keys share "callpref" with the fixed keys in this class, so a caller passing
		// "STATE_OFFHOOK" would overwrite that flag.
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("callpref", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Get Str from PrefManager
	 * 
	 */
	public static String getStrPrf(Context ctx, String key) {
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("callpref", Context.MODE_PRIVATE);
		// A missing key reads as "", the same as a stored empty string.
		return sharedPreferences.getString(key, "");
	}

	/**
	 * Get bool from PrefManager
	 * 
	 */
	public static Boolean getBoolPrf(Context ctx, String key) {
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("callpref", Context.MODE_PRIVATE);
		// The return type is boxed, but the default false means the result is never null.
		return sharedPreferences.getBoolean(key, false);
	}

	/**
	 * Save bool to PrefManager
	 * 
	 */
	public static void saveBoolPref(Context ctx, String key, boolean value) {
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("callpref", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void setEnableIncomming(Context context, Boolean enabled) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("callpref", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("KEY_INCOMMING", enabled);
		editor.commit();
	}

	/**
	 * A missing key reads as true, so incoming handling stays enabled until it is explicitly set
	 * to false.
	 */
	public static boolean isEnableIncomming(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("callpref", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("KEY_INCOMMING", true);
	}

	public static void setEnableOutgoing(Context context, Boolean enabled) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("callpref", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("KEY_OUTGOING", enabled);
		editor.commit();
	}

	public static boolean isEnableOutgoing(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("callpref", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("KEY_OUTGOING", true);
	}

	public static void setEnableSound(Context context, boolean enabled) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("callpref", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("ENABLE_SOUND", enabled);
		editor.commit();
	}

	/**
	 * Sound is on by default, for the same reason.
	 */
	public static boolean isEnableSound(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("callpref", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("ENABLE_SOUND", true);
	}
	
	/**
	 * LockscreenUtil reads this below API 16 in place of KeyguardManager. It means "secure" until
	 * it is set to false.
	 */
	public static boolean isKeyguardSecure(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("callpref", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("ISLOCK", true);
	}

	public static void setKeyguardSecure(Context context, boolean secure) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("callpref", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("ISLOCK", secure);
		editor.commit();
	}

	/**
	 * Save listContactFavorite to PrefManager as JSON
	 * 
	 * @param : listContactFavorite
	 *            List ContactModel
	 * 
	 */
	public static void saveListFavorites(Context ctx, List<ContactModel> listContactFavorite) {
		// The whole list is serialized to one string and replaces any earlier value. If
		// serializing runs out of memory, the error is logged, and the stored list stays as it was
		// because the write is never reached.
		try {
			SharedPreferences pref = ctx.getSharedPreferences("pref_favorites", Context.MODE_PRIVATE);
			Editor editor = pref.edit();
			Gson gson = new Gson();
			String jsonText = gson.toJson(listContactFavorite);
			editor.putString("KEY_FAVORITE_PREF", jsonText);
			editor.commit();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Add contactModel to the favorites in PrefManager
	 * 
	 * @param : contactModel
	 * @return: true when added, false when its phone number is already a favorite
	 * 
	 */
	public static boolean saveFavorites(Context ctx, ContactModel contactModel) {
		boolean contactExist = false;
		// getListFavorites returns null when nothing is stored yet, so an empty list is started
		// here.
		List<ContactModel> listFavorites = getListFavorites(ctx);
		if (listFavorites == null)
			listFavorites = new ArrayList<ContactModel>();

		// Duplicates are found by phone number only. For example, with "123" stored, adding
		// another "123" returns false and writes nothing. The new contact's number must be
		// non-null.
		for (ContactModel mContactModel : listFavorites) {
			if (contactModel.getPhoneNumber().equals(mContactModel.getPhoneNumber())) {
				return false;
			}
		}

		// setAvatar(null) is called on the caller's own object, not on a copy. The caller
		// therefore sees the cleared avatar, and no avatar value goes into the stored JSON.
		if (contactModel.getAvatar() != null) {
			contactModel.setAvatar(null);
		}

		// The full list is rewritten. With "123" stored, adding "456" saves a list of two.
		listFavorites.add(contactModel);
		saveListFavorites(ctx, listFavorites);
		contactExist = true;

		// This point is reached only after the add, so true means the contact was added.
		return contactExist;
	}

	/**
	 * Get list of favorites from PrefManager
	 * 
	 * @return value from PrefManager
	 * 
	 */
	public static List<ContactModel> getListFavorites(Context ctx) {
		List<ContactModel> listContactFavorite = new ArrayList<ContactModel>();
		Gson gson = new Gson();
		SharedPreferences pref = ctx.getSharedPreferences("pref_favorites", Context.MODE_PRIVATE);
		// When the key is absent, jsonText is null, and Gson returns null for null input. The
		// method then returns null, not the empty list it started with. Only malformed JSON leaves
		// that empty list, because the exception is caught.
		String jsonText = pref.getString("KEY_FAVORITE_PREF", null);
		try {
			Type type = new TypeToken<List<ContactModel>>() {
			}.getType();
			listContactFavorite = gson.fromJson(jsonText, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return listContactFavorite;
	}

	/**
	 * Get myInfo from PrefManager
	 * 
	 * @return value from PrefManager
	 * 
	 */
	public static ContactModel getMyInfo(Context ctx) {
		ContactModel contactModel = null;
		Gson gson = new Gson();
		SharedPreferences pref = ctx.getSharedPreferences("pref_favorites", Context.MODE_PRIVATE);
		// This yields null when nothing is stored or the stored JSON is malformed.
		String jsonText = pref.getString("KEY_MYINFO_PREF", null);
		try {
			Type type = new TypeToken<ContactModel>() {
			}.getType();
			contactModel = gson.fromJson(jsonText, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return contactModel;
	}

	/**
	 * Save myInfo to PrefManager as JSON
	 * 
	 * @param : contactModel
	 * 
	 */
	public static void saveMyInfo(Context ctx, ContactModel contactModel) {
		// It is stored under its own key in the favorites file, so saving it leaves the favorites
		// list untouched.
		SharedPreferences pref = ctx.getSharedPreferences("pref_favorites", Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		Gson gson = new Gson();
		String jsonText = gson.toJson(contactModel);
		editor.putString("KEY_MYINFO_PREF", jsonText);
		editor.commit();
	}
}
