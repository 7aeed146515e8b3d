/*
 * Grid adapter that turns a list of EffectThumbMaker.EffectThumbInfo items into tiles, each
 * showing an enlarged, corner-rounded thumbnail and the effect name. Callers push state through
 * setSelectEffect and setOrientation. Each of these stores a value and calls notifyDataSetChanged,
 * so getView redraws every tile with the selection frame and a rotated main layout.
 */
package com.zaltaria.opencam.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.base.utils.ApiHelper;
import com.zaltaria.opencam.camera.logics.CameraMainUiManager;
import com.zaltaria.opencam.photo.EffectThumbMaker;
import com.zaltaria.opencam.view.Rotatable;
import com.zaltaria.opencam.view.RotateImageView;
import com.zaltaria.opencam.view.RotateLayout;

import java.util.List;

public class EffectChildGridAdapter extends AdapterBase implements Rotatable {

	private int mOrientation;
	/**
	 * Starts at Integer.MAX_VALUE, which no list position can equal, so no tile is highlighted
	 * until setSelectEffect is called.
	 */
	private int mSelected = Integer.MAX_VALUE;

	public EffectChildGridAdapter(Context context, List list) {
		super(context, list);
	}
	/**
	 * Returns a new filtered bitmap 1.5 times the source in each dimension, so a 60x60 thumbnail
	 * becomes 90x90.
	 */
	private static Bitmap big(Bitmap bitmap){
        Matrix matrix = new Matrix();   
        matrix.postScale(1.5f,1.5f); //长和宽放大缩小的比例
        return Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// When ApiHelper.AFTER_HONEYCOMB_MR2 is false, a fresh item view is inflated on every call
		// instead of reusing convertView.
		if (convertView == null || !ApiHelper.AFTER_HONEYCOMB_MR2) {
			convertView = getLayoutInflater().inflate(
					R.layout.layout_effect_child_grid_item, null);
		}

		// The holder is rebuilt with findViewById on each call, and the tag is set but not read
		// back here.
		Holder holder = new Holder();
		holder.layMain = (RotateLayout) convertView
				.findViewById(R.id.lay_effect_child_grid_main);
		holder.ivEffectIcon = (RotateImageView) convertView
				.findViewById(R.id.iv_effect_icon);
		holder.tvEffectTitle = (TextView) convertView
				.findViewById(R.id.tv_effect_title);
		convertView.setTag(holder);

		EffectThumbMaker.EffectThumbInfo effect = (EffectThumbMaker.EffectThumbInfo) getList().get(position);
		holder.ivEffectIcon.setImageBitmap(big(CameraMainUiManager.toRoundCorner(effect.eft,90)));
		holder.tvEffectTitle.setText(effect.effectInfo.name);

		if (mSelected == position) {
			holder.ivEffectIcon
					.setBackgroundResource(R.drawable.camera_bg_effect_child_selected);
		} else {
			holder.ivEffectIcon.setBackgroundResource(R.color.transparent);
		}

		Rotatable[] indicators = new Rotatable[] { holder.layMain };
		for (Rotatable indicator : indicators) {
			if (null != indicator) {
				// The main layout is turned 270 degrees past the stored orientation, so a stored
				// 90 is passed on as 360.
				indicator.setOrientation(mOrientation + 270, false);
			}
		}

		return convertView;
	}

	private class Holder {
		RotateImageView ivEffectIcon;
		TextView tvEffectTitle;
		RotateLayout layText;
		RotateLayout layMain;
	}

	@Override
	public void setOrientation(int degree, boolean animation) {
		mOrientation = degree;
		notifyDataSetChanged();
	}

	public void setSelectEffect(int index) {
		mSelected = index;
		notifyDataSetChanged();
	}

	public int getSelectEffectIndex() {
		return mSelected;
	}

}
