package com.welvobex.phonebookios9.widgets.others;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The day heading (Today, Yesterday, a date) over the call history rows in Info.
 */
public class HistoryHeaderView extends TextView {

    public HistoryHeaderView(Context context) {
        super(context);
        setTypeface(Typeface.DEFAULT_BOLD);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding / 2);
    }
}
