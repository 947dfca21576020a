package com.welvobex.phonebookios9.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One Recents row: a number with the calls grouped under it, newest first.
 */
public class RecentModel extends BaseContactModel {
    private List<TimeCallModel> mListTimeCall = new ArrayList<>();

    public List<TimeCallModel> getListTimeCall() {
        return mListTimeCall;
    }
}
