/*
 * Seeds preferences each time the process starts. When checkFirstInstallApp returns true, it
 * records the install and turns the incoming and outgoing settings on. Whenever no own-contact is
 * stored, it saves a placeholder named "My Name" that is flagged as the user's own info.
 */
package com.welvobex.phonebookios9;

import android.app.Application;

import com.welvobex.phonebookios9.models.ContactModel;
import com.welvobex.phonebookios9.utils.SharedPreferencesUtil;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		
		//check first run install app
		if(SharedPreferencesUtil.checkFirstInstallApp(this)){
			SharedPreferencesUtil.setAppInstalled(this);
			SharedPreferencesUtil.setEnableIncomming(this, true);
			SharedPreferencesUtil.setEnableOutgoing(this, true);
		}
		
		//check info of yourself
		if(SharedPreferencesUtil.getMyInfo(this)==null){
			ContactModel contactModel = new ContactModel();
			contactModel.setName("My Name");
			contactModel.setMyInfo(true);
			SharedPreferencesUtil.saveMyInfo(this, contactModel);
		}
	}
	
}
