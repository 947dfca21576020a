/*
 * Shows the detail screen for one contact or recent-call entry that is passed in through the
 * fragment arguments, together with a key naming the screen that opened it. newInstance packs the
 * model and key into a Bundle, onCreate unpacks them, and onAttach requires the host activity to
 * implement OnFragmentInteractionListener. initView binds the views and click handlers, and
 * initData then fills them: name, initial letter, number and avatar, plus up to three call-history
 * rows under day headings for recent entries. Clicks either go back to the host through the
 * listener with the stored key, or start a call or SMS, or save the entry as a favourite.
 */
package com.welvobex.phonebookios9.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvobex.phonebookios9.R;
import com.welvobex.phonebookios9.bases.BaseFragment;
import com.welvobex.phonebookios9.configs.Constant;
import com.welvobex.phonebookios9.models.BaseContactModel;
import com.welvobex.phonebookios9.models.ContactModel;
import com.welvobex.phonebookios9.models.MyDataModels;
import com.welvobex.phonebookios9.models.RecentModel;
import com.welvobex.phonebookios9.models.TimeCallModel;
import com.welvobex.phonebookios9.utils.CallUtil;
import com.welvobex.phonebookios9.utils.ConvertUtils;
import com.welvobex.phonebookios9.utils.DateUtil;
import com.welvobex.phonebookios9.utils.SharedPreferencesUtil;
import com.welvobex.phonebookios9.utils.ToastUtil;
import com.welvobex.phonebookios9.widgets.others.HistoryHeaderView;
import com.welvobex.phonebookios9.widgets.others.HistoryItemView;
import com.welvobex.phonebookios9.widgets.textviews.TextviewNormalIos;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Registers itself as the click listener for all five tappable views, so onClick tells them apart
 * by comparing the clicked view against the stored fields; mListener only refers to the host
 * between onAttach and onDetach.
 */
public class InfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle keys shared by newInstance and onCreate; both sides must use the same constants or
     * the values come back empty.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * The entry being shown; initData has separate display branches for ContactModel and
     * RecentModel, and the avatar logic at its end runs for any subtype.
     */
    private BaseContactModel mInfo;
    /**
     * Key for the screen that opened this one; it picks the back-button label and is passed back
     * to the host on back and edit.
     */
    private int mKey;

    private OnFragmentInteractionListener mListener;
    private Button btnFragmentInfoAllContact, btnFragmentInfoEdit;

    private TextviewNormalIos txvFragmentInfoTitle, txvFragmentInfoName;



    private RelativeLayout rllFragmentInfoCall, rllFragmentInfoSendSms, rllFragmentInfoAddFavourites;

    private LinearLayout lnlFragmentInfoRecent;

    private TextView txvFragmentInfoPhoneNumber;

    private CircleImageView civFragmentInfoAvatar;


    /**
     * Storing the model and key as arguments rather than fields lets the framework hand them back
     * in onCreate when it recreates the fragment; the model goes in as a Parcelable.
     */
    public static InfoFragment newInstance(BaseContactModel contactModel, int key) {
        InfoFragment fragment = new InfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, contactModel);
        args.putInt(ARG_PARAM2,key);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mInfo = getArguments().getParcelable(ARG_PARAM1);
            mKey = getArguments().getInt(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_info, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails fast if the host does not implement the listener, and it is rethrown
            // with a message naming the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops the fragment from holding the activity after it detaches.
        mListener = null;
    }

    @Override
    protected void initView(View view) {
        // Each id must exist in the fragment_info layout, since the click listeners below are set
        // on these results without checks.
        btnFragmentInfoAllContact = view.findViewById(R.id.btn_fragment_info__all_contact);
        btnFragmentInfoEdit = view.findViewById(R.id.btn_fragment_info__edit);
        txvFragmentInfoTitle = view.findViewById(R.id.txv_fragment_info__title);
        txvFragmentInfoName = view.findViewById(R.id.txv_fragment_info__name);
        rllFragmentInfoCall = view.findViewById(R.id.rll_fragment_info_call);
        txvFragmentInfoPhoneNumber = view.findViewById(R.id.txv_fragment_info__phone_number);
        rllFragmentInfoSendSms = view.findViewById(R.id.rll_fragment_info__send_sms);
        rllFragmentInfoAddFavourites = view.findViewById(R.id.rll_fragment_info__add_favourites);
        lnlFragmentInfoRecent = view.findViewById(R.id.lnl_fragment_info__recent);
        civFragmentInfoAvatar = view.findViewById(R.id.civ_fragment_info__avatar);

        btnFragmentInfoAllContact.setOnClickListener(this);
        btnFragmentInfoEdit.setOnClickListener(this);
        rllFragmentInfoSendSms.setOnClickListener(this);
        rllFragmentInfoAddFavourites.setOnClickListener(this);
        rllFragmentInfoCall.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The ContactModel and RecentModel branches fill the same header views; only the
        // RecentModel branch also builds the call-history list.
        if(mInfo instanceof ContactModel) {
            ContactModel currentInfo = (ContactModel)mInfo;

            if (currentInfo.getAvatar() != null) {
                if (currentInfo.getAvatar() != null) {
                    civFragmentInfoAvatar.setImageBitmap(currentInfo.getAvatar());
                }
            }
            if (currentInfo.getName() != null) {
                txvFragmentInfoName.setText(currentInfo.getName());
                // The title holds the first character, upper-cased, as a placeholder for a missing
                // picture; for the name "anna" it shows "A", and updateAvatar clears it once an
                // image is set.
                txvFragmentInfoTitle.setText(currentInfo.getName().substring(0,1).toUpperCase());
            } else {

                // With no name the number stands in for both the name and the initial, so
                // "+4420..." gives the title "+".
                txvFragmentInfoName.setText(currentInfo.getPhoneNumber());
                txvFragmentInfoTitle.setText(currentInfo.getPhoneNumber().substring(0,1).toUpperCase());
            }
            txvFragmentInfoPhoneNumber.setText(currentInfo.getPhoneNumber());

            // Back button label depends on the screen that opened this fragment
            switch (mKey) {
                case Constant.KEY_INFO_FAVORITE:
                    btnFragmentInfoAllContact.setText("Favorites");
                    break;
                case Constant.KEY_INFO_RECENTS:
                    btnFragmentInfoAllContact.setText("Recents");
                    break;
                case Constant.KEY_INFO_CONTACTS:
                    btnFragmentInfoAllContact.setText("All Contacts");
                    break;
            }

        } else if (mInfo instanceof RecentModel) {
            // Recent entries carry a list of individual calls that is rendered below the header.
            RecentModel currentInfo = (RecentModel)mInfo;

            if (currentInfo.getAvatar() != null) {
                if (currentInfo.getAvatar() != null) {
                    civFragmentInfoAvatar.setImageBitmap(currentInfo.getAvatar());
                }
            }

            if (currentInfo.getName() != null) {
                txvFragmentInfoName.setText(currentInfo.getName());
                txvFragmentInfoTitle.setText(currentInfo.getName().substring(0,1).toUpperCase());
            } else {

                txvFragmentInfoName.setText(currentInfo.getPhoneNumber());
                txvFragmentInfoTitle.setText(currentInfo.getPhoneNumber().substring(0,1).toUpperCase());
            }
            txvFragmentInfoPhoneNumber.setText(currentInfo.getPhoneNumber());

            switch (mKey) {
                case Constant.KEY_INFO_FAVORITE:
                    btnFragmentInfoAllContact.setText("Favorites");
                    break;
                case Constant.KEY_INFO_RECENTS:
                    btnFragmentInfoAllContact.setText("Recents");
                    break;
                case Constant.KEY_INFO_CONTACTS:
                    btnFragmentInfoAllContact.setText("All Contacts");
                    break;
            }
            //      Recent
            String header = "";
            String headerOld = "";
            for (int i = 0; i < currentInfo.getListTimeCall().size(); i ++) {

                // Show at most three recent calls
                if(i > 2) {
                    break;
                }
                TimeCallModel timeCallModel = currentInfo.getListTimeCall().get(i);
                String dir = "";
                Date callDay = timeCallModel.getCallDayTime();
                // time is the clock time of the call, shown on its row.
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                String time = dateFormat.format(callDay);

                long currentTime = System.currentTimeMillis();
                // The call date is stored as a string of epoch milliseconds, and the elapsed time
                // since then is turned into a phrase by DateUtil.toTimeAgo.
                long callDatetime = Long.parseLong(timeCallModel.getCallDate());
                String timeAgo = DateUtil.toTimeAgo(currentTime - callDatetime);

                // The phrase is read as "<count> <unit>": word 0 is the number and word 1 the unit
                // that selects the branch below.
                String[] splitTime = timeAgo.split(" ");
                // An elapsed hour count larger than the current hour of the day reaches back
                // before midnight; at 03:40, "5 hours" gives 5 - 3 > 0 and Yesterday, while "3
                // hours" gives 0 and Today.
                if (splitTime[1].equals("hours")) {
                    Date date = new Date();
                    SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH");
                    int currentHour = Integer.parseInt(dateFormat1.format(date));
                    if (Integer.parseInt(splitTime[0]) - currentHour > 0) {
                        header = "Yesterday";
                    } else {
                        header = "Today";
                    }
                } else if (splitTime[1].equals("minutes")) {
                    Date date = new Date();

                    SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH");
                    // Minutes can only cross midnight during hour 00. At 00:10, "25 minutes" gives
                    // Yesterday and "5 minutes" gives Today.
                    if (Integer.parseInt(dateFormat1.format(date)) == 0) {
                        SimpleDateFormat dateFormat2 = new SimpleDateFormat("mm");
                        int currentMinutes = Integer.parseInt(dateFormat2.format(date));
                        int oldMinutes = Integer.parseInt(splitTime[0]);

                        if (oldMinutes > currentMinutes) {
                            header = "Yesterday";
                        } else {
                            header = "Today";
                        }
                    } else {
                        header = "Today";
                    }
                } else if (splitTime[1].equals("seconds")) {
                    // Seconds ago is always the same day.
                    header = "Today";
                } else {
                    // Any other unit falls back to the call's calendar date, such as 05/03/2021,
                    // as the heading.
                    SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy");
                    header = dateFormat1.format(callDay);
                }
                // Because calls are processed in list order, a heading appears above the first
                // call of each new day in the sequence.
                if(!header.equals(headerOld)) {
                    HistoryHeaderView historyHeaderView = new HistoryHeaderView(getActivity());
                    historyHeaderView.setText(header);
                    lnlFragmentInfoRecent.addView(historyHeaderView);

                }
                headerOld = header;
                // Maps the CallLog type constants to a label; any other type leaves dir empty.
                switch (timeCallModel.getCallType()) {
                    case  android.provider.CallLog.Calls.OUTGOING_TYPE :
                        dir = "Outgoing";
                        break;
                    case android.provider.CallLog.Calls.INCOMING_TYPE :
                        dir = "Incoming";
                        break;
                    case android.provider.CallLog.Calls.MISSED_TYPE :
                        dir = "Missed";
                        break;
                }

                // Add item recent
                HistoryItemView historyItemView = new HistoryItemView(getActivity());
                // The duration string is parsed as whole seconds; when getHourFromSeconds returns
                // null the row shows an empty duration instead.
                String hourMinute = DateUtil.getHourFromSeconds(Integer.parseInt(timeCallModel.getCallDuration()));

                if (hourMinute != null) {
                    historyItemView.setText(time, dir, hourMinute);
                } else {
                    historyItemView.setText(time, dir, "");
                }

                lnlFragmentInfoRecent.addView(historyItemView);

            }
        }

        // Entries marked as the user's own load their picture from a file path, while other
        // entries use the bitmap on the model or look one up by phone number.
        if (mInfo.isMyInfo()) {
            if (mInfo.getAvatarPath() != null) {
                // Load and scale the own avatar off the main thread
                new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Void... params) {
                        // Fits the loaded image into a 200 by 200 box while keeping its aspect
                        // ratio, so the avatar view always gets an image of bounded size.
                        Bitmap bitmap = ConvertUtils.loadBitmapFromPath(mInfo.getAvatarPath(), null);
                        final int CAMERA_WIDTH = 200;
                        final int CAMERA_HEIGHT = 200;
                        // When neither side exceeds 200 the image is only enlarged if both sides
                        // are strictly below 200; a 200x150 image is kept as it is.
                        if (bitmap.getWidth() <= CAMERA_WIDTH && bitmap.getHeight() <= CAMERA_HEIGHT) {
                            if (bitmap.getWidth() < CAMERA_WIDTH && bitmap.getHeight() < CAMERA_HEIGHT) {
                                if (bitmap.getWidth() > bitmap.getHeight()) {
                                    int w = CAMERA_WIDTH;
                                    // The wider side is stretched to 200 and the other scaled to
                                    // match; 100x50 becomes 200x100.
                                    int h = bitmap.getHeight() * CAMERA_WIDTH / bitmap.getWidth();
                                    bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                                } else if (bitmap.getWidth() < bitmap.getHeight()) {
                                    int h = CAMERA_HEIGHT;
                                    int w = bitmap.getWidth() * CAMERA_HEIGHT / bitmap.getHeight();
                                    bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                                } else {
                                    int w = CAMERA_WIDTH;
                                    int h = CAMERA_WIDTH;
                                    bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                                }
                            }
                        } else {
                            if (bitmap.getWidth() > bitmap.getHeight()) {
                                int w = CAMERA_WIDTH;
                                // Landscape images larger than the box are shrunk to width 200;
                                // 400x300 becomes 200x150, and integer division truncates, so
                                // 450x300 gives height 133.
                                int h = bitmap.getHeight() * CAMERA_WIDTH / bitmap.getWidth();
                                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                            } else if (bitmap.getWidth() < bitmap.getHeight()) {
                                if (bitmap.getHeight() < CAMERA_HEIGHT) {
                                    int w = CAMERA_WIDTH;
                                    int h = bitmap.getHeight() * CAMERA_WIDTH / bitmap.getWidth();
                                    bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                                } else {
                                    int h = CAMERA_HEIGHT;
                                    // Tall images are shrunk to height 200; 300x600 becomes
                                    // 100x200.
                                    int w = bitmap.getWidth() * CAMERA_HEIGHT / bitmap.getHeight();
                                    bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                                }
                            } else {
                                // Square images of any size end up exactly 200x200.
                                int w = CAMERA_WIDTH;
                                int h = CAMERA_WIDTH;
                                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                            }
                        }
                        return  bitmap;
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        // onPostExecute runs on the main thread, so the avatar view can be updated
                        // here with the finished bitmap.
                        updateAvatar(bitmap);
                        super.onPostExecute(bitmap);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            if(mInfo.getAvatar() == null) {
                // When the entry carries no bitmap, the device contact with the same number is
                // looked up and its picture used if it has one.
                ContactModel contactModel = MyDataModels.getContactInfo(getActivity(), mInfo.getPhoneNumber());
                if(contactModel != null) {
                    if(contactModel.getAvatar() != null) {
                        // updateAvatar also clears the initial letter.
                        updateAvatar(contactModel.getAvatar());
                    }
                }
            } else {
                // The avatar set from the model above is shown without the initial letter too.
                updateAvatar(mInfo.getAvatar());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Back and edit both hand mKey to the host so it can return to or edit from the screen
        // that opened this one.
        if (v == btnFragmentInfoAllContact) {
            mListener.onBackClicked(mKey);
        } else if (v == btnFragmentInfoEdit) {
            mListener.onUpdateContactFragmentClicked(mInfo, mKey);
        } else if (v == rllFragmentInfoSendSms) {
            // SMS and call are only started for a non-empty number; otherwise a toast explains why
            // nothing happens.
            if (mInfo.getPhoneNumber() != null && mInfo.getPhoneNumber().length() > 0) {
                sendSMS("", mInfo.getPhoneNumber());
            } else {
                ToastUtil.showToast(getActivity(), "Can't send sms");
            }
        } else if (v == rllFragmentInfoAddFavourites) {
            // Favourites need a non-empty number; saveFavorites returning false is reported as an
            // entry that already exists.
            if (mInfo != null && mInfo.getPhoneNumber() != null && !mInfo.getPhoneNumber().equals("")) {

                if(mInfo instanceof ContactModel) {
                    ContactModel currentInfo = (ContactModel)mInfo;

                    if (SharedPreferencesUtil.saveFavorites(getActivity(), currentInfo)) {
                        ToastUtil.showToast(getActivity(), "successful!");
                    } else {
                        ToastUtil.showToast(getActivity(), "exist!");
                    }

                } else if (mInfo instanceof RecentModel) {
                    RecentModel currentInfo = (RecentModel)mInfo;
                    // saveFavorites takes a ContactModel here, so a recent entry is converted to
                    // one before saving.
                    ContactModel contactModel = new ContactModel(currentInfo);

                    if (SharedPreferencesUtil.saveFavorites(getActivity(), contactModel)) {
                        ToastUtil.showToast(getActivity(), "successful!");
                    } else {
                        ToastUtil.showToast(getActivity(), "exist!");
                    }

                }
            } else {
                ToastUtil.showToast(getActivity(), "Can't add to favorite with this contact!");
            }
        } else if (v == rllFragmentInfoCall) {
            if (mInfo.getPhoneNumber() != null && mInfo.getPhoneNumber().length() > 0) {
                // The call itself is placed by CallUtil.callOutGoing with the entry's number.
                CallUtil.callOutGoing(getActivity(), mInfo.getPhoneNumber());
            } else {
                ToastUtil.showToast(getActivity(), "Can't call");
            }
        }
    }
    /**
     * Sets the picture and clears the initial-letter title, which only serves as a placeholder
     * while no image is shown.
     */
    public void updateAvatar(Bitmap bitmap) {
        civFragmentInfoAvatar.setImageBitmap(bitmap);


        txvFragmentInfoTitle.setText("");
    }
    /**
     * Opens the SMS screen with an ACTION_VIEW intent of the MMS-SMS type, carrying the number in
     * the "address" extra and the body in "sms_body", through a chooser.
     */
    public void sendSMS(String sms, String number) {
        try {

            Intent share = new Intent(Intent.ACTION_VIEW);
            share.putExtra("sms_body", sms);

            share.setType("vnd.android-dir/mms-sms");
            share.putExtra("address", number);

            // This flag drops the launched messaging screen from this app's task when the task is
            // reset.
            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

            share.putExtra(Intent.EXTRA_SUBJECT, "Merry Christmas!");
            startActivity(Intent.createChooser(share, "Gửi SMS"));
        } catch(Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Callbacks the host activity must implement; onClick calls onBackClicked and
     * onUpdateContactFragmentClicked with the stored key.
     */
    public interface OnFragmentInteractionListener {
        void onBackClicked(int key);

        void onFragmentInteraction(Uri uri);

        void onUpdateContactFragmentClicked(BaseContactModel info, int key);
    }

}
