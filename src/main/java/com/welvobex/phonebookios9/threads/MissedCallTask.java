package com.welvobex.phonebookios9.threads;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.CallLog;

import com.welvobex.phonebookios9.models.RecentModel;
import com.welvobex.phonebookios9.models.TimeCallModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a list holding only the missed calls of the recent list passed as the first parameter.
 */
public class MissedCallTask extends AsyncTask<List<RecentModel>, Void, List<RecentModel>> {
    private Context mContext;
    private OnCommunicatorTaskListener mListener;

    public interface OnCommunicatorTaskListener {
        void onPostExcute(List<RecentModel> listMissedCall);
    }

    public MissedCallTask(Context context, OnCommunicatorTaskListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<RecentModel> doInBackground(List<RecentModel>... params) {
        List<RecentModel> listRecentModel = new ArrayList<>();
        try {
            // A missing or null params[0], or any failure in the loop, is caught. The list built
            // so far is then returned, never null.
            for (RecentModel recentModel : params[0]) {
                RecentModel newRecentModel = new RecentModel();
                boolean missedCall = false;
                // For example, an entry with four calls, one of them missed, becomes a new entry
                // holding just that one call. The same TimeCallModel object is reused, not copied.
                for (TimeCallModel timeCallModel : recentModel.getListTimeCall()) {
                    if (timeCallModel.getCallType() == CallLog.Calls.MISSED_TYPE) {
                        missedCall = true;
                        newRecentModel.getListTimeCall().add(timeCallModel);
                    }
                }
                // Entries with no missed calls are dropped. The input order is kept.
                if (missedCall) {
                    newRecentModel.setContactId(recentModel.getContactId());
                    newRecentModel.setAvatar(recentModel.getAvatar());
                    newRecentModel.setMyInfo(recentModel.isMyInfo());
                    newRecentModel.setPhoneNumber(recentModel.getPhoneNumber());
                    newRecentModel.setName(recentModel.getName());
                    newRecentModel.setTypePhone(recentModel.getTypePhone());
                    listRecentModel.add(newRecentModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listRecentModel;
    }

    @Override
    protected void onPostExecute(List<RecentModel> listMissedCall) {
        mListener.onPostExcute(listMissedCall);
        super.onPostExecute(listMissedCall);
    }
}
