/*
 * Shows the device call history in a swipeable list with a toggle between all calls and missed
 * calls. Tapping a row dials the number, swiping deletes every log entry for it, and the info
 * action goes to the host activity. Data comes from the static cache in Var. initData builds the
 * adapter at once when that cache has entries, while onResume runs CallLogDetailTask when the
 * cache is empty or Var.isCalled is set, then replaces the cache and rebuilds the adapter. After
 * either load, MissedCallTask runs on the full list and its result fills the missed list.
 */
package com.welvobex.phonebookios9.fragments;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.welvobex.phonebookios9.R;
import com.welvobex.phonebookios9.adapters.RecentsAdapter;
import com.welvobex.phonebookios9.bases.BaseFragment;
import com.welvobex.phonebookios9.bases.BaseSwipeListViewListener;
import com.welvobex.phonebookios9.configs.Constant;
import com.welvobex.phonebookios9.configs.Var;
import com.welvobex.phonebookios9.models.BaseContactModel;
import com.welvobex.phonebookios9.models.MyDataModels;
import com.welvobex.phonebookios9.models.RecentModel;
import com.welvobex.phonebookios9.threads.CallLogDetailTask;
import com.welvobex.phonebookios9.threads.MissedCallTask;
import com.welvobex.phonebookios9.utils.CallUtil;
import com.welvobex.phonebookios9.utils.ToastUtil;
import com.welvobex.phonebookios9.widgets.listviews.SwipeListView;
import com.welvobex.phonebookios9.widgets.others.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link BaseFragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link RecentsFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link RecentsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RecentsFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    /**
     * Full call list; after a load it is the same object as Var.mListRecent, so removals here also
     * change the shared cache.
     */
    private List<RecentModel> mListRecentsAll;
    /**
     * The list backing the adapter, an alias of mListRecentsAll or mListRecentMissed rather than a
     * copy; starts empty so lookups before any load do not hit null.
     */
    private List<RecentModel> mListRecents = new ArrayList<>();
    /**
     * Null until MissedCallTask reports its result.
     */
    private List<RecentModel> mListRecentMissed;
    private RecentsAdapter mRecentsAdapter;
    private MissedCallTask mMissedCallTask;
    /**
     * Set in onCheckedChanged; the delete handler built in onResume reads it to decide which
     * backing lists to remove the row from.
     */
    private boolean isAllContact = true;

    // layout
    private SwipeListView ltvFragmentRecentsCall;
    private RadioButton rdbFragmentRecentsAll;
    private RadioButton rdbFragmentRecentsMissed;
    private ProgressWheel mDialog;
    /**
     * Kept so onDetach can cancel a load still in progress.
     */
    private CallLogDetailTask mCallDetailTask;

    public RecentsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment RecentsFragment.
     */
    public static RecentsFragment newInstance(String param1, String param2) {
        RecentsFragment fragment = new RecentsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_recents, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
            // Reloads from the call log only when Var.isCalled is set or nothing is cached yet;
            // otherwise the adapter built in initData stays in place.
            if (Var.isCalled || Var.mListRecent.size() == 0) {
                mCallDetailTask = new CallLogDetailTask(getActivity(), new CallLogDetailTask.OnCommunicatorTaskListener() {
                    @Override
                    public void onPostExcute(List<RecentModel> recentModels) {
                        // Resets the toggle to All because the adapter below is rebuilt on the
                        // full list; if the button was not already checked, onCheckedChanged runs
                        // here, before the new lists are assigned.
                        rdbFragmentRecentsAll.setChecked(true);
                        mDialog.setVisibility(View.GONE);
                        // Accepts the result when the cache was empty and the task found entries,
                        // or when a call was flagged and the result is non-empty. Example: cache 0
                        // and result 12 is accepted, while an empty result keeps the old cache and
                        // adapter.
                        if ((Var.mListRecent.size() == 0 && recentModels.size() > 0 && recentModels.size() != Var.mListRecent.size()) || (Var.isCalled && recentModels.size() > 0)) {
                            // Clearing the flag makes the next onResume skip the reload unless
                            // something sets it again.
                            Var.isCalled = false;
                            Var.mListRecent = recentModels;
                            mListRecentsAll = recentModels;
                            mListRecents = mListRecentsAll;
                            mRecentsAdapter = new RecentsAdapter(getActivity(), mListRecents, ltvFragmentRecentsCall, new RecentsAdapter.IOnItemRightClickListener() {
                                @Override
                                public void onRightClick(View v, int position) {
                                    // Deletes from the call log provider first; the in-memory
                                    // lists change only when the returned value is zero or more.
                                    int delValue = MyDataModels.deleteAllCallLogFromPhoneNumber(getActivity(), mListRecents.get(position).getPhoneNumber());
                                    if (delValue >= 0) {
                                        // Taken once: the shown list is one of the lists below, so a
                                        // removal shifts its rows.
                                        RecentModel deleted = mListRecents.get(position);
                                        // With All shown, position indexes mListRecentsAll, so the
                                        // type of the row's first time entry decides whether it
                                        // must also leave the missed list.
                                        if (isAllContact) {
                                            try {
                                                if (mListRecentsAll.get(position).getListTimeCall().get(0).getCallType() == CallLog.Calls.MISSED_TYPE)
                                                    mListRecentMissed.remove(mListRecents.get(position));
                                                mListRecentsAll.remove(mListRecents.get(position));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // With Missed shown, the row is taken out of the full
                                            // list as well as the missed list, keeping both
                                            // toggles consistent.
                                            try {
                                                mListRecentsAll.remove(mListRecents.get(position));
                                                mListRecentMissed.remove(mListRecents.get(position));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        try {
                                            // Removal by object means that if the shown list
                                            // already lost the row through its alias above, this
                                            // call changes nothing.
                                            mListRecents.remove(deleted);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        mRecentsAdapter.notifyDataSetChanged();
                                        // Collapses any row left swiped open after the list
                                        // redraws.
                                        ltvFragmentRecentsCall.closeOpenedItems();
                                    }
                                }

                                @Override
                                public void onInfoClicked(RecentModel recentModel) {
                                    // Passes the row to the host activity, with KEY_INFO_RECENTS
                                    // as the type.
                                    mListener.onItemContactFragmentClicked(recentModel, Constant.KEY_INFO_RECENTS);
                                }
                            });
                            ltvFragmentRecentsCall.setAdapter(mRecentsAdapter);
                            // The missed list is derived from the full list after the adapter is
                            // shown; until this task reports back, mListRecentMissed keeps its
                            // previous value.
                            mMissedCallTask = new MissedCallTask(getActivity(), new MissedCallTask.OnCommunicatorTaskListener() {
                                @Override
                                public void onPostExcute(List<RecentModel> missedCalls) {
                                    mListRecentMissed = missedCalls;
                                }
                            });
                            mMissedCallTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mListRecentsAll);
                        }

                    }
                });
                // THREAD_POOL_EXECUTOR lets the task run in parallel instead of queuing behind
                // other AsyncTasks on the default serial executor.
                mCallDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement the interface; otherwise attaching fails with a
            // ClassCastException naming the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cancels any load still running, with interruption, since the task callbacks use this
        // fragment's views and mListener.
        if (mCallDetailTask != null)
            mCallDetailTask.cancel(true);

        if (mMissedCallTask != null)
            mMissedCallTask.cancel(true);

        mListener = null;
        mDialog.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initView(View view) {
        // Binds the views and routes both radio buttons to onCheckedChanged; initData relies on
        // these fields being set.
        mDialog = (ProgressWheel) view.findViewById(R.id.dialog);
        rdbFragmentRecentsAll = (RadioButton) view.findViewById(R.id.rdb_fragment_recents__all);
        rdbFragmentRecentsMissed = (RadioButton) view.findViewById(R.id.rdb_fragment_recents__missed);
        ltvFragmentRecentsCall = (SwipeListView) view.findViewById(R.id.ltv_fragment_recents__call);
        // A long press does not open a row's swipe view.
        ltvFragmentRecentsCall.setSwipeOpenOnLongPress(false);
        rdbFragmentRecentsAll.setOnCheckedChangeListener(this);
        rdbFragmentRecentsMissed.setOnCheckedChangeListener(this);
        ltvFragmentRecentsCall.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onClickFrontView(int position) {
                super.onClickFrontView(position);
                try {
                    // Position indexes mListRecents, so the tap dials the number from whichever
                    // list is shown; any failure shows a toast instead.
                    CallUtil.callOutGoing(getActivity(), mListRecents.get(position).getPhoneNumber());
                } catch (Exception e) {
                    ToastUtil.showToast(getActivity(), "Can't call this phone number");
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Shows the cached list immediately when Var.mListRecent has entries; with an empty cache
        // nothing is built here and the load in onResume supplies the adapter.
        if (Var.mListRecent.size() > 0) {
            mListRecentsAll = Var.mListRecent;
            mListRecents = mListRecentsAll;
            mRecentsAdapter = new RecentsAdapter(getActivity(), mListRecents, ltvFragmentRecentsCall, new RecentsAdapter.IOnItemRightClickListener() {
                @Override
                public void onRightClick(View v, int position) {
                    int delValue = MyDataModels.deleteAllCallLogFromPhoneNumber(getActivity(), mListRecents.get(position).getPhoneNumber());
                    // A position past the end moves to the last row, so a position of 5 in a 5-row
                    // list becomes 4.
                    if (position >= mListRecents.size()) {
                        position = mListRecents.size() - 1;
                    }
                    if (delValue >= 0) {
                        // Taken once: the shown list is one of the lists below, so a removal shifts its rows.
                        RecentModel deleted = mListRecents.get(position);
                        try {
                            // Removes the row from each backing list by object, each in its own
                            // try so a failure on one list does not stop the other.
                            mListRecentsAll.remove(deleted);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            mListRecentMissed.remove(deleted);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Then from the shown list; when it aliases a list already cleared above,
                        // this removal does nothing.
                        mListRecents.remove(deleted);
                        mRecentsAdapter.notifyDataSetChanged();
                        ltvFragmentRecentsCall.closeOpenedItems();
                    }
                }

                @Override
                public void onInfoClicked(RecentModel recentModel) {
                    mListener.onItemContactFragmentClicked(recentModel, Constant.KEY_INFO_RECENTS);
                }
            });
            ltvFragmentRecentsCall.setAdapter(mRecentsAdapter);
            // Hides the progress wheel because cached data is already on screen.
            mDialog.setVisibility(View.GONE);
            mMissedCallTask = new MissedCallTask(getActivity(), new MissedCallTask.OnCommunicatorTaskListener() {
                @Override
                public void onPostExcute(List<RecentModel> missedCalls) {
                    mListRecentMissed = missedCalls;
                }
            });
            // Derives the missed list from the cached full list in the background.
            mMissedCallTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mListRecentsAll);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button acts, so the unchecked partner's callback is ignored and
        // each switch is handled once.
        if (isChecked) {
            if (buttonView == rdbFragmentRecentsAll) {
                // Swapping the reference makes the tap and delete handlers index into the newly
                // shown list, and the adapter is given the same list.
                mListRecents = mListRecentsAll;
                if (mRecentsAdapter != null) {
                    mRecentsAdapter.changeAllCall(mListRecentsAll);
                }
                isAllContact = true;
            } else if (buttonView == rdbFragmentRecentsMissed) {
                mListRecents = mListRecentMissed;
                if (mRecentsAdapter != null) {
                    mRecentsAdapter.changeMissedCall(mListRecentMissed);
                }
                // Tells the delete handler built in onResume that rows now come from the missed
                // list.
                isAllContact = false;
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Declared for the host activity to implement; this class never calls it.
         */
        void onFragmentInteraction(Uri uri);

        /**
         * Called by the info action with the tapped RecentModel and KEY_INFO_RECENTS as the type.
         */
        void onItemContactFragmentClicked(BaseContactModel baseContactModel, int type);
    }
}
