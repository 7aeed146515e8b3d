/*
 * Grid adapter that draws each EffectInfo as an enlarged, rounded bitmap with its name inside a
 * rotatable tile. Selection is held by effect name: setSelectEffect stores a title, and bindData
 * marks any tile whose name equals it. bindData also records that tile's position in mSelection,
 * which getSelection returns. setOrientation stores a rotation that is applied to every tile's
 * main layout on the next redraw.
 */
package com.zaltaria.opencam.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.camera.logics.CameraMainUiManager;
import com.zaltaria.opencam.photo.EffectInfo;
import com.zaltaria.opencam.view.Rotatable;
import com.zaltaria.opencam.view.RotateImageView;
import com.zaltaria.opencam.view.RotateLayout;

import java.util.List;

public class PhotoEditEffectAdapter extends AdapterBase implements Rotatable {
    private static final String TAG = PhotoEditEffectAdapter.class.getSimpleName();

    /**
     * Only updated as a side effect of binding a row whose name matches mSelected, so it stays 0
     * until such a row is drawn.
     */
    private int mSelection = 0;

    Context context;
    private int mOrientation;
    /**
     * Compared with each effect's name by equals in bindData, and replaced by setSelectEffect.
     */
    private String mSelected = "";
        private static Bitmap big(Bitmap bitmap){
                Matrix matrix = new Matrix();   
                matrix.postScale(1.5f,1.5f); //长和宽放大缩小的比例
                return Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
        }
    public PhotoEditEffectAdapter(Context context, List list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, ignoring convertView, so every row is bound from
        // scratch.
        convertView = getLayoutInflater().inflate(R.layout.layout_effect_child_grid_item, null);
        Holder holder = new Holder();
        holder.layMain = (RotateLayout) convertView.findViewById(R.id.lay_effect_child_grid_main);
        holder.ivEffectIcon = (RotateImageView) convertView.findViewById(R.id.iv_effect_icon);
        holder.tvEffectTitle = (TextView) convertView.findViewById(R.id.tv_effect_title);
        convertView.setTag(holder);

        bindData(holder, position);

        return convertView;
    }

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating so the result rounds to the nearest pixel. For example, 15
        // dip at density 1.5 gives 22.5 + 0.5 = 23.
        return (int) (dipValue * scale + 0.5f);
    }

    private void bindData(Holder holder, int position) {
        EffectInfo effect = (EffectInfo) getList().get(position);
        if (mSelected.equals(effect.name)) {
            mSelection = position;
            holder.ivEffectIcon
                    .setBackgroundResource(R.drawable.camera_bg_effect_child_selected);
        } else {
            holder.ivEffectIcon.setBackgroundResource(R.color.transparent);
        }
        // The icon bitmap goes through toRoundCorner with 90, and big then scales the result by
        // 1.5 in each dimension.
        holder.ivEffectIcon.setImageBitmap(big(CameraMainUiManager.toRoundCorner(effect.iconBitmap,90)));
        holder.tvEffectTitle.setText(effect.name);

        Rotatable[] indicators = new Rotatable[] {
                holder.layMain,
        };
        for (Rotatable indicator : indicators) {
            if (null != indicator) {
                // The orientation is passed as stored, without the 270 offset that the child grid
                // adapter adds.
                indicator.setOrientation(mOrientation, false);
            }
        }

    }

    private class Holder {
        RotateLayout layMain;
        RotateImageView ivEffectIcon;
        TextView tvEffectTitle;
        RotateLayout layText;
    }

    
    @Override
    public void setOrientation(int degree, boolean animation) {
        mOrientation = degree;
        notifyDataSetChanged();
    }

    public void setSelectEffect(String title) {
        mSelected = title;
        notifyDataSetChanged();
    }


    public int getSelection() {
        return mSelection;
    }
}
