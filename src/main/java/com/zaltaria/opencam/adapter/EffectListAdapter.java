/*
 * List adapter for EffectInfo rows that show an icon, name, description and summary, with the
 * selected row's whole background coloured. Views are recycled through a Holder stored in the tag.
 * setSeclection stores the position to colour and redraws the list.
 */
package com.zaltaria.opencam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.photo.EffectInfo;

import java.util.List;

public class EffectListAdapter extends AdapterBase {

    /**
     * Set to 0 in the constructor, so the first row starts out highlighted.
     */
    private int mSelection;

    public EffectListAdapter(Context context, List list) {
        super(context, list);
        this.mSelection = 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        if (convertView == null) {
            holder = new Holder();
            convertView = getLayoutInflater().inflate(R.layout.layout_effect_list_item, null);
            holder.ivEffectIcon = (ImageView) convertView.findViewById(R.id.iv_effect_icon);
            holder.layMain = convertView.findViewById(R.id.effect_list_item_main);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_effect_title);
            holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_effect_description);
            holder.tvEffectSummary = (TextView)convertView.findViewById(R.id.tv_effect_summary);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The highlight goes on layMain, the whole row, not on the icon. The else branch clears a
        // colour left on a recycled view.
        if (mSelection == position) {
            holder.layMain.setBackgroundResource(R.color.果冻黄);
        } else {
            holder.layMain.setBackgroundResource(R.drawable.bs_bg_transparent);
        }

        bindData(holder, position);
        return convertView;
    }

    /**
     * The position must lie inside the list, or List.get throws. Each text field is overwritten,
     * so no text from a recycled row remains.
     */
    private void bindData(Holder holder, int position) {
        EffectInfo effect = (EffectInfo) getList().get(position);
        holder.ivEffectIcon.setImageResource(effect.iconId);
        holder.tvTitle.setText(effect.name);
        holder.tvDescription.setText(effect.description);
        holder.tvEffectSummary.setText(effect.summary);
    }

    /**
     * Caches the four child views of one row so that findViewById runs only once per inflated
     * view.
     */
    static class Holder {
        ImageView ivEffectIcon;
        TextView tvTitle;
        TextView tvDescription;
        TextView tvEffectSummary;
        View layMain;
    }

    public void setSeclection(int position) {
        mSelection = position;
        notifyDataSetChanged();
    }
}
