/*
 * Shared keys and codes: each String constant holds its own name as its value, and the int
 * constants are numeric codes in separate groups.
 */
package com.welvobex.phonebookios9.configs;

public class Constant {

    public static final String STATE_INCOMMING = "STATE_INCOMMING";
    public static final String STATE_OFFHOOK = "STATE_OFFHOOK";
    public static final String PHONE_NUMBER = "PHONE_NUMBER";
    public static final String STATE_OUTGOING = "STATE_OUTGOING";
    public static final String STATE_APP_RUNNING = "STATE_APP_RUNNING";

    /**
     * The KEY_INFO_ codes run from 0 to 5 and share values with the next group, for example both
     * KEY_INFO_RECENTS and KEY_INTENT_KEYPAD are 1, so compare a code only within its own group.
     */
    public final static int KEY_INFO_FAVORITE = 0;
    public final static int KEY_INFO_RECENTS = 1;
    public final static int KEY_INFO_CONTACTS = 2;
    public final static int KEY_UPDATE_INFO = 3;
    public final static int KEY_ADD_INFO_KEYPAD = 4;
    public final static int KEY_ADD_INFO_CONTACT = 5;
    /**
     * The KEY_INTENT_ codes run from 1 to 3, and KEY_REQUEST_GALLERY is 4.
     */
    public final static int KEY_INTENT_KEYPAD = 1;
    public final static int KEY_INTENT_CONTACT = 2;
    public final static int KEY_INTENT_ADDCALL = 3;
    public final static int KEY_REQUEST_GALLERY = 4;
    public final static String KEY_INCOMMING = "KEY_INCOMMING";
    public final static String KEY_OUTGOING = "KEY_OUTGOING";
    public final static String KEY_INPUT_PROGRESS = "KEY_INPUT_PROGRESS";
    public final static String STATE_OPEN_CONTACT = "STATE_OPEN_CONTACT";
    public final static String STATE_OPEN_ADD_CONTACT = "STATE_OPEN_ADD_CONTACT";
    public final static String DECELINE = "DECELINE";
    public final static String ISLOCK = "ISLOCK";
}
