/*
 * Grid adapter that reuses the effect child grid item layout for plain EffectInfo items, showing
 * the icon resource and name. setOrientation and setSelectEffect each store a value and refresh
 * the grid. getView rotates only the icon by the stored orientation and swaps the tile background
 * between the normal and selected drawables.
 */
package com.zaltaria.opencam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.base.utils.ApiHelper;
import com.zaltaria.opencam.photo.EffectInfo;
import com.zaltaria.opencam.view.Rotatable;
import com.zaltaria.opencam.view.RotateImageView;

import java.util.List;

public class EffectRenderGridAdapter extends AdapterBase implements Rotatable {

    private int mOrientation;
    /**
     * Integer.MAX_VALUE matches no position, so nothing is selected until setSelectEffect is
     * called.
     */
    private int mSelected = Integer.MAX_VALUE;

    public EffectRenderGridAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When ApiHelper.AFTER_HONEYCOMB_MR2 is false, every call inflates a new view.
        if (convertView == null || !ApiHelper.AFTER_HONEYCOMB_MR2) {
            convertView = getLayoutInflater().inflate(
                    R.layout.layout_effect_child_grid_item, null);
        }

        // Views are looked up on each call, and no holder is kept.
        View layMain = convertView.findViewById(R.id.lay_effect_child_grid_main);

        RotateImageView ivEffectIcon = (RotateImageView) convertView
                .findViewById(R.id.iv_effect_icon);
        TextView tvEffectTitle = (TextView) convertView.findViewById(R.id.tv_effect_title);

        EffectInfo effect = (EffectInfo) getList().get(position);
        ivEffectIcon.setImageResource(effect.iconId);
        tvEffectTitle.setText(effect.name);

        // Unlike the child grid adapter, the stored orientation is passed unchanged and only to
        // the icon.
        ivEffectIcon.setOrientation(mOrientation, false);

        if (mSelected == position) {
            layMain.setBackgroundResource(R.drawable.camera_bg_effect_child_selected);
        } else {
            layMain.setBackgroundResource(R.drawable.camera_bg_effect_child_normal);
        }

        return convertView;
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
