/*
 * Drives the gallery ViewPager with an adapter of plain views. It checks jumps, swipe settling,
 * the scroll-state and selection callbacks, which pages get built, and what happens when pages go
 * away. The adapter reads count on every getCount, so a test changes it and calls
 * notifyDataSetChanged to shrink the data. getItemPosition answers POSITION_NONE for every page.
 * The 40-pixel page margin is part of every expected scroll offset.
 */
package com.zaltaria.opencam.view.gallary.big;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerTest {

	private ViewPager pager;
	private final List<String> events = new ArrayList<String>();
	/**
	 * Positions passed to instantiateItem, in call order.
	 */
	private final List<Integer> built = new ArrayList<Integer>();
	/**
	 * Page count the adapter reports; a test lowers it to shrink the data.
	 */
	private int count = 5;

	/** Pages as BigActivity builds them: a view per position, added to and removed from the pager. */
	private final PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return count;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the view itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View page = new View(container.getContext());
			((ViewPager) container).addView(page);
			// The position is recorded only after the page is added to the pager.
			built.add(position);
			return page;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_NONE;
		}
	};

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		pager = new ViewPager(activity, null);
		pager.setPageMargin(40);
		activity.setContentView(pager);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position, int prePosition) {
				events.add("selected " + position + " from " + prePosition);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				events.add("state " + state);
			}
		});
		// Runs the main-looper work left by setContentView and setAdapter before each test starts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void setCurrentItemJumpsAndBuildsTheNeighbours() {
		// A jump without smooth scrolling from 0 to 3 gives one selection event and no
		// scroll-state events.
		pager.setCurrentItem(3, false);

		assertEquals(3, pager.getCurrentItem());
		assertEquals(Arrays.asList("selected 3 from 0"), events);
		// Each page step is the pager width plus the 40-pixel margin, so page 3 sits at 3 × (width
		// + 40).
		assertEquals(3 * (pager.getWidth() + 40), pager.getScrollX());
		// Pages 2 to 4 are built; 0 and 1 are gone.
		assertEquals(3, pager.getChildCount());
		// built holds 0 and 1 from the initial setup, then 2, 3 and 4 around the new page; only
		// three of those views are still children.
		assertEquals(Arrays.asList(0, 1, 2, 3, 4), built);
	}

	@Test
	public void swipeSettlesOnTheNextPageAndShortDragSpringsBack() {
		pager.setCurrentItem(1, false);
		events.clear();
		int w = pager.getWidth();
		// A drag from 0.8 to 0.2 of the width moves more than half a page left, so the pager
		// settles on the next page.
		swipe(w * 0.8f, w * 0.2f);
		assertEquals(2, pager.getCurrentItem());
		// Scroll state goes 1, then 2, then back to 0, with the selection reported between the
		// last two.
		assertEquals(Arrays.asList("state 1", "state 2", "selected 2 from 1", "state 0"), events);
		assertEquals(2 * (w + 40), pager.getScrollX());

		events.clear();
		// A slow drag of only 0.05 of the width falls short, so the pager springs back to page 2
		// and selects nothing new.
		swipe(w * 0.5f, w * 0.45f);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(2 * (w + 40), pager.getScrollX());

		// The last page goes away: the pager steps back to the new last one.
		count = 2;
		// With count lowered from 5 to 2, current page 2 is out of range, so the pager moves to
		// page 1.
		adapter.notifyDataSetChanged();
		assertEquals(1, pager.getCurrentItem());
	}

	/** A slow drag from fromX to toX, then release; the settle animation is run to its end. */
	private void swipe(float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		pager.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		for (int i = 1; i <= 10; i++) {
			// x moves linearly from fromX to toX in ten equal steps, one every 100 ms, so even the
			// longest drag here, 0.6 of the width, takes a full second.
			float x = fromX + (toX - fromX) * i / 10;
			pager.onTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, 100, 0));
		}
		pager.onTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, toX, 100, 0));
		// Two seconds of virtual time let the settle animation run to its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
