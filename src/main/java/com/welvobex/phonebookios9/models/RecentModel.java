package com.welvobex.phonebookios9.models;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One Recents row: a number with the calls grouped under it, newest first.
 */
public class RecentModel extends BaseContactModel {
    private List<TimeCallModel> mListTimeCall = new ArrayList<>();

    public List<TimeCallModel> getListTimeCall() {
        return mListTimeCall;
    }

    /**
     * Equal when the number and the calls are the same, so the Missed entry that MissedCallTask
     * makes equals the All entry it was made from.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RecentModel)) return false;
        RecentModel other = (RecentModel) o;
        return Objects.equals(getPhoneNumber(), other.getPhoneNumber())
                && mListTimeCall.equals(other.mListTimeCall);
    }

    @Override
    public int hashCode() {
        return mListTimeCall.hashCode();
    }
}
