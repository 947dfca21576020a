/*
 * Fetches the favorite contacts through MyDataModels on a worker thread and delivers the list to
 * the listener on the main thread, so callers can update views inside onPostExcute.
 */
package com.welvobex.phonebookios9.threads;

import android.content.Context;
import android.os.AsyncTask;

import com.welvobex.phonebookios9.models.ContactModel;
import com.welvobex.phonebookios9.models.MyDataModels;

import java.util.List;

public class FavoriteDetailTask extends AsyncTask<Void, Void, List<ContactModel>> {
    private Context mContext;
    private OnCommunicatorTaskListener mListener;

    public FavoriteDetailTask(Context mContext, OnCommunicatorTaskListener mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
    }

    public interface OnCommunicatorTaskListener {
        void onPostExcute(List<ContactModel> favoriteContacts);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<ContactModel> doInBackground(Void... params) {
        return MyDataModels.getAllFavoriteContact(mContext);
    }

    @Override
    protected void onPostExecute(List<ContactModel> listContactFavorite) {
        // The listener must be non-null; it gets getAllFavoriteContact's result unchanged, whether
        // empty or not.
        mListener.onPostExcute(listContactFavorite);
        super.onPostExecute(listContactFavorite);
    }
}
