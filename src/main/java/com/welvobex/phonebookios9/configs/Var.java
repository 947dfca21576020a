/*
 * Mutable static state for the whole process: recent-call lists, the contact list, a call flag and
 * the last clicked position. Every class reads and writes the same instances.
 */
package com.welvobex.phonebookios9.configs;

import com.welvobex.phonebookios9.models.ContactModel;
import com.welvobex.phonebookios9.models.RecentModel;

import java.util.ArrayList;
import java.util.List;

public class Var {

    public static List<RecentModel> mListRecents = new ArrayList<>();
    public static List<RecentModel> mListRecentsAll = new ArrayList<>();
    public static List<RecentModel> mListRecentMissed = new ArrayList<>();
    public static List<ContactModel> mListContacts = new ArrayList<>();
    public static List<RecentModel> mListRecent = new ArrayList<>();
    public static boolean isCalled = false;
    /**
     * RecentsAdapter writes this when a row's info image is tapped.
     */
    public static int sPos_ItemContact_Clicked = 0;

}
