/*
 * Implements a phone dial pad: taps on the twelve keys build up `currentNumber`, which is shown in
 * a text view that shrinks its font as the number grows and keeps only the last 15 characters past
 * that length. Digit, star and sharp keys all go through the shared `OnNumClicked` listener into
 * `setUpNumClick`, while delete, add-contact and call go through this fragment's own `onClick`.
 * `currentNumber` is the one piece of state that every handler reads or resets. The host activity
 * must implement `OnFragmentInteractionListener`, which is checked in `onAttach`, and add-contact
 * requests are forwarded to it. Key sounds play only when the sound preference is enabled.
 */
package com.welvobex.phonebookios9.fragments;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.welvobex.phonebookios9.R;
import com.welvobex.phonebookios9.bases.BaseFragment;
import com.welvobex.phonebookios9.configs.Constant;
import com.welvobex.phonebookios9.utils.CallUtil;
import com.welvobex.phonebookios9.utils.MediaUtil;
import com.welvobex.phonebookios9.utils.SharedPreferencesUtil;
import com.welvobex.phonebookios9.widgets.others.CustomShapeNum;
import com.welvobex.phonebookios9.widgets.textviews.TextviewNormalIos;

/**
 * A simple {@link BaseFragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link KeyPadFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link KeyPadFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class KeyPadFragment extends BaseFragment implements View.OnClickListener {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys that `newInstance` writes and `onCreate` reads back.
     */
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    /**
     * Filled from the arguments bundle in `onCreate`; both stay null when the fragment was built
     * without arguments.
     */
    private String mParam2;

    /**
     * Host activity, set in `onAttach` and cleared in `onDetach`; the add-contact branch of
     * `onClick` calls it, so that branch expects the fragment to be attached.
     */
    private OnFragmentInteractionListener mListener;

    private ImageButton btnFragmentKeyPadAdd;
    /**
     * Displays `currentNumber`, or a "..."-prefixed tail of it once it passes 15 characters.
     */
    private TextviewNormalIos txvFragmentKeyPadCurrentNum;
    private ImageButton btnFragmentKeyPadDel;
    private CustomShapeNum btnFragmentKeyPadNum1;
    private CustomShapeNum btnFragmentKeyPadNum2;
    private CustomShapeNum btnFragmentKeyPadNum3;
    private CustomShapeNum btnFragmentKeyPadNum4;
    private CustomShapeNum btnFragmentKeyPadNum5;
    private CustomShapeNum btnFragmentKeyPadNum6;
    private CustomShapeNum btnFragmentKeyPadNum7;
    private CustomShapeNum btnFragmentKeyPadNum8;
    private CustomShapeNum btnFragmentKeyPadNum9;
    /**
     * Star and sharp are plain text views rather than `CustomShapeNum`, yet they share the same
     * `OnNumClicked` listener as the digits.
     */
    private TextviewNormalIos btnFragmentKeyPadNumStar;
    private CustomShapeNum btnFragmentKeyPadNum0;
    private TextviewNormalIos btnFragmentKeyPadNumSharp;
    private ImageView imvItemLtvKeyPadCall;
    /**
     * Full dialed string, independent of what the text view shows. It starts empty and is only
     * ever assigned literals, concatenations or substrings, so it is never null.
     */
    private String currentNumber = "";

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment KeyPadFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static KeyPadFragment newInstance(String param1, String param2) {
        // Stores both parameters in the arguments bundle so they survive the framework re-creating
        // the fragment.
        KeyPadFragment fragment = new KeyPadFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework re-creates fragments through this no-argument constructor, so it must stay
     * public and empty.
     */
    public KeyPadFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was made with the constructor instead of
        // `newInstance`.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_key_pad, container, false);
    }

    @Override
    protected void initView(View view) {
        // Each cast must match the view type declared in the layout, or a `ClassCastException` is
        // thrown here.
        btnFragmentKeyPadAdd = (ImageButton) view.findViewById(R.id.btn_fragment_key_pad__add);
        txvFragmentKeyPadCurrentNum = (TextviewNormalIos) view.findViewById(R.id.txv_fragment_key_pad__current_num);
        btnFragmentKeyPadDel = (ImageButton) view.findViewById(R.id.btn_fragment_key_pad__del);
        btnFragmentKeyPadNum1 = (CustomShapeNum) view.findViewById(R.id.btn_fragment_key_pad_num1);
        btnFragmentKeyPadNum2 = (CustomShapeNum) view.findViewById(R.id.btn_fragment_key_pad_num2);
        btnFragmentKeyPadNum3 = (CustomShapeNum) view.findViewById(R.id.btn_fragment_key_pad_num3);
        btnFragmentKeyPadNum4 = (CustomShapeNum) view.findViewById(R.id.btn_fragment_key_pad_num4);
        btnFragmentKeyPadNum5 = (CustomShapeNum) view.findViewById(R.id.btn_fragment_key_pad_num5);
        btnFragmentKeyPadNum6 = (CustomShapeNum) view.findViewById(R.id.btn_fragment_key_pad_num6);
        btnFragmentKeyPadNum7 = (CustomShapeNum) view.findViewById(R.id.btn_fragment_key_pad_num7);
        btnFragmentKeyPadNum8 = (CustomShapeNum) view.findViewById(R.id.btn_fragment_key_pad_num8);
        btnFragmentKeyPadNum9 = (CustomShapeNum) view.findViewById(R.id.btn_fragment_key_pad_num9);
        btnFragmentKeyPadNumStar = (TextviewNormalIos) view.findViewById(R.id.btn_fragment_key_pad_numStar);
        btnFragmentKeyPadNum0 = (CustomShapeNum) view.findViewById(R.id.btn_fragment_key_pad_num0);
        btnFragmentKeyPadNumSharp = (TextviewNormalIos) view.findViewById(R.id.btn_fragment_key_pad_numSharp);
        imvItemLtvKeyPadCall = (ImageView) view.findViewById(R.id.imv_item_ltv_key_pad__call);

        // All twelve keys share one listener, which tells them apart by comparing view references.
        btnFragmentKeyPadNum1.setOnClickListener(OnNumClicked);
        btnFragmentKeyPadNum2.setOnClickListener(OnNumClicked);
        btnFragmentKeyPadNum3.setOnClickListener(OnNumClicked);
        btnFragmentKeyPadNum4.setOnClickListener(OnNumClicked);
        btnFragmentKeyPadNum5.setOnClickListener(OnNumClicked);
        btnFragmentKeyPadNum6.setOnClickListener(OnNumClicked);
        btnFragmentKeyPadNum7.setOnClickListener(OnNumClicked);
        btnFragmentKeyPadNum8.setOnClickListener(OnNumClicked);
        btnFragmentKeyPadNum9.setOnClickListener(OnNumClicked);
        btnFragmentKeyPadNum0.setOnClickListener(OnNumClicked);
        btnFragmentKeyPadNumStar.setOnClickListener(OnNumClicked);
        btnFragmentKeyPadNumSharp.setOnClickListener(OnNumClicked);
        // Add, delete and call are routed to this fragment's `onClick`.
        btnFragmentKeyPadAdd.setOnClickListener(this);
        btnFragmentKeyPadDel.setOnClickListener(this);
        imvItemLtvKeyPadCall.setOnClickListener(this);

        // Long-press on delete clears everything: with `currentNumber` emptied first, `DelNumber`
        // takes its short-string branch, blanks the text and hides add/delete. Returning true
        // consumes the event.
        btnFragmentKeyPadDel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                currentNumber = "";
                DelNumber();
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        // The view is made again empty each time the keypad is shown, so the number starts again
        // with it.
        currentNumber = "";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails immediately with a message naming
            // the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so it is not held past detachment.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference to the fields assigned in `initView`.
        if (v == btnFragmentKeyPadDel) {
            DelNumber();
            // Delete plays sound index 10 and call plays index 11 of `MediaUtil.AUDIO`; digit keys
            // use the lower indices.
            startMedia(MediaUtil.AUDIO[10]);
        } else if (v == btnFragmentKeyPadAdd) {
            // Hands the current, unshortened number and the keypad open-type constant to the host
            // activity.
            mListener.onAddContactKeypadFragmentClicked(currentNumber, Constant.KEY_ADD_INFO_KEYPAD);
        } else if (v == imvItemLtvKeyPadCall) {
            callOutGoing();
            startMedia(MediaUtil.AUDIO[11]);
        }
    }

    /**
     * The number is passed to `CallUtil` before being cleared, so this order matters; the display
     * and add/delete buttons are reset afterwards. Example: dialing "555" places the call with
     * "555", then leaves an empty display.
     */
    public void callOutGoing() {
        showAddAndDel(false);
        CallUtil.callOutGoing(getActivity(), currentNumber);
        currentNumber = "";
        txvFragmentKeyPadCurrentNum.setText(currentNumber);
    }

    public void DelNumber() {
        // Strings of length 2 or more lose their last character and stay non-empty; a string of
        // length 1 or 0 falls to the else branch and is cleared entirely. Example: "12" becomes
        // "1", then "1" becomes "".
        if (currentNumber.length() > 1) {
            currentNumber = currentNumber.substring(0, currentNumber.length() - 1);
            String shownNumber = currentNumber;
            // Same display rule as `setUpNumClick`. Example: deleting from 18 characters leaves
            // 17, so the last 15 are shown with "..." at 20sp.
            if (currentNumber.length() > 15) {
                txvFragmentKeyPadCurrentNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
                shownNumber = shownNumber.substring(currentNumber.length() - 15, currentNumber.length());
                shownNumber = "..." + shownNumber;
            } else if (currentNumber.length() > 14) {
                txvFragmentKeyPadCurrentNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
            } else if (shownNumber.length() > 13) {
                txvFragmentKeyPadCurrentNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21.0F);
            } else if (shownNumber.length() > 12) {
                txvFragmentKeyPadCurrentNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0F);
            } else if (shownNumber.length() > 11) {
                txvFragmentKeyPadCurrentNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23.0F);
            } else if (shownNumber.length() > 10) {
                txvFragmentKeyPadCurrentNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0F);
            } else {
                txvFragmentKeyPadCurrentNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25.0F);
            }
            txvFragmentKeyPadCurrentNum.setText(shownNumber);
        } else {
            // Emptying the number also hides add/delete, so they appear only while there is
            // something to act on.
            currentNumber = "";
            txvFragmentKeyPadCurrentNum.setText(currentNumber);
            showAddAndDel(false);
        }
    }

    /**
     * Initialized when the fragment is constructed, so it already exists when `initView` attaches
     * it to the keys.
     */
    private View.OnClickListener OnNumClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Digit n plays sound index n; star reuses index 1 and sharp reuses index 9.
            if (v == btnFragmentKeyPadNum1) {
                setUpNumClick("1");
                startMedia(MediaUtil.AUDIO[1]);
            } else if (v == btnFragmentKeyPadNum2) {
                setUpNumClick("2");
                startMedia(MediaUtil.AUDIO[2]);
            } else if (v == btnFragmentKeyPadNum3) {
                setUpNumClick("3");
                startMedia(MediaUtil.AUDIO[3]);
            } else if (v == btnFragmentKeyPadNum4) {
                setUpNumClick("4");
                startMedia(MediaUtil.AUDIO[4]);
            } else if (v == btnFragmentKeyPadNum5) {
                setUpNumClick("5");
                startMedia(MediaUtil.AUDIO[5]);
            } else if (v == btnFragmentKeyPadNum6) {
                setUpNumClick("6");
                startMedia(MediaUtil.AUDIO[6]);
            } else if (v == btnFragmentKeyPadNum7) {
                setUpNumClick("7");
                startMedia(MediaUtil.AUDIO[7]);
            } else if (v == btnFragmentKeyPadNum8) {
                setUpNumClick("8");
                startMedia(MediaUtil.AUDIO[8]);
            } else if (v == btnFragmentKeyPadNum9) {
                setUpNumClick("9");
                startMedia(MediaUtil.AUDIO[9]);
            } else if (v == btnFragmentKeyPadNumStar) {
                setUpNumClick("*");
                startMedia(MediaUtil.AUDIO[1]);
            } else if (v == btnFragmentKeyPadNum0) {
                setUpNumClick("0");
                startMedia(MediaUtil.AUDIO[0]);
            } else if (v == btnFragmentKeyPadNumSharp) {
                setUpNumClick("#");
                startMedia(MediaUtil.AUDIO[9]);
            }

        }
    };

    /**
     * Appends one key's character and then redraws. Example: after 16 characters
     * "1234567890123456", the display shows "...234567890123456" at 20sp, while `currentNumber`
     * keeps all 16.
     */
    private void setUpNumClick(String num) {
        currentNumber += num;

        String shownNumber = currentNumber;
        // Past 15 characters only the tail fits, so the display keeps the last 15 characters and
        // marks the cut with "...".
        if (currentNumber.length() > 15) {
            txvFragmentKeyPadCurrentNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
            shownNumber = shownNumber.substring(currentNumber.length() - 15, currentNumber.length());
            shownNumber = "..." + shownNumber;
        } else if (currentNumber.length() > 14) {
            txvFragmentKeyPadCurrentNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
        } else if (shownNumber.length() > 13) {
            txvFragmentKeyPadCurrentNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21.0F);
        } else if (shownNumber.length() > 12) {
            txvFragmentKeyPadCurrentNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0F);
        } else if (shownNumber.length() > 11) {
            txvFragmentKeyPadCurrentNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23.0F);
        } else if (shownNumber.length() > 10) {
            txvFragmentKeyPadCurrentNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0F);
        } else {
            txvFragmentKeyPadCurrentNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25.0F);
        }
        txvFragmentKeyPadCurrentNum.setText(shownNumber);
        // Any key press makes add/delete visible, since the number is now non-empty.
        showAddAndDel(true);
    }

    /**
     * Uses `GONE` rather than `INVISIBLE`, so the hidden buttons also give up their layout space.
     */
    private void showAddAndDel(boolean val) {
        if (val) {
            btnFragmentKeyPadAdd.setVisibility(View.VISIBLE);
            btnFragmentKeyPadDel.setVisibility(View.VISIBLE);
        } else {
            btnFragmentKeyPadAdd.setVisibility(View.GONE);
            btnFragmentKeyPadDel.setVisibility(View.GONE);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * `openType` receives `Constant.KEY_ADD_INFO_KEYPAD` when called from this fragment, and
         * `number` is the full unshortened string.
         */
        void onAddContactKeypadFragmentClicked(String number, int openType);

        // TODO: Update argument type and name
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Reads the sound preference on every key press, so toggling it takes effect on the next tap
     * without re-creating the fragment.
     */
    private void startMedia(int resAudio) {
        if (SharedPreferencesUtil.isEnableSound(getActivity())) {
            MediaUtil.startMedia(getActivity(), resAudio);
        }
    }

}
