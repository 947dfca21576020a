package com.welvobex.phonebookios9.models;

/**
 * A contact of the phone book, the user's own card or a favourite. Gson stores it in preferences.
 */
public class ContactModel extends BaseContactModel {

    public ContactModel() {
    }

    public ContactModel(BaseContactModel baseContactModel) {
        super(baseContactModel);
    }
}
