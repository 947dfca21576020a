/*
 * Abstract AppCompatActivity with an empty body that declares the checked-change listener and the
 * interaction-listener interfaces of nine fragments. A concrete subclass must supply every
 * callback those interfaces declare, and it can then be handed to any of those fragments as its
 * listener.
 */
package com.welvobex.phonebookios9.bases;

import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;

import com.welvobex.phonebookios9.fragments.AddContactFragment;
import com.welvobex.phonebookios9.fragments.AddFavoriteFragment;
import com.welvobex.phonebookios9.fragments.ContactsFragment;
import com.welvobex.phonebookios9.fragments.FavoritesFragment;
import com.welvobex.phonebookios9.fragments.InfoFragment;
import com.welvobex.phonebookios9.fragments.KeyPadFragment;
import com.welvobex.phonebookios9.fragments.RecentsFragment;
import com.welvobex.phonebookios9.fragments.SettingsFragment;
import com.welvobex.phonebookios9.fragments.UpdateContactFragment;

public abstract class BaseActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener,
        RecentsFragment.OnFragmentInteractionListener,
        ContactsFragment.OnFragmentInteractionListener,
        KeyPadFragment.OnFragmentInteractionListener,
        SettingsFragment.OnFragmentInteractionListener,
        FavoritesFragment.OnFragmentInteractionListener,
        AddFavoriteFragment.OnFragmentInteractionListener,
        InfoFragment.OnFragmentInteractionListener,
        AddContactFragment.OnFragmentInteractionListener,
        UpdateContactFragment.OnFragmentInteractionListener {

}
