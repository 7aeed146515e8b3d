/*
 * Declares a photo preview that can show or hide a progress layer, open an effect selector and
 * report user actions to a listener.
 */
package com.zaltaria.opencam.interfaces;

import android.view.View;

import com.zaltaria.opencam.photo.EffectInfo;

public interface PgItcPhotoPreview {
	void showProgressLayer();
	
	void hideProgressLayer();
	
	void showEffectSelector();
	
	void setPgPhotoPreviewListener(PgPhotoPreviewListener listener);
	
	/**
	 * The cancel, share, edit, save and effect button callbacks take a PgItcPage, while the
	 * thumbnail callback receives the clicked View.
	 */
	public interface PgPhotoPreviewListener{
		void onThumbnailClicked(View v);
		void onCancelBtnClick(PgItcPage preview);
		void onShareBtnClick(PgItcPage preview);
		void onEditBtnClick(PgItcPage preview);
		void onSaveBtnClick(PgItcPage preview);
		void onEffectButnClick(PgItcPage preview);
		void onEffectClsClickListener(PgItcPage pageitc, int whichCls, EffectInfo cls);
		void onEffectClickListener(EffectInfo cls);
		void onPreviewShow();
		void onPreviewDismiss();
	}
}
