/*
 * Grid adapter for EffectInfo items that draws each one as a square tile with the effect's icon
 * resource and name. Tile size comes from the DisplayConstants grid width and is applied only when
 * a view is first inflated. Recycled views keep their Holder in the tag. setSeclection stores the
 * highlighted position and refreshes the grid.
 */
package com.zaltaria.opencam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.common.DisplayConstants;
import com.zaltaria.opencam.photo.EffectInfo;

import java.util.List;

public class EffectGridAdapter extends AdapterBase {

    public static final String TAG = EffectGridAdapter.class.getSimpleName();

    /**
     * Defaults to 0, so the first tile is highlighted before any call to setSeclection.
     */
    private int mSelection = 0;

    public EffectGridAdapter(Context context, List list) {
        super(context, list);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (null == convertView) {
            convertView = getLayoutInflater().inflate(R.layout.layout_effect_grid_item, null);

            holder = new Holder();
            holder.layMain = (RelativeLayout) convertView.findViewById(R.id.lay_effect_item_main);

            holder.ivEffectIcon = (ImageView) convertView.findViewById(R.id.iv_effect_icon);
            holder.tvEffectTitle = (TextView) convertView.findViewById(R.id.tv_effect_title);

            // Sizing happens only here, on a freshly inflated view, and it needs layMain and
            // ivEffectIcon to be looked up first.
            updateView(holder);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The background is set on both branches because a recycled view may still carry the frame
        // of another position.
        if (mSelection == position) {
            holder.ivEffectIcon
                    .setBackgroundResource(R.drawable.camera_bg_effect_child_selected);
        } else {
            holder.ivEffectIcon.setBackgroundResource(R.color.transparent);
        }

        bindData(holder, position);
        return convertView;
    }

    private void bindData(Holder holder, int position) {
        EffectInfo effect = (EffectInfo) getList().get(position);
        holder.ivEffectIcon.setImageResource(effect.iconId);
        holder.tvEffectTitle.setText(effect.name);
    }

    private class Holder {
        RelativeLayout layMain;
        ImageView ivEffectIcon;
        TextView tvEffectTitle;
    }

    /**
     * Makes the tile a W by W pixel square, where W is getGridViewCloudWidth, and makes the icon a
     * horizontally centred square 35 pixels smaller. For W = 200 the icon is 165 by 165.
     */
    void updateView(Holder holder) {
        int layoutWidth = DisplayConstants.getInstance(getContext()).getGridViewCloudWidth();
        AbsListView.LayoutParams containerParam = new AbsListView.LayoutParams(layoutWidth,
                layoutWidth);
        holder.layMain.setLayoutParams(containerParam);

        RelativeLayout.LayoutParams imageLayoutParam = new RelativeLayout.LayoutParams(layoutWidth - 35,
                layoutWidth - 35);
        imageLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        holder.ivEffectIcon.setLayoutParams(imageLayoutParam);

    }

    public void setSeclection(int position) {
        mSelection = position;
        notifyDataSetChanged();
    }
}
