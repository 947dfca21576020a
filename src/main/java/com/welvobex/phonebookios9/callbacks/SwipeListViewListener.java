package com.welvobex.phonebookios9.callbacks;

/**
 * Callbacks raised by a swiping list. All positions are adapter positions. onDismiss receives its
 * positions sorted in reverse, so removing them one by one from the end keeps the remaining
 * indexes valid. The open and close events come in pairs: onStartOpen or onStartClose before the
 * animation, onOpened or onClosed after it, with the side given by the boolean.
 */
public interface SwipeListViewListener {

    /**
     * Called when open animation changes mSwipeAction which back is present
     *
     * @param position Position of list adapter
     * @return action fixed to back
     */
    int onChangeSwipeMode(int position);

    /**
     * Called when the list has been opened
     *
     * @param position Position of list adapter
     * @param toRight  Open to right
     */
    void onOpened(int position, boolean toRight);

    /**
     * Called when the list has been closed
     *
     * @param position  Position of list adapter
     * @param fromRight Closed from right
     */
    void onClosed(int position, boolean fromRight);

    /**
     * Called once the user has moved the view horizontally
     * @param position Position of list adapter
     * @param x distance swiped from left
     */
    void onMove(int position, float x);

    /**
     * Called to determine the list of items to dismiss
     * @param reverseSortedPositions All item positions to dismiss
     */
    void onDismiss(int[] reverseSortedPositions);

    /**
     * Called before the list was opened
     *
     * @param position Position of list adapter
     * @param action   The action that will be taken
     * @param right    Open to right
     */
    void onStartOpen(int position, int action, boolean right);

    /**
     * Called before the list was closed
     * @param position  Position of list adapter
     * @param fromRight Closed from right
     */
    void onStartClose(int position, boolean fromRight);

    /**
     * Called when the user clicks the front view while it is open
     * @param position Position of list adapter
     */
    void onClickFrontView(int position);

    /**
     * Called when the user clicks the back view when it should reveal
     *
     * @param position Position of list adapter
     */
    void onClickBackView(int position);

    /**
     * Called when the list changes
     */
    void onListChanged();

    /**
     * Called when user is in choice mode and selects / deselects a list item
     *
     * @param position Position of list adapter
     * @param selected If the item is selected or not
     */
    void onChoiceChanged(int position, boolean selected);

    /**
     * Called when user enters choice mode
     */
    void onChoiceStarted();

    /**
     * Called when user leaves choice mode
     */
    void onChoiceEnded();

    /**
     * Called when the first item is going to be visible
     */
    void onFirstListItem();

    /**
     * Called when the last item is going to be visible
     */
    void onLastListItem();
}
