package com.zaltaria.opencam.view.gallary.big;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;

/**
 * Supplies the pages of the gallery's ViewPager. Pages are instantiated into and destroyed from
 * the pager itself, given as the container; notifyDataSetChanged asks getItemPosition where each
 * existing page now stands.
 */
public abstract class PagerAdapter {

	/** The page keeps its position. */
	public static final int POSITION_UNCHANGED = -1;

	/** The page is no longer there: it is destroyed and built again where needed. */
	public static final int POSITION_NONE = -2;

	private final DataSetObservable mObservable = new DataSetObservable();

	public abstract int getCount();

	public abstract boolean isViewFromObject(View view, Object object);

	public abstract Object instantiateItem(View container, int position);

	public abstract void destroyItem(View container, int position, Object object);

	/** Called before the pager changes its pages. */
	public abstract void startUpdate(View container);

	/** Called once the pager has changed its pages. */
	public abstract void finishUpdate(View container);

	public abstract Parcelable saveState();

	public abstract void restoreState(Parcelable state, ClassLoader loader);

	/** The page's new position, POSITION_UNCHANGED, or POSITION_NONE to rebuild it. */
	public abstract int getItemPosition(Object object);

	public void notifyDataSetChanged() {
		mObservable.notifyChanged();
	}

	void registerDataSetObserver(DataSetObserver observer) {
		mObservable.registerObserver(observer);
	}

	void unregisterDataSetObserver(DataSetObserver observer) {
		mObservable.unregisterObserver(observer);
	}
}
