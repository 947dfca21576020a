/*
 * Shows a form for a new contact, with the phone field prefilled from the fragment arguments. A
 * tap on Done builds a ContactModel from the two text fields and inserts it through
 * CallUtil.insertPhoneContact, but only when neither field is empty; otherwise a toast explains
 * which value was refused. Both Cancel and a successful Done hand the key given to newInstance
 * back to the host activity through onAddContactClicked. onAttach requires the activity to
 * implement the listener. initData writes into the phone field found by initView, so initView must
 * run first.
 */
package com.welvobex.phonebookios9.fragments;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.welvobex.phonebookios9.R;
import com.welvobex.phonebookios9.bases.BaseFragment;
import com.welvobex.phonebookios9.models.ContactModel;
import com.welvobex.phonebookios9.utils.CallUtil;
import com.welvobex.phonebookios9.utils.ToastUtil;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link AddContactFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link AddContactFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AddContactFragment extends BaseFragment implements View.OnClickListener {
  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";
  /**
   * Empty by default and replaced by the argument, which is null if newInstance was given null.
   */
  private String mPhoneNumber = "";
  /**
   * Opaque value the fragment never reads, only returns to the activity on Cancel and Done; 0 when
   * no arguments were set.
   */
  private int mKey;
  private OnFragmentInteractionListener mListener;
  private Button btnFragmentAddContactCancel;
  private Button btnFragmentAddContactDone;
  private EditText edtFragmentAddContactFirstName;
  private EditText edtFragmentAddContactPhone;

  public static AddContactFragment newInstance(String phoneNumber, int key) {
    AddContactFragment fragment = new AddContactFragment();
    Bundle args = new Bundle();
    // Values go into the arguments bundle so they are still there when the system recreates the
    // fragment.
    args.putString(ARG_PARAM1, phoneNumber);
    args.putInt(ARG_PARAM2, key);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mPhoneNumber = getArguments().getString(ARG_PARAM1);
      mKey = getArguments().getInt(ARG_PARAM2);

    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_add_contact, container, false);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // Fails at attach time with a clear message instead of at the first click.
      mListener = (OnFragmentInteractionListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
              + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Dropped so the fragment keeps no reference to the activity it left.
    mListener = null;
  }

  @Override
  protected void initView(View view) {
    btnFragmentAddContactCancel = (Button) view.findViewById(R.id.btn_fragment_add_contact__cancel);
    btnFragmentAddContactDone = (Button) view.findViewById(R.id.btn_fragment_add_contact__done);
    edtFragmentAddContactFirstName = (EditText) view.findViewById(R.id.edt_fragment_add_contact__first_name);
    edtFragmentAddContactPhone = (EditText) view.findViewById(R.id.edt_fragment_add_contact__phone);

    btnFragmentAddContactCancel.setOnClickListener(this);
    btnFragmentAddContactDone.setOnClickListener(this);
  }

  @Override
  protected void initData() {
    // Prefills the phone field so the user only has to type a name.
    edtFragmentAddContactPhone.setText(mPhoneNumber);
  }

  @Override
  public void onClick(View v) {
    // Compares views by identity against the two buttons registered in initView.
    if (v == btnFragmentAddContactCancel) {
      mListener.onAddContactClicked(mKey);
    } else if (v == btnFragmentAddContactDone) {
      ContactModel contactModel = new ContactModel();
      contactModel.setPhoneNumber(edtFragmentAddContactPhone.getText().toString());
      contactModel.setName(edtFragmentAddContactFirstName.getText().toString());
      // The name is checked before the phone, so when both are empty only the name toast appears.
      // Text is not trimmed, so a single space passes.
      if (edtFragmentAddContactFirstName.getText().toString().equalsIgnoreCase("")) {
        ToastUtil.showToast(getActivity(),"Can't add this name");
      } else if (edtFragmentAddContactPhone.getText().toString().equalsIgnoreCase("")) {
        ToastUtil.showToast(getActivity(),"Can't add this phone number");
      } else {
        // The activity is notified only after the insert; a failed check leaves the form open for
        // correction.
        CallUtil.insertPhoneContact(getActivity(), contactModel);
        mListener.onAddContactClicked(mKey);
      }
    }
  }

  /**
   * This interface must be implemented by activities that contain this
   * fragment to allow an interaction in this fragment to be communicated
   * to the activity.
   */
  public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);

    /**
     * Receives the key passed to newInstance.
     */
    void onAddContactClicked(int key);
  }

}
