/*
 * Loads all contacts' details off the main thread through MyDataModels and passes the resulting
 * list to the listener on the main thread once the work finishes.
 */
package com.welvobex.phonebookios9.threads;

import android.content.Context;
import android.os.AsyncTask;

import com.welvobex.phonebookios9.models.ContactModel;
import com.welvobex.phonebookios9.models.MyDataModels;

import java.util.List;

public class ContactsDetailTask extends AsyncTask<Void, Void, List<ContactModel>> {
    private Context mContext;
    private OnCommunicatorTaskListener mListener;

    public ContactsDetailTask(Context mContext, OnCommunicatorTaskListener mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
    }

    public interface OnCommunicatorTaskListener {
        void onPostExcute(List<ContactModel> listContacts);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<ContactModel> doInBackground(Void... params) {
        return MyDataModels.getAllContactsDetail(mContext);
    }

    @Override
    protected void onPostExecute(List<ContactModel> listContacts) {
        // A null listener given to the constructor makes this throw; the listener receives the
        // list exactly as getAllContactsDetail returned it.
        mListener.onPostExcute(listContacts);
        super.onPostExecute(listContacts);
    }
}
