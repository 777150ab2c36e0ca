/*
 * Callbacks that a swipeable list sends to its owner about items opening and closing, movement,
 * clicks, dismissals, multi-choice and reaching either end of the list.
 */
package com.zaltatra.msg.weight;

import android.view.View;

/**
 * Listener
 * 
 */
public interface SwipeListViewListener {
    void onOpened(int position, boolean toRight);

    void onClosed(int position, boolean fromRight);

    void onListChanged();

    void onMove(int position, float x);

    void onStartOpen(int position, int action, boolean right);

    void onStartClose(int position, boolean right);

    void onClickFrontView(int position);

    void onClickBackView(int position);

    void onDismiss(int[] reverseSortedPositions);

    /**
     * Lets the owner choose a swipe mode for each item position.
     */
    int onChangeSwipeMode(int position);

    void onChoiceChanged(int position, boolean selected);

    void onChoiceStarted();

    void onChoiceEnded();

    void onFirstListItem();

    void onLastListItem();
    public void onClick(View view, int position);
    public boolean isEnableForPosition(int position);
}
