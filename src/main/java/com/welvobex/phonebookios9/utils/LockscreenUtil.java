/*
 * Turns the system keyguard off or back on, depending on whether the device lock is secure.
 * setLockGuard first builds a fresh KeyguardManager and lock through initKeyguardService, then
 * asks isStandardKeyguardState, then calls setStandardKeyguardState. The manager and lock are
 * static, so every instance and caller shares the one lock. The context stored in the singleton is
 * used only for the security check and the status bar height.
 */
package com.welvobex.phonebookios9.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public class LockscreenUtil {
	private Context mContext = null;
	/**
	 * Set together by initKeyguardService; when that call gets a non-null manager, it also leaves
	 * a non-null lock, and setStandardKeyguardState relies on this.
	 */
	private static KeyguardManager mKeyManager = null;
	private static KeyguardManager.KeyguardLock mKeyLock = null;
	private static LockscreenUtil mLockscreenUtilInstance;

	private LockscreenUtil() {
		mContext = null;
	}

	private LockscreenUtil(Context context) {
		mContext = context;
	}

	/**
	 * The first call fixes the stored context, and later contexts are ignored. If that first
	 * context is null, the methods that read mContext cannot work.
	 */
	public static LockscreenUtil getInstance(Context context) {
		if (mLockscreenUtilInstance == null) {
			if (context != null) {
				mLockscreenUtilInstance = new LockscreenUtil(context);
			} else {
				mLockscreenUtilInstance = new LockscreenUtil();
			}
		}
		return mLockscreenUtilInstance;
	}

	/**
	 * From API 16 the secure flag comes from KeyguardManager. Below that it comes from the ISLOCK
	 * preference, which reads as true until it is set.
	 */
	private boolean isStandardKeyguardState() {
		boolean isStandardKeyguard = false;
		KeyguardManager keyManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
		if (keyManager != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				isStandardKeyguard = keyManager.isKeyguardSecure();
			} else {
				isStandardKeyguard = SharedPreferencesUtil.isKeyguardSecure(mContext);
			}
		}
		
		return isStandardKeyguard;
	}

	private boolean isSoftKeyAvail(Context context) {
		// A one-element array lets the anonymous listener write a result that the enclosing method
		// can read. The context must be an Activity, or the cast fails.
		final boolean[] isSoftkey = { false };
		final View activityRootView = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// This is the decor root height minus the content height. For example, 1920 − 1776
				// = 144, which is over 100, so the flag is set.
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
				if (heightDiff > 100) { // virtual keyboard exists
					isSoftkey[0] = true;
				}
			}

		});
		return isSoftkey[0];
	}

	/**
	 * Looks up the framework's status_bar_height dimen by name; getIdentifier returns 0 when it is
	 * absent, leaving the result at 0 px.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = mContext.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Replaces the shared manager and lock on every call, re-enabling the keyguard through the old
	 * lock first, since the new lock can't undo what the old one disabled. The lock comes from
	 * this call's context, not the singleton's.
	 */
	public static void initKeyguardService(Context context) {
		if (mKeyManager != null) {
			mKeyManager = null;
		}
		mKeyManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		if (mKeyManager != null) {
			if (mKeyLock != null) {
				mKeyLock.reenableKeyguard();
				mKeyLock = null;
			}
			mKeyLock = mKeyManager.newKeyguardLock("IN");
		}
	}

	/**
	 * Pass true to re-enable the keyguard and false to disable it; both act on the lock created by
	 * the last initKeyguardService call.
	 */
	public static void setStandardKeyguardState(boolean isStart) {
		if (isStart) {
			if (mKeyLock != null) {
				mKeyLock.reenableKeyguard();
			}
		} else {
			if (mKeyManager != null) {
				mKeyLock.disableKeyguard();
			}
		}
	}
	
	/**
	 * Secure lock leads to a disabled keyguard; a non-secure lock leads to a re-enabled one.
	 */
	public void setLockGuard(Context context){
		initKeyguardService(context);
		if(getInstance(mContext).isStandardKeyguardState()){
			setStandardKeyguardState(false);
		}
		else {
			setStandardKeyguardState(true);
		}
	}
	
	
}
