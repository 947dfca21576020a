/*
 * Loads every call-log entry as RecentModel objects off the main thread through MyDataModels, then
 * hands the list to the listener on the main thread.
 */
package com.welvobex.phonebookios9.threads;

import android.content.Context;
import android.os.AsyncTask;

import com.welvobex.phonebookios9.models.MyDataModels;
import com.welvobex.phonebookios9.models.RecentModel;

import java.util.List;

public class CallLogDetailTask extends AsyncTask<Void, Void, List<RecentModel>> {
    private Context mContext;
    private OnCommunicatorTaskListener mListener;

    public interface OnCommunicatorTaskListener {
        void onPostExcute(List<RecentModel> listRecent);
    }

    public CallLogDetailTask(Context context, OnCommunicatorTaskListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<RecentModel> doInBackground(Void... params) {

       return MyDataModels.getAllCallLogDetails(mContext);
    }

    @Override
    protected void onPostExecute(List<RecentModel> listRecent) {
        // The listener is called without a null check, so the constructor must receive a non-null
        // one; it gets the list exactly as returned.
        mListener.onPostExcute(listRecent);
        super.onPostExecute(listRecent);
    }
}
