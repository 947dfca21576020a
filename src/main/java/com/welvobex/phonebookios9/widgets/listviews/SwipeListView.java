/*
 * Keeps a set of open positions and shows it by shifting each row's front view with
 * setTranslationX, never by relayout. onInterceptTouchEvent records the down point and row. Once a
 * move is mostly sideways and past the touch slop, the list takes the gesture, cancels its own
 * scroll or press, and drags the front view between 0 and minus the open distance. On release the
 * row opens or closes, and layoutChildren reapplies the set to recycled rows.
 */
package com.welvobex.phonebookios9.widgets.listviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvobex.phonebookios9.R;
import com.welvobex.phonebookios9.callbacks.SwipeListViewListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The ListView of Recents and Favorites. Each row's layout holds a back view (with the Delete
 * button) under a front view, whose id the list's XML attribute swipeFrontView names. A left swipe
 * opens a row: its front view moves aside until only offsetLeft pixels of it stay, showing the back
 * view. A tap on a closed row reports onClickFrontView; a tap on an open row closes it.
 */
public class SwipeListView extends ListView {
    private final int mFrontViewId;
    private final int mTouchSlop;
    /**
     * Adapter positions, not child indexes, so the state outlives scrolling; an open row that
     * scrolls away stays in the set.
     */
    private final Set<Integer> mOpened = new HashSet<>();
    private SwipeListViewListener mListener;
    /**
     * Zero until setOffsetLeft is called, which makes an open front view move its whole width.
     */
    private float mOffsetLeft;
    private boolean mSwipeOpenOnLongPress = true;
    private float mDownX, mDownY;
    /**
     * INVALID_POSITION when the down lands on no row, which keeps startsSwipe false for the whole
     * gesture.
     */
    private int mDownPosition = INVALID_POSITION;
    private boolean mSwiping;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeListView);
        mFrontViewId = a.getResourceId(R.styleable.SwipeListView_swipeFrontView, 0);
        a.recycle();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!mSwipeOpenOnLongPress) {
                    return false;
                }
                open(position);
                return true;
            }
        });
    }

    public void setSwipeListViewListener(SwipeListViewListener listener) {
        mListener = listener;
    }

    public void setOffsetLeft(float offsetLeft) {
        mOffsetLeft = offsetLeft;
    }

    public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
        mSwipeOpenOnLongPress = swipeOpenOnLongPress;
    }

    public void closeOpenedItems() {
        // Iterates a copy because close removes from the set, which would otherwise throw
        // ConcurrentModificationException mid-loop.
        for (int position : new ArrayList<>(mOpened)) {
            close(position);
        }
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // A tap on an open row only closes it; neither onClickFrontView nor the normal item click
        // fires.
        if (mOpened.contains(position)) {
            close(position);
            return true;
        }
        if (mListener != null) {
            mListener.onClickFrontView(position);
        }
        return super.performItemClick(view, position, id);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
            mSwiping = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            // From here the list's onTouchEvent receives the rest of the gesture with mSwiping
            // already set.
            mSwiping = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When no child took the down event, later moves skip onInterceptTouchEvent and arrive
        // here; the cancel copy makes ListView drop its pending scroll or press.
        if (!mSwiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            mSwiping = true;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        View front = frontView(mDownPosition);
        // Null when the pressed row has scrolled out of the children; the gesture is then left to
        // ListView.
        if (!mSwiping || front == null) {
            return super.onTouchEvent(ev);
        }
        float distance = openDistance(front);
        // Example: width 300 and offset 60 give distance 240; an open row dragged 50px right gives
        // dx 50 - 240 = -190.
        float dx = ev.getX() - mDownX - (mOpened.contains(mDownPosition) ? distance : 0);
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Clamped to between -distance and 0, while the listener gets the unclamped dx.
            front.setTranslationX(Math.max(-distance, Math.min(0, dx)));
            if (mListener != null) {
                mListener.onMove(mDownPosition, dx);
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mSwiping = false;
            // With distance 240, a release at dx -130 opens and a release at -100 closes; a cancel
            // is judged the same way.
            if (dx < -distance / 2) {
                open(mDownPosition);
            } else {
                close(mDownPosition);
            }
        }
        return true;
    }

    /**
     * Rows are recycled, so each laid out row shows its own position's open or closed state.
     */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        for (int i = 0; i < getChildCount(); i++) {
            View front = getChildAt(i).findViewById(mFrontViewId);
            if (front != null) {
                // Child i shows position firstVisible + i, so its translation comes from that
                // position's entry.
                front.setTranslationX(mOpened.contains(getFirstVisiblePosition() + i) ? -openDistance(front) : 0);
            }
        }
    }

    private boolean startsSwipe(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        return mDownPosition != INVALID_POSITION && Math.abs(dx) > mTouchSlop
                && Math.abs(dx) > Math.abs(ev.getY() - mDownY);
    }

    private View frontView(int position) {
        View row = getChildAt(position - getFirstVisiblePosition());
        return row == null ? null : row.findViewById(mFrontViewId);
    }

    private float openDistance(View front) {
        return Math.max(0, front.getWidth() - mOffsetLeft);
    }

    private void open(int position) {
        View front = frontView(position);
        // A row that is not on screen is not opened, and nothing enters the set.
        if (front == null) {
            return;
        }
        if (mListener != null) {
            mListener.onStartOpen(position, 0, false);
        }
        mOpened.add(position);
        front.setTranslationX(-openDistance(front));
        if (mListener != null) {
            mListener.onOpened(position, false);
        }
    }

    private void close(int position) {
        // Unlike open, the events fire and the position leaves the set even when the row is off
        // screen.
        if (mListener != null) {
            mListener.onStartClose(position, false);
        }
        mOpened.remove(position);
        View front = frontView(position);
        if (front != null) {
            front.setTranslationX(0);
        }
        if (mListener != null) {
            mListener.onClosed(position, false);
        }
    }
}
