package com.welvobex.phonebookios9.utils;

public class DateUtil {

    /**
     * "count unit" with the unit always plural, as InfoFragment splits and compares it: "5
     * minutes", "1 hours", "3 days".
     */
    public static String toTimeAgo(long ms) {
        long seconds = ms / 1000;
        if (seconds < 60) {
            return seconds + " seconds";
        }
        long minutes = seconds / 60;
        if (minutes < 60) {
            return minutes + " minutes";
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return hours + " hours";
        }
        return hours / 24 + " days";
    }

    /**
     * A call's duration as text, or null for a call that lasted no time.
     */
    public static String getHourFromSeconds(int seconds) {
        if (seconds <= 0) {
            return null;
        }
        if (seconds < 60) {
            return seconds + " seconds";
        }
        if (seconds < 3600) {
            return seconds / 60 + " minutes";
        }
        return seconds / 3600 + " hours " + seconds % 3600 / 60 + " minutes";
    }
}
