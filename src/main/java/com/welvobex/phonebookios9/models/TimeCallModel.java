/*
 * Holds one call: its time as the raw DATE string, as a Date and as a Calendar, plus its duration
 * string and its numeric call type. getAllCallLogDetails fills all five from one call-log row, and
 * checkDuplicate reads the Calendar and the type of each group's first call.
 */
package com.welvobex.phonebookios9.models;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class TimeCallModel implements Serializable {
    private Calendar mCalendarCall;
    private String mCallDate;
    private Date mCallDayTime;
    private String mCallDuration;
    /**
     * This is the raw CallLog TYPE value parsed from text, and calls are grouped only when it
     * matches.
     */
    private int mCallType;

    public Calendar getCalendarCall() {
        return mCalendarCall;
    }

    public void setCalendarCall(Calendar calendarCall) {
        mCalendarCall = calendarCall;
    }

    public String getCallDate() {
        return mCallDate;
    }

    public void setCallDate(String callDate) {
        mCallDate = callDate;
    }

    public Date getCallDayTime() {
        return mCallDayTime;
    }

    public void setCallDayTime(Date callDayTime) {
        mCallDayTime = callDayTime;
    }

    public String getCallDuration() {
        return mCallDuration;
    }

    public void setCallDuration(String callDuration) {
        mCallDuration = callDuration;
    }

    public int getCallType() {
        return mCallType;
    }

    public void setCallType(int callType) {
        mCallType = callType;
    }
}
