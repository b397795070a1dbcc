/*
 * Turns a touch down/up pair on a view into one of four swipe directions reported to the listener
 * given at construction. onTouch records the down point, and on release compares it with the up
 * point. Horizontal movement beyond MIN_DISTANCE wins over vertical movement, and a release that
 * is too short on both axes is only logged. The down and up coordinates are instance fields, so
 * one detector follows one gesture at a time.
 */
package com.brisatra.common;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class ActivitySwipeDetector implements View.OnTouchListener {

	static final String logTag = "ActivitySwipeDetector";
	private SwipeListener swipeListener;
	
	/**
	 * Raw pixels as returned by MotionEvent.getX/getY, not dp; movement must exceed it, so exactly
	 * 80 does not count as a swipe.
	 */
	static final int MIN_DISTANCE = 80;
	private float downX, downY, upX, upY;

	
	public enum SwipeAction {
		LEFT_TO_RIGHT,
		RIGHT_TO_LEFT,
		TOP_TO_BOTTOM,
		BOTTOM_TO_TOP
	}
	
	public interface SwipeListener {
		public void onSwipe(SwipeAction swipe);
	}
	
	public ActivitySwipeDetector(SwipeListener swipeListener) {
		this.swipeListener = swipeListener;
	}
	
	public void onRightToLeftSwipe() {
		swipeListener.onSwipe(SwipeAction.RIGHT_TO_LEFT);
	}

	public void onLeftToRightSwipe() {
		swipeListener.onSwipe(SwipeAction.LEFT_TO_RIGHT);
	}

	public void onTopToBottomSwipe() {
		swipeListener.onSwipe(SwipeAction.TOP_TO_BOTTOM);
	}

	public void onBottomToTopSwipe() {
		swipeListener.onSwipe(SwipeAction.BOTTOM_TO_TOP);
	}

	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			downX = event.getX();
			downY = event.getY();
			// consume the down event so the matching up event is delivered
			ret = true;
			break;
		}
		case MotionEvent.ACTION_UP: {
			upX = event.getX();
			upY = event.getY();

			// The delta is down minus up, so a positive value means the finger moved left or up;
			// e.g. down at x=300 and up at x=150 gives deltaX=150 > 80, reported as RIGHT_TO_LEFT.
			float deltaX = downX - upX;
			float deltaY = downY - upY;

			// swipe horizontal?
			if (Math.abs(deltaX) > MIN_DISTANCE) {
				// left or right
				if (deltaX < 0) {
					this.onLeftToRightSwipe();
					ret = true;
				} else if (deltaX > 0) {
					this.onRightToLeftSwipe();
					ret = true;
				}
			} else if (Math.abs(deltaY) > MIN_DISTANCE) {
				// top or down
				if (deltaY < 0) {
					this.onTopToBottomSwipe();
					ret = true;
				} else if (deltaY > 0) {
					this.onBottomToTopSwipe();
					ret = true;
				}
				ret = true;
			} else {
				Log.i(logTag, "Swipe was only " + Math.abs(deltaX)
						+ " long, need at least " + MIN_DISTANCE);
			}

		}
		}
		// True for ACTION_DOWN and for recognised swipes; move events and short releases return
		// false.
		return ret;

	}


}
