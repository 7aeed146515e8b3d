/*
 * The last child is the content. onInterceptTouchEvent claims a drag once it passes the touch slop
 * toward an edge the content cannot scroll past and a listener exists for that edge. onTouchEvent
 * then scrolls the layout by half the drag. On release, a pull of at least mRefreshDistance locks
 * it at that offset, sets mRefreshing and calls the listener; a shorter pull snaps back. While
 * refreshing, touches are left to the content.
 */
package com.zaltaria.opencam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical container for a list or grid. Pulled down while its content is at the top it asks its
 * header listener to refresh, pulled up at the bottom its footer listener; the content stays
 * pulled aside until the matching ...RefreshComplete(). Its orientation goes to its rotatable
 * children.
 */
public class PullToRefreshView extends LinearLayout implements Rotatable {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private static final int IDLE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private OnHeaderRefreshListener mHeaderListener;
	private OnFooterRefreshListener mFooterListener;

	private final int mTouchSlop;
	/** Pull, in px, that starts a refresh. */
	private final int mRefreshDistance;
	private float mDownY;
	/**
	 * Which edge the current gesture pulls from; IDLE leaves touches to the content.
	 */
	private int mPull = IDLE;
	/**
	 * Set from a started refresh until a ...RefreshComplete call; no new pull starts meanwhile.
	 */
	private boolean mRefreshing;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp, for example 120 px at density 2.
		mRefreshDistance = (int) (60 * getResources().getDisplayMetrics().density);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mHeaderListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mFooterListener = listener;
	}

	public void onHeaderRefreshComplete() {
		endRefresh();
	}

	public void onFooterRefreshComplete() {
		endRefresh();
	}

	private void endRefresh() {
		mRefreshing = false;
		mPull = IDLE;
		scrollTo(0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mRefreshing || getChildCount() == 0) {
			return false;
		}
		View content = getChildAt(getChildCount() - 1);
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				// Each new gesture starts unclaimed.
				mPull = IDLE;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - mDownY;
				// canScrollVertically(-1) being false means the content already sits at its top.
				if (dy > mTouchSlop && mHeaderListener != null && !content.canScrollVertically(-1)) {
					mPull = PULL_DOWN;
				} else if (dy < -mTouchSlop && mFooterListener != null && !content.canScrollVertically(1)) {
					mPull = PULL_UP;
				}
				break;
		}
		return mPull != IDLE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing || mPull == IDLE) {
			return super.onTouchEvent(ev);
		}
		// the content follows half the finger's way
		int offset = (int) (ev.getY() - mDownY) / 2;
		// Clipped to the pull's direction, so dragging back past the start leaves the content at
		// rest instead of pulling the other way.
		offset = mPull == PULL_DOWN ? Math.max(0, offset) : Math.min(0, offset);
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// A negative scroll y shows the content moved down.
				scrollTo(0, -offset);
				break;
			case MotionEvent.ACTION_UP:
				// With mRefreshDistance at 120 px, a 150 px drag gives offset 75 and snaps back; a
				// 300 px drag gives 150 and starts a refresh held at 120 px.
				if (Math.abs(offset) < mRefreshDistance) {
					endRefresh();
				} else {
					mRefreshing = true;
					scrollTo(0, mPull == PULL_DOWN ? -mRefreshDistance : mRefreshDistance);
					if (mPull == PULL_DOWN) {
						mHeaderListener.onHeaderRefresh(this);
					} else {
						mFooterListener.onFooterRefresh(this);
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				endRefresh();
				break;
		}
		return true;
	}

	@Override
	public void setOrientation(int orientation, boolean animation) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof Rotatable) {
				((Rotatable) child).setOrientation(orientation, animation);
			}
		}
	}
}
