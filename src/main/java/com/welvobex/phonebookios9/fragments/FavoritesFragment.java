/*
 * Shows the favourite contacts in a swipe list and keeps that list in step with preferences.
 * onAttach takes the hosting activity as the listener. Once the view exists, initView wires the
 * add button and front-view taps. initData then starts FavoriteDetailTask on the thread pool, and
 * its callback builds the adapter, attaches it and hides the progress wheel. mListFavorites is
 * shared by the tap handler, the adapter and the delete handler: a delete removes from it, saves
 * it and then asks the adapter to redraw. onDetach cancels the task and drops the listener.
 */
package com.welvobex.phonebookios9.fragments;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.welvobex.phonebookios9.R;
import com.welvobex.phonebookios9.adapters.FavoritesAdapter;
import com.welvobex.phonebookios9.bases.BaseFragment;
import com.welvobex.phonebookios9.bases.BaseSwipeListViewListener;
import com.welvobex.phonebookios9.configs.Constant;
import com.welvobex.phonebookios9.models.BaseContactModel;
import com.welvobex.phonebookios9.models.ContactModel;
import com.welvobex.phonebookios9.threads.FavoriteDetailTask;
import com.welvobex.phonebookios9.utils.CallUtil;
import com.welvobex.phonebookios9.utils.SharedPreferencesUtil;
import com.welvobex.phonebookios9.widgets.listviews.SwipeListView;
import com.welvobex.phonebookios9.widgets.others.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourites stored in preferences. A tap calls one; swiping it shows Delete; its info button
 * opens Info.
 */
public class FavoritesFragment extends BaseFragment {

    private OnFragmentInteractionListener mListener;
    private SwipeListView ltvFragmentFavoritesCall;
    private ImageButton btnFragmentFavoritesAdd;
    private ProgressWheel mDialog;
    private FavoriteDetailTask mFavoriteDetailTask;
    private FavoritesAdapter mFavoritesAdapter;
    /**
     * Starts empty, so when the task reports null this empty list is what the adapter is given,
     * and the screen shows no rows instead of failing.
     */
    private List<ContactModel> mListFavorites = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorites, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails for an activity that does not implement the interface. Rethrowing
            // with the activity's name points to the host that must implement it at attach time,
            // rather than at the first click.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mFavoriteDetailTask != null) {
            // cancel(true) may interrupt the worker thread if the load is still running when the
            // fragment leaves its activity.
            mFavoriteDetailTask.cancel(true);
        }
        mListener = null;
    }

    @Override
    protected void initView(View view) {
        ltvFragmentFavoritesCall = (SwipeListView) view.findViewById(R.id.ltv_fragment_favorites__call);
        btnFragmentFavoritesAdd = (ImageButton) view.findViewById(R.id.btn_fragment_favorites__add);
        mDialog = (ProgressWheel) view.findViewById(R.id.dialog);

        btnFragmentFavoritesAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFavoriteFragmentClicked();
            }
        });
        ltvFragmentFavoritesCall.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onClickFrontView(int position) {
                // position indexes mListFavorites directly, which holds because the adapter is
                // built from this same list; for example, a tap on the third row dials the number
                // of mListFavorites.get(2).
                CallUtil.callOutGoing(getActivity(), mListFavorites.get(position).getPhoneNumber());
            }
        });
    }

    @Override
    protected void initData() {
        mFavoriteDetailTask = new FavoriteDetailTask(getActivity(), new FavoriteDetailTask.OnCommunicatorTaskListener() {
            @Override
            public void onPostExcute(List<ContactModel> favoriteContacts) {
                // Null means nothing has been stored yet.
                if (favoriteContacts != null) {
                    mListFavorites = favoriteContacts;
                }
                mFavoritesAdapter = new FavoritesAdapter(getActivity(), mListFavorites, ltvFragmentFavoritesCall,
                        new FavoritesAdapter.IOnItemRightClickListener() {
                            @Override
                            public void onRightClick(View v, int position) {
                                // The steps run in order: the item is removed, the shortened list
                                // is written to preferences, the adapter redraws, and then the
                                // swiped-open row is closed. For example, deleting position 1 of
                                // three favourites stores a list of two.
                                mListFavorites.remove(position);
                                SharedPreferencesUtil.saveListFavorites(getActivity(), mListFavorites);
                                mFavoritesAdapter.notifyDataSetChanged();
                                ltvFragmentFavoritesCall.closeOpenedItems();
                            }

                            @Override
                            public void onInfoClicked(ContactModel contactModel) {
                                // Passes KEY_INFO_FAVORITE as the key, which marks the info
                                // request as coming from this screen.
                                mListener.onItemContactFragmentClicked(contactModel, Constant.KEY_INFO_FAVORITE);
                            }
                        });
                ltvFragmentFavoritesCall.setAdapter(mFavoritesAdapter);
                mDialog.setVisibility(View.GONE);
            }
        });
        // Runs on the shared thread pool rather than the serial executor that AsyncTask uses by
        // default, so this load does not wait behind other queued tasks.
        mFavoriteDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Implemented by the host activity. This fragment calls onFavoriteFragmentClicked for the add
     * button and onItemContactFragmentClicked for info; it never calls onFragmentInteraction.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void onFavoriteFragmentClicked();

        void onItemContactFragmentClicked(BaseContactModel contactModel, int key);
    }
}
