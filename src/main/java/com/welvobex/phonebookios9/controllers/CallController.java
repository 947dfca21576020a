/*
 * Keeps one shared instance that starts and stops three Android services: the incoming ringing
 * screen, the off-hook screen and the outgoing call service. Every start and stop goes through the
 * Context captured by the first getInstance(Context) call, so that call must come before any other
 * use. The outgoing and off-hook intents are built once and reused, while the incoming intent is
 * rebuilt on each call. Each stop method blocks its caller for 200 ms before stopping the service.
 */
package com.welvobex.phonebookios9.controllers;

import android.content.Context;
import android.content.Intent;

import com.welvobex.phonebookios9.services.IncommingRingingCallScreenService;
import com.welvobex.phonebookios9.services.OffHookCallScreenService;
import com.welvobex.phonebookios9.services.OutGoingCallService;

public class CallController {
  /**
   * Set only by the first getInstance call, and stays null if that call passed null.
   */
  private Context  mContext = null;
  private static CallController mInstance;
  private Intent incommingIntent;
  private Intent outgoingIntent;
  private Intent  offHookIntent;

  private CallController() {
    mContext = null;
  }

  private CallController(Context context) {
    mContext = context;
  }

  /**
   * Builds the instance only on the first call; the context passed to any later call is ignored.
   */
  public static CallController getInstance(Context context) {
    if (mInstance == null) {
      if(context!=null){
        mInstance = new CallController(context);
      }else{
        mInstance = new CallController();
      }
    }
    return mInstance;
  }
  /**
   * Returns null until getInstance(Context) has run once.
   */
  public static CallController getInstance() {
   return mInstance;
  }
  public void startIncommingService() {
    Intent startIntent = new Intent(mContext, IncommingRingingCallScreenService.class);
    mContext.startService(startIntent);
  }

  public void stopIncommingService() {
    try {
      // Waits 200 ms on the calling thread; if interrupted, the trace is printed and the stop
      // still goes ahead.
      Thread.sleep(200);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    Intent stopIntent = new Intent(mContext, IncommingRingingCallScreenService.class);
    mContext.stopService(stopIntent);
  }
  public void startOutgoingService() {
    // Built lazily and cached, so stopOutgoingService reuses the same intent.
    if (outgoingIntent == null) {
      outgoingIntent = new Intent(mContext, OutGoingCallService.class);
    }
    mContext.startService(outgoingIntent);
  }

  public void stopOutgoingService() {
    try {
      Thread.sleep(200);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    if (outgoingIntent == null) {
      outgoingIntent = new Intent(mContext, OutGoingCallService.class);
    }

    mContext.stopService(outgoingIntent);
  }
  public void startOffHookService() {
    // Lazily built and cached, shared with stopOffHookService.
    if (offHookIntent == null) {
      offHookIntent = new Intent(mContext, OffHookCallScreenService.class);
    }
    mContext.startService(offHookIntent);
  }

  public void stopOffHookService() {
    try {
      Thread.sleep(200);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    if (offHookIntent == null) {
      offHookIntent = new Intent(mContext, OffHookCallScreenService.class);
    }
    mContext.stopService(offHookIntent);
  }
}
