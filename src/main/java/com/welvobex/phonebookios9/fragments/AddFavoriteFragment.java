/*
 * Lists all contacts so the user can pick one to add to favorites. initData reuses the shared
 * cache Var.mListContacts when it holds entries. Otherwise it loads contacts with
 * ContactsDetailTask on the thread-pool executor, stores the result in that cache, and keeps the
 * ProgressWheel visible until then. The search box filters by case-insensitive substring of the
 * name, and the SideBar letter index scrolls to the first contact under that letter.
 * mListContactDefault holds the full list and mListContacts holds what is on screen, which
 * onItemClick indexes into. A tapped contact with a phone number is saved through
 * SharedPreferencesUtil.saveFavorites, and the activity always receives the tapped contact, or
 * null on Cancel.
 */
package com.welvobex.phonebookios9.fragments;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.welvobex.phonebookios9.R;
import com.welvobex.phonebookios9.adapters.ContactsAdapter;
import com.welvobex.phonebookios9.bases.BaseFragment;
import com.welvobex.phonebookios9.configs.Var;
import com.welvobex.phonebookios9.models.ContactModel;
import com.welvobex.phonebookios9.threads.ContactsDetailTask;
import com.welvobex.phonebookios9.utils.SharedPreferencesUtil;
import com.welvobex.phonebookios9.utils.ToastUtil;
import com.welvobex.phonebookios9.widgets.edittexts.ClearEditText;
import com.welvobex.phonebookios9.widgets.others.ProgressWheel;
import com.welvobex.phonebookios9.widgets.others.SideBar;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link AddFavoriteFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link AddFavoriteFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AddFavoriteFragment extends BaseFragment implements SideBar.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener , TextWatcher {
  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";
  private ClearEditText edtFragmentAddFavoritesSearch;
  private StickyListHeadersListView ltvFragmentAddFavoritesName;
  private SideBar sbrFragmentAddFavoritesIndexName;
  private Button btnFragmentAddFavoriteCancel;
  /**
   * The list currently shown; click positions index into it, so it must change whenever the
   * adapter data changes.
   */
  private List<ContactModel> mListContacts;
  /**
   * Full unfiltered list that every search starts again from.
   */
  private List<ContactModel> mListContactDefault;
  private ContactsAdapter mContactsAdapter;

  private String mParam1;
  private String mParam2;
  private OnFragmentInteractionListener mListener;
  private ProgressWheel mDialog;
  /**
   * Kept so onDetach can cancel a load that is still running.
   */
  private ContactsDetailTask mContactsDetailTask;

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @param param1 Parameter 1.
   * @param param2 Parameter 2.
   * @return A new instance of fragment AddFavoriteFragment.
   */
  public static AddFavoriteFragment newInstance(String param1, String param2) {
    AddFavoriteFragment fragment = new AddFavoriteFragment();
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
    return inflater.inflate(R.layout.fragment_add_favorite, container, false);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      mListener = (OnFragmentInteractionListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
              + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    if (mContactsDetailTask != null) {
      // A cancelled AsyncTask does not deliver onPostExecute, so results cannot reach the views
      // after detach.
      mContactsDetailTask.cancel(true);
    }
    mListener = null;
    mDialog.setVisibility(View.GONE);
  }

  @Override
  protected void initView(View view) {
    btnFragmentAddFavoriteCancel = (Button) view.findViewById(R.id.btn_fragment_add_favorite__cancel);
    edtFragmentAddFavoritesSearch = (ClearEditText) view.findViewById(R.id.edt_fragment_add_favorites__search);
    ltvFragmentAddFavoritesName = (StickyListHeadersListView) view.findViewById(R.id.ltv_fragment_add_favorites__name);
    sbrFragmentAddFavoritesIndexName = (SideBar) view.findViewById(R.id.sbr_fragment_add_favorites___index_name);
    mDialog = (ProgressWheel) view.findViewById(R.id.dialog);
    ltvFragmentAddFavoritesName.setOnItemClickListener(this);
    btnFragmentAddFavoriteCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Null tells the activity that nothing was picked.
        mListener.onAddFavoriteItemClicked(null);
      }
    });
  }

  @Override
  protected void initData() {
    // An empty cache means the contacts have not been loaded yet, so the else branch fetches them.
    if (Var.mListContacts.size() > 0) {
      // Both fields point to the shared cache list; filterData only builds new lists and never
      // changes this one.
      mListContacts = Var.mListContacts;
      mListContactDefault = Var.mListContacts;
      mContactsAdapter = new ContactsAdapter(getActivity(), Var.mListContacts);
      ltvFragmentAddFavoritesName.setAdapter(mContactsAdapter);
      // Search and index listeners are attached only once data is ready, so they never run before
      // the adapter exists.
      edtFragmentAddFavoritesSearch.addTextChangedListener(this);
      sbrFragmentAddFavoritesIndexName.setOnTouchingLetterChangedListener(this);
      mDialog.setVisibility(View.GONE);
    } else {
      mContactsDetailTask = new ContactsDetailTask(getActivity(), new ContactsDetailTask.OnCommunicatorTaskListener() {
        @Override
        public void onPostExcute(List<ContactModel> listContacts) {

          // Filling the shared cache lets later instances skip the load.
          Var.mListContacts = listContacts;
          mListContacts = listContacts;
          mListContactDefault = listContacts;
          mContactsAdapter = new ContactsAdapter(getActivity(), mListContacts);
          ltvFragmentAddFavoritesName.setAdapter(mContactsAdapter);
          edtFragmentAddFavoritesSearch.addTextChangedListener(AddFavoriteFragment.this);
          sbrFragmentAddFavoritesIndexName.setOnTouchingLetterChangedListener(AddFavoriteFragment.this);
          mDialog.setVisibility(View.GONE);
        }
      });
      // The thread-pool executor keeps the load from queuing behind other AsyncTasks on the serial
      // executor.
      mContactsDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    // A contact with a null or empty number gets an error toast instead of being saved.
    if (mListContacts.get(position).getPhoneNumber() != null && !mListContacts.get(position).getPhoneNumber().equals("")) {

      // A false result from saveFavorites is reported as an existing favorite.
      if (SharedPreferencesUtil.saveFavorites(getActivity(), mListContacts.get(position))) {
        ToastUtil.showToast(getActivity(), "successful!");
      } else {
        ToastUtil.showToast(getActivity(), "exist!");
      }
    } else {
      ToastUtil.showToast(getActivity(), "Can't add to favorite with this contact!");
    }
    // The activity gets the tapped contact whether it was saved or not.
    mListener.onAddFavoriteItemClicked(mListContacts.get(position));

  }


  /**
   * This interface must be implemented by activities that contain this
   * fragment to allow an interaction in this fragment to be communicated
   * to the activity.
   */
  public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);

    void onAddFavoriteItemClicked(ContactModel contactModel);
  }

  @Override
  public void onTouchingLetterChanged(String s) {
    // Only the first character of the touched letter is used. A result of -1 means no contact
    // falls under that letter, and the list stays where it is.
    int position = mContactsAdapter.getPositionForSection("" + s.charAt(0));
    if (position != -1) {
      ltvFragmentAddFavoritesName.setSelection(position);
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void afterTextChanged(Editable editable) {

    // Filtering runs again after every edit, including deletions.
    filterData(editable.toString());
  }

  private void filterData(String query) {
    List<ContactModel> filterDataList = new ArrayList<>();
    // Starting from the full list each time lets a shorter query widen the results again. For
    // example, going from "ann" back to "a" brings back "Dan".
    mListContacts = mListContactDefault;
    if (TextUtils.isEmpty(query)) {
      // An empty query shows every contact again.
      mContactsAdapter.setUpdateAdapter(mListContacts);
    } else {
      filterDataList.clear();
      for (ContactModel model : mListContacts) {
        String name = model.getName();
        // Both sides are upper-cased, so the query "an" matches "Ann" and "DANIEL" anywhere in the
        // name.
        if (name.toUpperCase().indexOf(query.toUpperCase()) != -1) {
          filterDataList.add(model);
        } else {
          if (name.toUpperCase().startsWith(query.toUpperCase())) {
            filterDataList.add(model);
          }
        }
      }
      // The shown list is swapped so click positions match the filtered rows.
      mListContacts = filterDataList;
      mContactsAdapter.setUpdateAdapter(filterDataList);
    }
  }
}
