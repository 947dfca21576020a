/*
 * Splits the view's height into 27 equal bands, one per entry of LETTERS, draws each letter
 * centred in its band, and maps a touch's y back to a band index. mChoose holds the last index
 * reported in the current gesture, so a finger resting on one letter reports it once. Release or
 * cancel resets it, so the next touch reports again.
 */
package com.welvobex.phonebookios9.widgets.others;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The vertical letter index beside a contact list. Touching or moving over a letter reports it.
 */
public class SideBar extends View {
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener mListener;
    private int mChoose = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.rgb(0, 122, 255));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float letterHeight = (float) getHeight() / LETTERS.length;
        // Text height is 80% of the smaller of band height and view width, so a letter fits both
        // ways.
        mPaint.setTextSize(Math.min(letterHeight * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, letterHeight * (i + 1) - letterHeight * 0.2f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            return true;
        }
        // Example: height 540 and y 45 give 45 / 540 * 27 = 2.25, index 2, "C"; a move below the
        // view gives 27 or more and is skipped.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (index != mChoose && index >= 0 && index < LETTERS.length) {
            mChoose = index;
            if (mListener != null) {
                mListener.onTouchingLetterChanged(LETTERS[index]);
            }
        }
        return true;
    }
}
