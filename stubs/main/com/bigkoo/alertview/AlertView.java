/*
 * Stand-in for the alertview library's AlertView (the library is not served): a plain action
 * sheet in a dialog with its title, message, items and Cancel. A tap on item i calls
 * onItemClick(this, i) and closes the sheet; Cancel just closes it.
 */
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {

    public enum Style {
        ActionSheet
    }

    private final Dialog mDialog;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener onItemClickListener) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        for (String text : new String[]{title, msg}) {
            if (text != null) {
                TextView textView = new TextView(context);
                textView.setText(text);
                textView.setGravity(Gravity.CENTER);
                sheet.addView(textView);
            }
        }
        List<String> items = new ArrayList<>();
        if (destructive != null) items.addAll(Arrays.asList(destructive));
        if (others != null) items.addAll(Arrays.asList(others));
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            Button button = new Button(context);
            button.setText(items.get(i));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(AlertView.this, position);
                    }
                    mDialog.dismiss();
                }
            });
            sheet.addView(button);
        }
        if (cancel != null) {
            Button button = new Button(context);
            button.setText(cancel);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the alertview library, which reports a Cancel tap to the item
                    // listener as position -1, this stub calls no listener on Cancel, so code
                    // waiting for that callback never sees it.
                    mDialog.dismiss();
                }
            });
            sheet.addView(button);
        }
        mDialog.setContentView(sheet);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    public AlertView setCancelable(boolean isCancelable) {
        mDialog.setCancelable(isCancelable);
        return this;
    }

    public void show() {
        mDialog.show();
    }
}
