/*
 * Edits one contact's name, phone number and avatar, either the user's own entry (isMyInfo) or a
 * device contact, and reports back to the host activity through onUpdateContactClicked.
 * newInstance packs the model and a key into the arguments, onCreate unpacks them, initView wires
 * the buttons, the name watcher and the avatar action sheet, and initData fills the fields and
 * loads the current photo. Done writes the edits into the model, updates the device contact unless
 * it is the own entry, patches the shared lists in Var or the stored own info, then adds or
 * deletes the contact photo on a background thread before notifying the listener. Avatar state
 * lives in three fields: firstBmp for the photo found at load time, bmpAvatar for one loaded by
 * updateAvatar(Uri), and mAvatarPath for the own entry's file path.
 */
package com.welvobex.phonebookios9.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.welvobex.phonebookios9.R;
import com.welvobex.phonebookios9.bases.BaseFragment;
import com.welvobex.phonebookios9.configs.Constant;
import com.welvobex.phonebookios9.configs.Var;
import com.welvobex.phonebookios9.models.BaseContactModel;
import com.welvobex.phonebookios9.models.ContactModel;
import com.welvobex.phonebookios9.models.MyDataModels;
import com.welvobex.phonebookios9.utils.ContactUtil;
import com.welvobex.phonebookios9.utils.ConvertUtils;
import com.welvobex.phonebookios9.utils.FileUtil;
import com.welvobex.phonebookios9.utils.SharedPreferencesUtil;
import com.welvobex.phonebookios9.utils.ToastUtil;
import com.welvobex.phonebookios9.widgets.textviews.TextviewNormalIos;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements View.OnClickListener itself so the Cancel, Done and Delete buttons share one onClick
 * that tells them apart by reference.
 */
public class UpdateContactFragment extends BaseFragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private Button btnFragmentUpdateContactCancel;
    private Button btnFragmentUpdateContactDone;
    private TextviewNormalIos txvItemUpdateContactTitle;
    private EditText edtFragmentUpdateContactFirstName;
    private EditText edtFragmentUpdateContactPhone;

    /**
     * Host activity, set in onAttach and cleared in onDetach; Cancel, a finished save and a
     * confirmed delete all end with onUpdateContactClicked on it.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Contact being edited; Done mutates this same instance in place, and a successful delete sets
     * it to null before it is handed to the listener.
     */
    private BaseContactModel mBaseContactModel;
    private Dialog mDialogProgress;

    private String mParam1;
    private String mParam2;
    /**
     * Which screen opened the editor; compared with Constant.KEY_INFO_CONTACTS and
     * KEY_INFO_RECENTS to choose which list in Var is patched.
     */
    private int mKey;

    private FrameLayout frlFragmentUpdateTitle;
    private CircleImageView civItemUpdateContactAvatar;
    /**
     * File path of the own entry's avatar; only set for isMyInfo models, cleared by removeAvatar,
     * and written to the stored own info on save.
     */
    private String mAvatarPath;
    /**
     * Photo picked in this session; when non-null the save task writes it to the device contact.
     */
    private Bitmap bmpAvatar = null;
    /**
     * Photo the contact already had when the editor opened; while it is non-null a save does not
     * delete the photo. This and bmpAvatar both being null is what makes the save task delete it.
     */
    private Bitmap firstBmp = null;
    private Button btnFragmentUpdateDelete;

    /**
     * The model goes in as a Parcelable under ARG_PARAM1 and the key as an int under ARG_PARAM2,
     * so both survive the fragment being recreated from its arguments.
     */
    public static UpdateContactFragment newInstance(BaseContactModel baseContactModel, int key) {
        UpdateContactFragment fragment = new UpdateContactFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, baseContactModel);
        args.putInt(ARG_PARAM2, key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the model stays null and mKey stays 0.
        if (getArguments() != null) {
            mBaseContactModel = getArguments().getParcelable(ARG_PARAM1);
            mKey = getArguments().getInt(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_update_contact, container, false);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The host activity must implement the listener; a failed cast is rethrown with the
        // activity named in the message.
        try {
            mListener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    protected void initView(View view) {
        btnFragmentUpdateContactCancel =
                (Button) view.findViewById(R.id.btn_fragment_update_contact__cancel);
        btnFragmentUpdateContactDone =
                (Button) view.findViewById(R.id.btn_fragment_update_contact__done);
        txvItemUpdateContactTitle =
                (TextviewNormalIos) view.findViewById(R.id.txv_item_update_contact__title);
        edtFragmentUpdateContactFirstName =
                (EditText) view.findViewById(R.id.edt_fragment_update_contact__first_name);
        edtFragmentUpdateContactPhone =
                (EditText) view.findViewById(R.id.edt_fragment_update_contact__phone);

        btnFragmentUpdateDelete = (Button) view.findViewById(R.id.btn_fragment_update_delete);


        btnFragmentUpdateContactCancel.setOnClickListener(this);
        btnFragmentUpdateContactDone.setOnClickListener(this);

        btnFragmentUpdateDelete.setOnClickListener(this);

        frlFragmentUpdateTitle = (FrameLayout) view.findViewById(R.id.frl_fragment_update__title);
        civItemUpdateContactAvatar =
                (CircleImageView) view.findViewById(R.id.civ_item_update_contact__avatar);
        edtFragmentUpdateContactFirstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Keeps the title badge showing the upper-cased first letter of the name while no
                // starting photo exists: typing "anna" shows "A". Only firstBmp is tested, so a
                // photo picked in this session does not stop the letter from being written.
                if (firstBmp == null && edtFragmentUpdateContactFirstName.getText().length() > 0)
                    txvItemUpdateContactTitle.setText(
                            edtFragmentUpdateContactFirstName.getText().toString().substring(0, 1)
                                    .toUpperCase());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Tapping the title area opens an action sheet: item 0 starts the gallery picker, item 1
        // clears the avatar through removeAvatar, and Cancel does nothing.
        frlFragmentUpdateTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertView("Change Avatar", null, "Cancel", null,
                              new String[]{"Pick Photo From Gallery", "Delete"},
                              getActivity(), AlertView.Style.ActionSheet,
                              new OnItemClickListener() {
                                  @Override
                                  public void onItemClick(Object o, int position) {
                                      if (position == 0) {
                                          pickFromGallery();
                                      } else if (position == 1) {
                                          removeAvatar();
                                      }
                                  }
                              })
                        .setCancelable(true).show();
            }
        });
    }

    @Override
    protected void initData() {
        FileUtil.resetExternalStorageMedia(getActivity());

        // Progress dialog used by Done: shown before the save and dismissed on each of its
        // outcomes. It has no title bar, a transparent window and ignores outside taps.
        mDialogProgress = new Dialog(getActivity());
        mDialogProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogProgress.setContentView(R.layout.progress_wheel);
        mDialogProgress.setCanceledOnTouchOutside(false);
        mDialogProgress.getWindow()
                .setBackgroundDrawableResource(android.R.color.transparent);

        // The own entry takes its photo from a file path; device contacts take a Bitmap from the
        // model or, failing that, from a lookup by phone number.
        if (mBaseContactModel.isMyInfo()) {
            if (mBaseContactModel.getAvatarPath() != null) {
                mAvatarPath = mBaseContactModel.getAvatarPath();
                // Decoding and scaling run on the thread pool so the file read stays off the main
                // thread; onPostExecute then sets the result on the avatar view.
                new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Void... params) {
                        Bitmap bitmap = ConvertUtils.loadBitmapFromPath(
                                mBaseContactModel.getAvatarPath(), null);
                        // Fit the stored avatar to 200px on its longer side
                        int CAMERA_WIDTH = 200;
                        int CAMERA_HEIGHT = 200;
                        // Larger images shrink so the longer side becomes 200 and the ratio is
                        // kept: 800x400 becomes 200x100, and 300x900 becomes 66x200 through
                        // integer division.
                        if (bitmap.getWidth() > CAMERA_WIDTH || bitmap.getHeight() > CAMERA_HEIGHT) {
                            if (bitmap.getWidth() > bitmap.getHeight()) {
                                bitmap = Bitmap.createScaledBitmap(bitmap, CAMERA_WIDTH,
                                        bitmap.getHeight() * CAMERA_WIDTH / bitmap.getWidth(), true);
                            } else if (bitmap.getWidth() < bitmap.getHeight()) {
                                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()
                                        * CAMERA_HEIGHT / bitmap.getHeight(), CAMERA_HEIGHT, true);
                            } else {
                                bitmap = Bitmap.createScaledBitmap(bitmap, CAMERA_WIDTH,
                                                                   CAMERA_HEIGHT, true);
                            }
                        } else if (bitmap.getWidth() < CAMERA_WIDTH
                                && bitmap.getHeight() < CAMERA_HEIGHT) {
                            // Images with both sides under 200 are enlarged the same way: 100x50
                            // becomes 200x100 and 120x120 becomes 200x200. An image with one side
                            // exactly 200 and the other smaller matches neither branch and is
                            // returned unchanged.
                            if (bitmap.getWidth() > bitmap.getHeight()) {
                                bitmap = Bitmap.createScaledBitmap(bitmap, CAMERA_WIDTH,
                                        bitmap.getHeight() * CAMERA_WIDTH / bitmap.getWidth(), true);
                            } else if (bitmap.getWidth() < bitmap.getHeight()) {
                                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()
                                        * CAMERA_HEIGHT / bitmap.getHeight(), CAMERA_HEIGHT, true);
                            } else {
                                bitmap = Bitmap.createScaledBitmap(bitmap, CAMERA_WIDTH,
                                                                   CAMERA_HEIGHT, true);
                            }
                        }
                        return bitmap;
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        civItemUpdateContactAvatar.setImageBitmap(result);
                        super.onPostExecute(result);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            if (mBaseContactModel.getAvatar() != null) {
                updateAvatar(mBaseContactModel.getAvatar());
            } else {
                // Fallback lookup by phone number; if nothing is found or the match has no photo,
                // firstBmp stays null and the name watcher keeps the letter badge.
                ContactModel contactModel = MyDataModels.getContactInfo(getActivity(),
                                                                        mBaseContactModel
                                                                                .getPhoneNumber());
                if (contactModel != null) {
                    if (contactModel.getAvatar() != null) {
                        updateAvatar(contactModel.getAvatar());
                    }
                }
            }
        }
        // Setting the name text fires the watcher from initView, so the badge letter is filled in
        // here when no starting photo was set.
        if (mBaseContactModel != null) {
            edtFragmentUpdateContactFirstName.setText(mBaseContactModel.getName());
            edtFragmentUpdateContactPhone.setText(mBaseContactModel.getPhoneNumber());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnFragmentUpdateContactCancel) {
            // Cancel hands the model back to the host with the same key, without saving.
            mListener.onUpdateContactClicked(mBaseContactModel, mKey);
        } else if (v == btnFragmentUpdateContactDone) {
            // An empty name is rejected before the progress dialog is shown.
            if (edtFragmentUpdateContactFirstName.getText().toString().length() == 0) {
                ToastUtil.showToast(getActivity(), "Can't add this name");
            } else {
                mDialogProgress.show();
                // The edits are written into the model before the phone check, so a rejected empty
                // phone still leaves the new values on the model.
                mBaseContactModel.setName(edtFragmentUpdateContactFirstName.getText().toString());
                mBaseContactModel.setPhoneNumber(edtFragmentUpdateContactPhone.getText().toString());
                if (edtFragmentUpdateContactFirstName.getText().toString().equalsIgnoreCase("")) {
                    ToastUtil.showToast(getActivity(), "Can't add this name");
                    mDialogProgress.dismiss();
                } else if (edtFragmentUpdateContactPhone.getText().toString()
                        .equalsIgnoreCase("")) {
                    ToastUtil.showToast(getActivity(), "Can't add this phone number");
                    mDialogProgress.dismiss();
                } else if (mBaseContactModel.isMyInfo()
                        || ContactUtil.updateContact(getActivity(), mBaseContactModel)) {
                    // Reached when the model is the own entry, which skips
                    // ContactUtil.updateContact through the short-circuit, or when that update
                    // succeeded. Only the contacts screen with a ContactModel patches shared state
                    // here.
                    if (mKey == Constant.KEY_INFO_CONTACTS && mBaseContactModel instanceof ContactModel) {
                        ContactModel contactModel = (ContactModel) mBaseContactModel;
                        // sPos_ItemContact_Clicked is offset by one against mListContacts: a value
                        // of 3 replaces mListContacts[2], while 0 takes the own-info branch and
                        // saves to preferences.
                        if (Var.sPos_ItemContact_Clicked > 0) {
                            Var.mListContacts.set(Var.sPos_ItemContact_Clicked - 1, contactModel);
                        } else {
                            // Only the user's own entry keeps mAvatarPath. It is copied to both
                            // references before the save so the stored info carries the path, or
                            // none after removeAvatar.
                            if (mBaseContactModel.isMyInfo()) {
                                contactModel.setAvatarPath(mAvatarPath);
                                mBaseContactModel.setAvatarPath(mAvatarPath);
                            }
                            SharedPreferencesUtil.saveMyInfo(getActivity(), contactModel);
                        }
                    }
                    // Photo changes go to the device contact off the main thread; the own entry
                    // skips this step and carries its photo only as mAvatarPath.
                    new AsyncTask<Void, Void, Boolean>() {
                        @Override
                        protected Boolean doInBackground(Void... params) {
                            if (!mBaseContactModel.isMyInfo()) {
                                // A photo picked this session is written under the contact id and
                                // kept on the model only if that write succeeds.
                                if (bmpAvatar != null) {
                                    boolean check = ContactUtil
                                            .addContactPhoto(getActivity(), bmpAvatar,
                                                             mBaseContactModel
                                                                     .getContactId());
                                    if (!check) {
                                        return false;
                                    } else {
                                        mBaseContactModel.setAvatar(bmpAvatar);
                                    }
                                }
                                // Both bitmaps null means removeAvatar ran or no photo was found
                                // at load; either way the contact photo is deleted and the model's
                                // avatar cleared.
                                if (bmpAvatar == null && firstBmp == null) {
                                    boolean check = ContactUtil
                                            .deleteContactPhoto(getActivity(), mBaseContactModel
                                                    .getContactId());
                                    if (!check) {
                                        return false;
                                    } else {
                                        mBaseContactModel.setAvatar(null);
                                    }
                                }
                            }
                            return true;
                        }

                        @Override
                        protected void onPostExecute(Boolean result) {
                            super.onPostExecute(result);
                            mDialogProgress.dismiss();
                            // The host is notified whether or not the photo step succeeded; only
                            // the toast tells the two results apart.
                            mListener.onUpdateContactClicked(mBaseContactModel, mKey);
                            if (result) {
                                ToastUtil.showToast(getActivity(), "Successful!");
                            } else {
                                ToastUtil.showToast(getActivity(), "Error!");
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                } else {
                    // ContactUtil.updateContact failed: no list or preference is touched and the
                    // host is not notified.
                    ToastUtil.showToast(getActivity(), "Error!");
                    mDialogProgress.dismiss();
                }
            }
        } else if (v == btnFragmentUpdateDelete) {
            // Delete asks for confirmation first; the deletion runs only on Yes, and No just
            // closes the dialog.
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle("Note");
            dialog.setMessage("Do you want delete this contact!");
            dialog.setNegativeButton("No", null);
            dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The device contact to delete is matched by both phone number and name.
                    if (ContactUtil.deleteContact(getActivity(),
                                                  mBaseContactModel.getPhoneNumber(),
                                                  mBaseContactModel.getName())) {

                        if (mKey == Constant.KEY_INFO_CONTACTS) {
                            // Same offset as in Done: index sPos-1 of mListContacts is removed,
                            // and position 0, the own entry, cannot be deleted here.
                            if (Var.sPos_ItemContact_Clicked > 0) {
                                Var.mListContacts.remove(Var.sPos_ItemContact_Clicked - 1);
                                ToastUtil.showToast(getActivity(), "Successful!");
                                mBaseContactModel = null;
                            } else {
                                ToastUtil.showToast(getActivity(), "Can't del this contact!");
                            }
                        } else if (mKey == Constant.KEY_INFO_RECENTS) {
                            // Recents use the position directly, with no offset, and the entry
                            // stays in the list with its name blanked instead of being removed.
                            if (Var.sPos_ItemContact_Clicked >= 0) {
                                Var.mListRecent.get(Var.sPos_ItemContact_Clicked).setName("");
                                ToastUtil.showToast(getActivity(), "Successful!");
                                mBaseContactModel = null;
                            } else {
                                ToastUtil.showToast(getActivity(), "Can't del this contact!");
                            }
                        }
                    } else {
                        ToastUtil.showToast(getActivity(), "Can't del this contact!");
                    }
                    // The host gets null after a successful list update and the unchanged model
                    // otherwise, including when the key matched neither screen.
                    mListener.onUpdateContactClicked(mBaseContactModel, mKey);
                }
            });
            dialog.show();

        }
    }

    private void pickFromGallery() {
        // ACTION_PICK on the external images content URI lets the user choose one image from the
        // media store.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // This is started from the activity, so the result reaches the activity's onActivityResult
        // with request code KEY_REQUEST_GALLERY, not this fragment.
        getActivity().startActivityForResult(intent, Constant.KEY_REQUEST_GALLERY);
    }

    /**
     * Shows a chosen image as the new avatar in bmpAvatar and clears the letter badge; for the own
     * entry the file path is also kept so the save stores it. A null Uri shows a toast and leaves
     * the shown avatar and bmpAvatar as they were.
     */
    public void updateAvatar(Uri data) {
        if (mBaseContactModel.isMyInfo()) {
            mAvatarPath = FileUtil.getPath(getActivity(), data);
        }
        if (data != null) {
            bmpAvatar = ConvertUtils.loadBitmapFromUri(getActivity(), data, null);
            civItemUpdateContactAvatar.setImageBitmap(bmpAvatar);
            txvItemUpdateContactTitle.setText("");
        } else {
            FileUtil.notifyMediaScannerService(getActivity(), FileUtil.getPath(getActivity(), data));
            ToastUtil.showToast(getActivity(), "Can't load this photo!");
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
         * Called by this fragment on Cancel, after a save completes and after a confirmed delete,
         * with a null model when a delete removed the entry; the second argument carries mKey.
         */
        void onUpdateContactClicked(BaseContactModel baseContactModel, int posItemClickedMain);
    }

    /**
     * Records the contact's existing photo as firstBmp, which keeps a later save from deleting it,
     * and hides the letter badge.
     */
    public void updateAvatar(Bitmap bitmap) {
        firstBmp = bitmap;
        civItemUpdateContactAvatar.setImageBitmap(firstBmp);
        txvItemUpdateContactTitle.setText("");
    }

    /**
     * Clears every avatar source: the own entry's path, both bitmaps and the image view, then puts
     * back the name's first letter. A later Done then deletes the device contact's photo, or
     * stores no path for the own entry.
     */
    private void removeAvatar() {
        mAvatarPath = null;
        if (edtFragmentUpdateContactFirstName.getText().length() > 0) {
            txvItemUpdateContactTitle.setText(
                    edtFragmentUpdateContactFirstName.getText().toString().substring(0, 1)
                            .toUpperCase());
        }
        civItemUpdateContactAvatar.setImageDrawable(null);
        bmpAvatar = null;
        firstBmp = null;
    }
}
