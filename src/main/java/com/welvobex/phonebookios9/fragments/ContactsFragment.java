/*
 * Shows the device's contacts in a sticky-header list with a row for the owner's own info at the
 * top, a search field that filters by name, and a side index bar that jumps to a letter. initView
 * builds the views and the owner header, loading the avatar off the main thread. initData then
 * shows any list already held in Var.mListContacts and starts ContactsDetailTask, whose result
 * replaces that list and the adapter. mListContactDefault holds the full list and mListContacts
 * the rows on screen; filterData rebuilds the second from the first, and onItemClick reads it to
 * map a tapped row to a contact. Taps and the add button go to the host activity through
 * OnFragmentInteractionListener, which is set in onAttach and cleared in onDetach.
 */
package com.welvobex.phonebookios9.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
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
import android.widget.ImageButton;

import com.welvobex.phonebookios9.R;
import com.welvobex.phonebookios9.adapters.ContactsAdapter;
import com.welvobex.phonebookios9.adapters.FavoritesAdapter;
import com.welvobex.phonebookios9.bases.BaseFragment;
import com.welvobex.phonebookios9.configs.Constant;
import com.welvobex.phonebookios9.configs.Var;
import com.welvobex.phonebookios9.models.BaseContactModel;
import com.welvobex.phonebookios9.models.ContactModel;
import com.welvobex.phonebookios9.threads.ContactsDetailTask;
import com.welvobex.phonebookios9.utils.ConvertUtils;
import com.welvobex.phonebookios9.utils.SharedPreferencesUtil;
import com.welvobex.phonebookios9.widgets.edittexts.ClearEditText;
import com.welvobex.phonebookios9.widgets.others.ProgressWheel;
import com.welvobex.phonebookios9.widgets.others.SideBar;
import com.welvobex.phonebookios9.widgets.textviews.TextviewNormalIos;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Implements the index bar, row click and text watcher callbacks itself, so initView and initData
 * register the fragment directly as each listener.
 */
public class ContactsFragment extends BaseFragment implements SideBar.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener, TextWatcher {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    /**
     * Host activity cast in onAttach; null after onDetach.
     */
    private OnFragmentInteractionListener mListener;
    private ClearEditText edtFragmentContactsSearch;
    private StickyListHeadersListView ltvFragmentContactsName;
    private SideBar sbrFragmentContactsIndexName;
    private ImageButton btnFragmentContactsAdd;
    private ProgressWheel mDialog;
    private ContactsDetailTask mContactsDetailTask;
    private ContactsAdapter mContactsAdapter;
    private FavoritesAdapter mFavoritesAdapter;
    /**
     * Rows the adapter currently shows: the same list object as mListContactDefault when the
     * search is empty, otherwise a new filtered list.
     */
    private List<ContactModel> mListContacts;
    /**
     * Full unfiltered list; every call to filterData starts again from it.
     */
    private List<ContactModel> mListContactDefault;

    public static ContactsFragment newInstance(String param1, String param2) {
        ContactsFragment fragment = new ContactsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ContactsFragment() {
        // Required empty public constructor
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
        return inflater.inflate(R.layout.fragment_contacts, container, false);
    }

    @Override
    protected void initView(View view) {
        edtFragmentContactsSearch = (ClearEditText) view.findViewById(R.id.edt_fragment_contacts__search);
        ltvFragmentContactsName = (StickyListHeadersListView) view.findViewById(R.id.ltv_fragment_contacts__name);
        sbrFragmentContactsIndexName = (SideBar) view.findViewById(R.id.sbr_fragment_contacts___index_name);
        btnFragmentContactsAdd = (ImageButton) view.findViewById(R.id.btn_fragment_contacts__add);

        btnFragmentContactsAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty text with KEY_ADD_INFO_CONTACT asks the host to open the add-contact
                // screen with nothing filled in.
                mListener.onAddContactKeypadFragmentClicked("", Constant.KEY_ADD_INFO_CONTACT);
            }
        });
        mDialog = (ProgressWheel) view.findViewById(R.id.dialog);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated against the wrapped list without attaching, so the header gets list layout
        // params; once added it becomes row 0.
        View header = inflater.inflate(R.layout.item_header_ltv_contacts, ltvFragmentContactsName.getWrappedList(), false);
        CircleImageView civItemHeaderContactsAvatar = (CircleImageView) header.findViewById(R.id.civ_item_header_contacts__avatar);
        TextviewNormalIos txvItemLtvFavoriteTitle = (TextviewNormalIos) header.findViewById(R.id.txv_item_ltv_favorite__title);
        TextviewNormalIos txvItemHeaderLtvName = (TextviewNormalIos) header.findViewById(R.id.txv_item_header_ltv_name);
        TextviewNormalIos txvItemHeaderLtvTypephone = (TextviewNormalIos) header.findViewById(R.id.txv_item_header_ltv_typephone);

        // The owner's saved info; when it is null the header keeps the layout's own text and no
        // image task runs.
        final ContactModel contactModel = SharedPreferencesUtil.getMyInfo(getActivity());

        if (contactModel != null) {

            txvItemHeaderLtvName.setText(contactModel.getName());
            txvItemHeaderLtvTypephone.setText("My Phone Number: " + contactModel.getPhoneNumber());

            if (contactModel.getAvatarPath() != null) {
                // Fits the avatar to a 200-pixel box in the background, scaling down when it is
                // larger and up when it is smaller, and keeping the aspect ratio.
                AsyncTask<Void, Void, Bitmap> mBitmapTask = new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Void... params) {
                        int CAMERA_WIDTH = 200;
                        int CAMERA_HEIGHT = 200;
                        Bitmap bitmap = ConvertUtils.loadBitmapFromPath(contactModel.getAvatarPath(), null);
                        // Larger case: 800x600 is wider, so w = 200 and h = 200 * 600 / 800 = 150;
                        // 300x900 gives h = 200 and w = 200 * 300 / 900 = 66 by integer division;
                        // 500x500 becomes 200x200.
                        if (bitmap.getWidth() > CAMERA_WIDTH || bitmap.getHeight() > CAMERA_HEIGHT) {
                            if (bitmap.getWidth() > bitmap.getHeight()) {
                                int w = CAMERA_WIDTH;
                                int h = CAMERA_WIDTH * bitmap.getHeight() / bitmap.getWidth();
                                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                            } else {
                                if (bitmap.getWidth() < bitmap.getHeight()) {
                                    int w;
                                    int h = CAMERA_HEIGHT;
                                    w = CAMERA_HEIGHT * bitmap.getWidth() / bitmap.getHeight();
                                    bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                                } else {
                                    int w = CAMERA_WIDTH;
                                    int h = CAMERA_HEIGHT;
                                    bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                                }
                            }
                        } else {
                            // Scales up only when both sides are under 200: 100x50 becomes
                            // 200x100. An image with one side exactly 200 and the other no larger,
                            // such as 200x120, skips both branches and is returned as loaded.
                            if (bitmap.getWidth() < CAMERA_WIDTH && bitmap.getHeight() < CAMERA_HEIGHT) {
                                if (bitmap.getWidth() > bitmap.getHeight()) {
                                    int w = CAMERA_WIDTH;
                                    int h = CAMERA_WIDTH * bitmap.getHeight() / bitmap.getWidth();
                                    bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                                } else {
                                    if (bitmap.getWidth() < bitmap.getHeight()) {
                                        int w;
                                        int h = CAMERA_HEIGHT;
                                        w = CAMERA_HEIGHT * bitmap.getWidth() / bitmap.getHeight();
                                        bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                                    } else {
                                        int w = CAMERA_WIDTH;
                                        int h = CAMERA_HEIGHT;
                                        bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                                    }
                                }
                            }
                        }
                        return bitmap;
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        // Runs on the main thread, so the header view can be touched here.
                        civItemHeaderContactsAvatar.setImageBitmap(bitmap);
                        super.onPostExecute(bitmap);
                    }
                };
                // The thread pool lets this load run alongside ContactsDetailTask instead of
                // queuing behind it on the default serial executor.
                mBitmapTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // Without an avatar path, the first letter of the name, upper-cased, fills the
                // title text instead.
                txvItemLtvFavoriteTitle.setText(contactModel.getName().substring(0, 1).toUpperCase());
            }
        }
        // The header is added before initData sets any adapter. It takes position 0, which is why
        // onItemClick and onTouchingLetterChanged shift list positions by one.
        ltvFragmentContactsName.addHeaderView(header);
        ltvFragmentContactsName.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // When a list is already held, it is shown at once and the progress wheel is hidden, so
        // the screen is not empty while the task reloads.
        if (Var.mListContacts.size() > 0) {
            mListContacts = Var.mListContacts;
            mListContactDefault = Var.mListContacts;
            mContactsAdapter = new ContactsAdapter(getActivity(), Var.mListContacts);
            ltvFragmentContactsName.setAdapter(mContactsAdapter);
            edtFragmentContactsSearch.addTextChangedListener(this);
            sbrFragmentContactsIndexName.setOnTouchingLetterChangedListener(this);
            mDialog.setVisibility(View.GONE);
        }
        // Always started, even with a list already held, so the shown list is refreshed from the
        // device each time.
        mContactsDetailTask = new ContactsDetailTask(getActivity(), new ContactsDetailTask.OnCommunicatorTaskListener() {
            @Override
            public void onPostExcute(List<ContactModel> listContacts) {
                // The fresh result always replaces the cached list, so a contact edited or deleted
                // since the last load, here or elsewhere, shows as it is now, filtered by the text
                // the search field still holds.
                //Update ListContacts
                Var.mListContacts = listContacts;
                mListContacts = listContacts;
                mListContactDefault = listContacts;
                // A new adapter is built instead of updating the old one, so filterData below acts
                // on the adapter that holds the fresh list.
                mContactsAdapter = new ContactsAdapter(getActivity(), mListContacts);
                ltvFragmentContactsName.setAdapter(mContactsAdapter);
                filterData(edtFragmentContactsSearch.getText().toString());
                edtFragmentContactsSearch.addTextChangedListener(ContactsFragment.this);
                sbrFragmentContactsIndexName.setOnTouchingLetterChangedListener(ContactsFragment.this);
                mDialog.setVisibility(View.GONE);
            }
        });
        // Also uses the thread pool so it does not wait for the avatar task.
        mContactsDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener fails here with a message naming it,
            // instead of failing later on the first tap.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        // Cancelling with interrupt makes a running AsyncTask deliver onCancelled instead of
        // onPostExecute, so the result callback does not touch the views of a detached fragment.
        if (mContactsDetailTask != null) mContactsDetailTask.cancel(true);
        // Cleared so the detached fragment holds no reference to the activity.
        mListener = null;
        mDialog.setVisibility(View.GONE);
        super.onDetach();
    }

    //******************************Method of EditText*************************************
    private void filterData(String filterStr) {
        List<ContactModel> filterDataList = new ArrayList<>();
        // Starting from the full list each time means deleting characters widens the result again.
        // An empty filter shows the full list itself rather than a copy.
        mListContacts = mListContactDefault;
        if (TextUtils.isEmpty(filterStr)) {
            mContactsAdapter.setUpdateAdapter(mListContacts);
        } else {
            filterDataList.clear();
            for (ContactModel sortModel : mListContacts) {
                String name = sortModel.getName();
                // Case-insensitive substring match anywhere in the name: with "ri", the list Anna,
                // Brian, Dan keeps only Brian.
                if (name.toUpperCase().indexOf(filterStr.toUpperCase()) != -1 || name.toUpperCase().startsWith(filterStr.toUpperCase())) {
                    filterDataList.add(sortModel);
                }
            }
            // The filtered list becomes the shown list so that onItemClick indexes the same rows
            // the user sees.
            mListContacts = filterDataList;
            mContactsAdapter.setUpdateAdapter(filterDataList);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        /**
         * Called from onItemClick with KEY_INFO_CONTACTS for both a contact row and the owner row.
         */
        void onItemContactFragmentClicked(BaseContactModel contactModel, int typeFragment);

        /**
         * Called by the add button with an empty text and KEY_ADD_INFO_CONTACT.
         */
        void onAddContactKeypadFragmentClicked(String text, int typeFragment);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored first, so a tap on the header row leaves the shared position at 0.
        Var.sPos_ItemContact_Clicked = position;
        if (position > 0) {
            // Position 0 is the header row added in initView, so list rows are offset by one.
            // Indexing mListContacts reads the filtered list the adapter is showing; the stored
            // position is the contact's place in the full list, which edit and delete change.
            Var.sPos_ItemContact_Clicked = Var.mListContacts.indexOf(mListContacts.get(position - 1)) + 1;
            mListener.onItemContactFragmentClicked(mListContacts.get(position - 1), Constant.KEY_INFO_CONTACTS);
        } else {
            final ContactModel contactModel = SharedPreferencesUtil.getMyInfo(getActivity());
            // The header has no saved info behind it yet
            if (contactModel == null) return;
            // Marks the model as the owner's info so the host can tell it apart from a normal
            // contact.
            contactModel.setMyInfo(true);
            mListener.onItemContactFragmentClicked(contactModel, Constant.KEY_INFO_CONTACTS);
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Only the first character of the touched index entry is looked up. The adapter returns -1
        // when no section matches, and then the list stays where it is. List rows are offset by
        // one for the header row, as in onItemClick.
        int position = mContactsAdapter.getPositionForSection(s.charAt(0) + "");
        if (position != -1) ltvFragmentContactsName.setSelection(position + 1);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filters again on every change, including each deletion and clearing the field, so the
        // list always matches the current text.
        filterData(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
