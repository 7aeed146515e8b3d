/*
 * Row view holder for GallerySmallAdapter: the header texts and select button, the header and
 * photo containers, and one cell bean for each thumbnail in list order.
 */
package com.zaltaria.opencam.gallery.small;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NewHoldView {

    public List<ListViewButtomBean> list = new ArrayList<ListViewButtomBean>();

    public TextView timetv;

    public TextView weektv;

    public TextView counttv;

    public ViewGroup topvg;

    public ViewGroup buttomvg;

    public Button selectiv;

    public View view;


    /**
     * Cell layouts must have an ImageView, a CheckBox and two ImageViews as children 0 to 3, or
     * the casts throw. Only the thumbnail gets the click listeners, and the cell's index in list
     * matches its photo index in the row.
     */
    public void addViewGroup(ViewGroup vg, View.OnClickListener oncilck, View.OnLongClickListener onLong, LinearLayout.LayoutParams lp) {
        ListViewButtomBean lvbb = new ListViewButtomBean(vg,
                (ImageView) vg.getChildAt(0), (CheckBox) vg.getChildAt(1),
                (ImageView) vg.getChildAt(2), (ImageView)vg.getChildAt(3));
        lvbb.getVg().setLayoutParams(lp);
        lvbb.getIv().setOnClickListener(oncilck);
        lvbb.getIv().setOnLongClickListener(onLong);
        list.add(lvbb);
    }


}
