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
        void onPostExcute(List<RecentModel> remove_repeat_call);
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
                RecentModel newRecenModel = new RecentModel();
                boolean missedCall = false;
                // For example, an entry with four calls, one of them missed, becomes a new entry
                // holding just that one call. The same TimeCallModel object is reused, not copied.
                for (TimeCallModel timeCallModel : recentModel.getListTimeCall()) {
                    if (timeCallModel.getCallType() == CallLog.Calls.MISSED_TYPE) {
                        missedCall = true;
                        newRecenModel.getListTimeCall().add(timeCallModel);
                    }
                }
                // Entries with no missed calls are dropped. The input order is kept.
                if (missedCall) {
                    newRecenModel.setContactId(recentModel.getContactId());
                    newRecenModel.setAvatar(recentModel.getAvatar());
                    newRecenModel.setMyInfo(recentModel.isMyInfo());
                    newRecenModel.setPhoneNumber(recentModel.getPhoneNumber());
                    newRecenModel.setName(recentModel.getName());
                    newRecenModel.setTypePhone(recentModel.getTypePhone());
                    listRecentModel.add(newRecenModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listRecentModel;
    }

    @Override
    protected void onPostExecute(List<RecentModel> remove_repeat_call) {
        mListener.onPostExcute(remove_repeat_call);
        super.onPostExecute(remove_repeat_call);
    }
}
