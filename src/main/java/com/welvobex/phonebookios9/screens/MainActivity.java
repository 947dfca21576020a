/*
 * Hosts the phone book's tabbed screens in one content frame and swaps fragments in and out of it.
 * Five radio buttons each map to a cached tab fragment. Callbacks from the fragments open the
 * info, add, update and favorite-picking screens, and they return to the tab named by an integer
 * key. Forward moves use one animation pair and returns use the mirrored pair. Preference flags,
 * such as those ProgressCallActivity sets, choose the first screen and make Back close the
 * activity at once. A static reference lets other code finish the live instance.
 */
package com.welvobex.phonebookios9.screens;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.iview.gidbee.GidNew;
import com.iview.gidbee.GidStart;
import com.iview.gidbee.ads.SmartBanner;
import com.iview.gidbee.helper.BannerAdsListener;
import com.iview.gidbee.helper.CleanLoadListener;
import com.iview.gidbee.helper.GATracker;
import com.iview.gidbee.helper.Notif;
import com.welvobex.phonebookios9.R;
import com.welvobex.phonebookios9.bases.BaseActivity;
import com.welvobex.phonebookios9.configs.Constant;
import com.welvobex.phonebookios9.configs.Var;
import com.welvobex.phonebookios9.fragments.AddContactFragment;
import com.welvobex.phonebookios9.fragments.AddFavoriteFragment;
import com.welvobex.phonebookios9.fragments.ContactsFragment;
import com.welvobex.phonebookios9.fragments.FavoritesFragment;
import com.welvobex.phonebookios9.fragments.InfoFragment;
import com.welvobex.phonebookios9.fragments.KeyPadFragment;
import com.welvobex.phonebookios9.fragments.RecentsFragment;
import com.welvobex.phonebookios9.fragments.SettingsFragment;
import com.welvobex.phonebookios9.fragments.UpdateContactFragment;
import com.welvobex.phonebookios9.models.BaseContactModel;
import com.welvobex.phonebookios9.models.ContactModel;
import com.welvobex.phonebookios9.utils.SharedPreferencesUtil;

public class MainActivity extends BaseActivity {

    /**
     * These tags are given only to tab fragments placed through changeFragmentContent; animated
     * screens are placed without a tag.
     */
    private static final String TAG_RECENTS = "TAG_RECENTS";
    private static final String TAG_SETTINGS = "TAG_SETTINGS";
    private static final String TAG_CONTACT = "TAG_CONTACT";
    private static final String TAG_KEYPAD = "TAG_KEYPAD";
    private static final String TAG_FAVORITES = "TAG_FAVORITES";

    private FrameLayout frlActivityMainContents;
    private RadioButton rdbActivityMainFavorite;
    private RadioButton rdbActivityMainRecents;
    private RadioButton rdbActivityMainContacts;
    private RadioButton rdbActivityMainKeypad;
    private RadioButton rdbActivityMainSettings;

    private RecentsFragment mRecentsFragment;
    private SettingsFragment mSettingsFragment;
    private ContactsFragment mContactsFragment;
    private KeyPadFragment mKeyPadFragment;
    private FavoritesFragment mFavoritesFragment;

    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    /**
     * The fragment last put in the content frame. onActivityResult checks it to route a picked
     * image, and the navigation switches place it again when their key matches no case.
     */
    private Fragment mFrContent;
    /**
     * Set in onCreate and cleared in onDestroy or startFinish, so it holds either the live
     * instance or null.
     */
    public static MainActivity mainActivity;

    /**
     * True when the activity was opened from a preference flag to show contacts or the add-contact
     * screen; the first Back then just finishes.
     */
    private boolean isBackpress = false;

    /**
     * Finishes the live instance from outside and drops the reference; does nothing when no
     * instance is set.
     */
    public static void startFinish() {
        if (mainActivity != null) {
            mainActivity.finish();
            mainActivity = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView fires onContentChanged, which binds the radio buttons and their
        // listeners, so initData below can already check one of them.
        setContentView(R.layout.activity_main);
        initData();
        mainActivity = this;

        CleanLoadListener cleanLoadListener = new CleanLoadListener() {

            @Override
            public void OnResume() {


            }

            // Once the library reports that its load has finished, a banner is loaded and an app
            // view is tracked; the other callbacks are left empty.
            @Override
            public void OnFinishedListener() {
                SmartBanner smartBanner = new SmartBanner(MainActivity.this);
                smartBanner.loadAds();

                GATracker.trackAppView(MainActivity.this);
            }

            @Override
            public void OnFinishedExcuteListener() {

            }

            @Override
            public void OnErrorListener() {

            }
        };
        GidStart.setCleanLoadListener(cleanLoadListener);

        BannerAdsListener bannerAdsListener = new BannerAdsListener() {
            @Override
            public void OnLoadedListener() {

            }

            @Override
            public void OnFailedListener(String error) {

            }

            @Override
            public void OnDismissListener() {

            }

            @Override
            public void OnOpendListener() {

            }
        };
        GidStart.setBannerAdsListener(bannerAdsListener);
        GidNew.start(this);
        // Marks the app as running in preferences; onDestroy clears the mark.
        SharedPreferencesUtil.setAppRunning(this, true);

        GidNew.addActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        frlActivityMainContents = (FrameLayout) findViewById(R.id.frl_activity_main__contents);
        rdbActivityMainFavorite = (RadioButton) findViewById(R.id.rdb_activity_main__favorite);
        rdbActivityMainRecents = (RadioButton) findViewById(R.id.rdb_activity_main__recents);
        rdbActivityMainContacts = (RadioButton) findViewById(R.id.rdb_activity_main__contacts);
        rdbActivityMainKeypad = (RadioButton) findViewById(R.id.rdb_activity_main__keypad);
        rdbActivityMainSettings = (RadioButton) findViewById(R.id.rdb_activity_main__settings);

        // Each tab button reports to onCheckedChanged on this activity, which turns the checked
        // button into a fragment switch.
        rdbActivityMainFavorite.setOnCheckedChangeListener(this);
        rdbActivityMainRecents.setOnCheckedChangeListener(this);
        rdbActivityMainContacts.setOnCheckedChangeListener(this);
        rdbActivityMainKeypad.setOnCheckedChangeListener(this);
        rdbActivityMainSettings.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, picks without data, and results that arrive while another fragment is
        // shown are ignored.
        if (resultCode == RESULT_OK) {
            // An image picked for the contact avatar
            if (requestCode == Constant.KEY_REQUEST_GALLERY && mFrContent instanceof
                    UpdateContactFragment) {
                if (data != null) {
                    ((UpdateContactFragment) mFrContent).updateAvatar(data.getData());
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking a button also calls this method, but only the button that became checked
        // switches the content.
        if (isChecked) {
            String tag = "";
            if (buttonView == rdbActivityMainFavorite) {
                mFrContent = mFavoritesFragment;
                tag = TAG_FAVORITES;
            } else if (buttonView == rdbActivityMainRecents) {
                mFrContent = mRecentsFragment;
                tag = TAG_RECENTS;
            } else if (buttonView == rdbActivityMainContacts) {
                // While the add-new-contact flag is set, the contacts tab opens the add screen
                // instead of the list.
                if (SharedPreferencesUtil.isOpenAddNewContact(this)) {
                    // The key onAddContactClicked maps back to the contacts fragment.
                    onAddContactKeypadFragmentClicked("", Constant.KEY_ADD_INFO_CONTACT);
                    return;
                }
                mFrContent = mContactsFragment;
                tag = TAG_CONTACT;
            } else if (buttonView == rdbActivityMainKeypad) {
                mFrContent = mKeyPadFragment;
                tag = TAG_KEYPAD;
            } else if (buttonView == rdbActivityMainSettings) {
                mFrContent = mSettingsFragment;
                tag = TAG_SETTINGS;
            }
            // If no button matched, the tag stays empty and the current fragment is placed again.
            changeFragmentContent(mFrContent, tag);
        }
    }

    /**
     * Creates one instance per tab, and these are reused on every switch. The first screen comes
     * from two preference flags, checked in order: open-contact, then add-new-contact, else the
     * contacts list. Each flag is cleared once it is read, so it applies to a single launch.
     */
    private void initData() {
        mFavoritesFragment = new FavoritesFragment();
        mRecentsFragment = new RecentsFragment();
        mContactsFragment = new ContactsFragment();
        mKeyPadFragment = new KeyPadFragment();
        mSettingsFragment = new SettingsFragment();
        if (SharedPreferencesUtil.isOpenContact(this)) {
            // setChecked can call onCheckedChanged, which places the contacts fragment through the
            // same path as the replace below.
            rdbActivityMainContacts.setChecked(true);
            mFrContent = mContactsFragment;
            SharedPreferencesUtil.setOpenContact(this, false);
            isBackpress = true;
            changeFragmentContent(mFrContent, TAG_CONTACT);
        } else if (SharedPreferencesUtil.isOpenAddNewContact(this)) {
            rdbActivityMainContacts.setChecked(true);
            isBackpress = true;
            SharedPreferencesUtil.setOpenAddNewContact(this, false);
            onAddContactKeypadFragmentClicked("", Constant.KEY_ADD_INFO_CONTACT);
        } else {
            mFrContent = mContactsFragment;
            changeFragmentContent(mFrContent, TAG_CONTACT);
        }
    }

    /**
     * Replaces the frame's content with a tagged fragment, with no animation and no back-stack
     * entry. The support library throws IllegalStateException from commit once the activity's
     * state has been saved. That exception is printed here and the switch is skipped.
     */
    private void changeFragmentContent(Fragment fragment, String tag) {
        try {
            this.mFragmentManager = getSupportFragmentManager();
            this.mFragmentTransaction = this.mFragmentManager.beginTransaction();
            this.mFragmentTransaction.replace(R.id.frl_activity_main__contents, fragment, tag);
            this.mFragmentTransaction.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same replace with enter and exit animations and no tag. Nothing is added to the
     * back stack, so Back never pops these screens; the back and add callbacks below handle
     * returning.
     */
    private void changeFragmentContentWithAnimation(Fragment fragment, int animAddIn, int animRemoveOut) {
        this.mFragmentManager = getSupportFragmentManager();
        this.mFragmentTransaction = this.mFragmentManager.beginTransaction();
        this.mFragmentTransaction.setCustomAnimations(animAddIn, animRemoveOut);
        this.mFragmentTransaction.replace(R.id.frl_activity_main__contents, fragment);
        this.mFragmentTransaction.commit();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onUpdateContactClicked(BaseContactModel baseContactModel, int key) {
        // A null model leaves nothing to show, so it returns to the tab named by key.
        if (baseContactModel == null) {
            onBackClicked(key);
        } else {
            mFrContent = InfoFragment.newInstance(baseContactModel, key);
            changeFragmentContentWithAnimation(mFrContent, R.anim.anim_left_to_center,
                    R.anim.anim_center_to_right);
        }
    }

    @Override
    public void onItemContactFragmentClicked(BaseContactModel recentModel, int key) {
        mFrContent = InfoFragment.newInstance(recentModel, key);
        changeFragmentContentWithAnimation(mFrContent, R.anim.anim_right_to_center,
                R.anim.anim_center_to_left);
    }

    /**
     * Returns from the add screen to the tab named by key. Any other key leaves mFrContent
     * unchanged and places that fragment again.
     */
    @Override
    public void onAddContactClicked(int key) {
        switch (key) {
            case Constant.KEY_INFO_RECENTS:
                // Empties the shared recents list before the recents fragment is shown again.
                Var.mListRecent.clear();
                mFrContent = mRecentsFragment;
                break;
            case Constant.KEY_ADD_INFO_KEYPAD:
                mFrContent = mKeyPadFragment;
                break;
            case Constant.KEY_ADD_INFO_CONTACT:
                mFrContent = mContactsFragment;
                break;
        }
        changeFragmentContentWithAnimation(mFrContent, R.anim.anim_left_to_center,
                R.anim.anim_center_to_right);
    }

    @Override
    public void onAddContactKeypadFragmentClicked(String phoneNumber, int key) {
        mFrContent = AddContactFragment.newInstance(phoneNumber, key);
        changeFragmentContentWithAnimation(mFrContent, R.anim.anim_right_to_center,
                R.anim.anim_center_to_left);
    }

    /**
     * Return path from the info screens. Keys other than favorite, recents and contacts place the
     * current fragment again.
     */
    @Override
    public void onBackClicked(int key) {
        switch (key) {
            case Constant.KEY_INFO_FAVORITE:
                mFrContent = mFavoritesFragment;
                break;
            case Constant.KEY_INFO_RECENTS:
                mFrContent = mRecentsFragment;
                break;
            case Constant.KEY_INFO_CONTACTS:
                mFrContent = mContactsFragment;
                break;
        }
        changeFragmentContentWithAnimation(mFrContent, R.anim.anim_left_to_center,
                R.anim.anim_center_to_right);
    }

    @Override
    public void onUpdateContactFragmentClicked(BaseContactModel baseContactModel, int key) {
        // A model with neither a name nor a contact id is handled as a bare number, and the add
        // screen opens with that number filled in. Anything else opens the update screen.
        if (baseContactModel.getName() == null && baseContactModel.getContactId() == null) {
            mFrContent = AddContactFragment.newInstance(baseContactModel.getPhoneNumber(), key);
        } else {
            mFrContent = UpdateContactFragment.newInstance(baseContactModel, key);
        }
        changeFragmentContentWithAnimation(mFrContent, R.anim.anim_right_to_center,
                R.anim.anim_center_to_left);
    }

    @Override
    public void onAddFavoriteItemClicked(ContactModel contactModel) {
        // A new favorites fragment, not the cached tab instance.
        mFrContent = new FavoritesFragment();
        changeFragmentContentWithAnimation(mFrContent, R.anim.anim_left_to_center,
                R.anim.anim_center_to_right);
    }

    @Override
    public void onFavoriteFragmentClicked() {
        mFrContent = new AddFavoriteFragment();
        changeFragmentContentWithAnimation(mFrContent, R.anim.anim_right_to_center,
                R.anim.anim_center_to_left);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with setAppRunning(true) in onCreate.
        SharedPreferencesUtil.setAppRunning(this, false);
        mainActivity = null;
    }

    @Override
    public void onBackPressed() {
        // The first Back after a flag-driven launch closes the activity and resets the flag.
        if (isBackpress) {
            finish();
            isBackpress = false;
        } else {
            // "check" stays 0 until the user confirms. Later leaves it at 0, so the prompt returns
            // on the next Back. This branch never calls super.onBackPressed.
            final SharedPreferences sharedPreferences = getSharedPreferences("launchMarket", MODE_PRIVATE);
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            int checkFirst = sharedPreferences.getInt("check", 0);
            if (checkFirst == 0) {
                final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                dialog.setTitleText("Please!");
                dialog.setContentText("Rate our app 5 stars! Thank you much!");
                dialog.setCustomImage(R.drawable.ic_star);
                dialog.setCancelText("Later");
                dialog.setConfirmText("Yes");
                dialog.showCancelButton(true);
                dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Later ends the same way as an already-set check: the library's end
                        // notification is shown.
                        Notif.showEndNotif(MainActivity.this);
                        dialog.dismiss();
                    }
                });
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Yes opens the store page and stores check=1, so later Backs skip the
                        // dialog.
                        launchMarket();
                        editor.putInt("check", 1);
                        editor.commit();
                        dialog.dismiss();
                    }
                }).show();
            } else {
                Notif.showEndNotif(this);
            }
        }
    }

    /**
     * Opens this app's store page, first through the market scheme. If no activity handles that,
     * it tries the web store page instead, and if that fails too, a toast reports it.
     */
    public void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            } catch (Exception e2) {
                Toast.makeText(MainActivity.this, "unable to find market app", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
