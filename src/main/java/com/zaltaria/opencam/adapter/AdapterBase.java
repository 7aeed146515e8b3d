/*
 * Base for list adapters. It holds the context, an inflater made from that context and a
 * replaceable raw list, and it answers count, item and id from that list, so subclasses only write
 * getView. setList swaps the data and notifies the attached views so they redraw.
 */
package com.zaltaria.opencam.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * A list-backed adapter: it holds the context, an inflater and a replaceable list, so that its
 * subclasses write only getView.
 */
@SuppressWarnings("rawtypes")
public abstract class AdapterBase extends BaseAdapter {

	private final Context mContext;

	private final LayoutInflater mInflater;

	private List mList;

	public AdapterBase(Context context, List list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	public Context getContext() {
		return mContext;
	}

	public LayoutInflater getLayoutInflater() {
		return mInflater;
	}

	public List getList() {
		return mList;
	}

	public void setList(List list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reads as zero rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a row position rather than a particular
		// item across setList.
		return position;
	}
}
