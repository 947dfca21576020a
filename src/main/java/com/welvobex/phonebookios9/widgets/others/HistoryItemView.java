/*
 * A RelativeLayout row that inflates partial_item_history into itself and holds three text views
 * for time, type and call duration. When built from XML, init fills time and type from
 * CustomHistory attributes. The public setText later replaces all three values, and it is the only
 * path that sets the duration.
 */
package com.welvobex.phonebookios9.widgets.others;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvobex.phonebookios9.R;

public class HistoryItemView extends RelativeLayout {
    private TextView txvPartialItemHistoryTime;
    private TextView txvPartialItemHistoryType;
    private TextView txvPartialItemHistoryCallDuration;
    /**
     * Passes null attrs, so the styled lookup finds no time or type, and both views start empty
     * until setText is called.
     */
    public HistoryItemView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public HistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    /**
     * The fields are assigned only when the inflater is available; setText relies on this having
     * happened.
     */
    private void init(Context context, AttributeSet attrs,int defStyle) {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            inflater.inflate(R.layout.partial_item_history, this);

            txvPartialItemHistoryTime = (TextView) findViewById(R.id.txv_partial_item_history__time);
            txvPartialItemHistoryType = (TextView) findViewById(R.id.txv_partial_item_history__type);
            txvPartialItemHistoryCallDuration = (TextView) findViewById(R.id.txv_partial_item_history__call_duration);

            // The duration has no attribute here.
            final TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.CustomHistory, defStyle, 0);

            // Either string is null when its attribute is absent, and setText on a TextView shows
            // null as empty text.
            String strTime = a.getString(R.styleable.CustomHistory_time);
            String strType = a.getString(R.styleable.CustomHistory_type);
            a.recycle();

            txvPartialItemHistoryTime.setText(strTime);
            txvPartialItemHistoryType.setText(strType);
        }
    }

    /**
     * Overwrites any values that came from XML; callers must supply the duration here because it
     * is not read from attributes.
     */
    public void setText(String textTime, String textType, String callduration){
        txvPartialItemHistoryTime.setText(textTime);
        txvPartialItemHistoryType.setText(textType);
        txvPartialItemHistoryCallDuration.setText(callduration);
    }
}
