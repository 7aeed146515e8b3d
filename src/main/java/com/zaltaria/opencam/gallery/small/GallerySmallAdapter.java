/*
 * Backs a list in which each row is either a date header or a strip of thumbnails, built from a
 * map of row position to sort bean. A bean with no photo array is drawn as a header showing its
 * count, date and weekday; a bean with one is drawn as up to mRowCount square cells. getView
 * reuses row views through a NewHoldView tag, so the cells are built once per row view and only
 * rebound after that. The selection methods change the checked flags on the photo data, hand each
 * change to the model, and then redraw through notifyDataSetChanged. The first measured height of
 * a photo row is kept for callers that check hasItemInit.
 */
package com.zaltaria.opencam.gallery.small;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.common.gallery.LocalImageFetcher;
import com.zaltaria.opencam.sandbox.SandBoxData;
import com.zaltaria.opencam.sandbox.SandBoxSortBean;

import java.util.Iterator;
import java.util.Map;

import us.renbenix.common.log.GLogger;

public class GallerySmallAdapter extends BaseAdapter {
    private static final String TAG = GallerySmallAdapter.class.getSimpleName();
    /**
     * Keyed by list position; getCount is its size, so keys are expected to run from 0 to size
     * minus 1.
     */
    private Map<Integer, SandBoxSortBean> mSortMap;
    /**
     * One shared square LayoutParams object for every cell; getView compares by identity, so
     * replacing it makes reused rows pick up the new size.
     */
    private LinearLayout.LayoutParams mImageViewLP;
    private int mWidth;
    private int mRowCount;

    /**
     * Stays -1 until a photo row has been laid out with a positive height.
     */
    private int mItemHeight = -1;
    private View.OnLongClickListener mImageOnLongClick;
    private View.OnClickListener mSelectedOnClick;
    private View.OnClickListener mImageOnClick;
    private Context mContext;
    private GallerySmallModel.GalleryEnum mGalleryEnum;
    private LocalImageFetcher mImageFetcher;
    private boolean mIsAdsAdd = false;

    public GallerySmallAdapter(Context context, Map<Integer, SandBoxSortBean> sortMap,
                               int rowCount, int width, GallerySmallModel.GalleryEnum galleryEnum,
                               View.OnLongClickListener imageOnLongClick, View.OnClickListener selectedOnClick,
                               View.OnClickListener imageOnClick, LocalImageFetcher imageFetcher) {
        mSortMap = sortMap;
        mContext = context;
        mRowCount = rowCount;
        mWidth = width;
        mGalleryEnum = galleryEnum;
        mImageOnLongClick = imageOnLongClick;
        mSelectedOnClick = selectedOnClick;
        mImageOnClick = imageOnClick;
        mImageFetcher = imageFetcher;
        // Thumbnails are decoded for the cell width given here; setmWidth changes only the layout
        // size, not the fetcher.
        mImageFetcher.setImageSize(mWidth);

    }



    public void setmSortMap(Map<Integer, SandBoxSortBean> sortMap) {
        mSortMap = sortMap;
    }

    public void setmRowCount(int rowCount) {
        mRowCount = rowCount;
    }

    public void setmWidth(int width) {
        mWidth = width;

        // A new instance is built, not the old one edited, so the identity check in getView sees
        // the change and reapplies it to recycled cells.
        mImageViewLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mImageViewLP.height = mWidth;
        mImageViewLP.width = mImageViewLP.height;
    }



    public void setmGalleryEnum(GallerySmallModel.GalleryEnum galleryEnum) {
        mGalleryEnum = galleryEnum;
    }

    @Override
    public int getCount() {
        return mSortMap == null ? 0 : mSortMap.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean; use getSandBoxSortBean for the data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getItemHeight() {
        return mItemHeight;
    }

    public boolean hasItemInit() {
        return mItemHeight > 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        long startTime = System.currentTimeMillis();
        NewHoldView nhv;
        // A view with no tag has no holder yet, so it is inflated and wired up from scratch.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sandbox_five_listview,
                    null);
            nhv = new NewHoldView();
            // ----------------------------时间字样---------start-------------------------
            nhv.counttv = ((TextView) convertView.findViewById(R.id.num));
            nhv.timetv = ((TextView) convertView.findViewById(R.id.date));
            nhv.weektv = ((TextView) convertView.findViewById(R.id.what_day));
            nhv.selectiv = (Button) convertView.findViewById(R.id.all_sel_date);
            nhv.selectiv.setOnClickListener(mSelectedOnClick);
            // ----------------------------时间字样---------end-------------------------

            nhv.topvg = ((ViewGroup) convertView.findViewById(R.id.sandbox_listview_top));
            ViewGroup vg = (ViewGroup) convertView.findViewById(R.id.linear_pic);
            nhv.buttomvg = vg;
            if (mImageViewLP == null) {
                mImageViewLP = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                mImageViewLP.height = mWidth;
                mImageViewLP.width = mImageViewLP.height;
            }
            // Every row view gets SCEEN_CHANGE[1] cells whatever mRowCount is, so the same view
            // can hold a header or a photo row; mRowCount must not exceed this count, or
            // nhv.list.get below goes out of range.
            for (int i = 0; i < GallerySmallModel.SCEEN_CHANGE[1]; i++) {
                ViewGroup imageViewButtom = (ViewGroup) LayoutInflater.from(mContext).inflate(
                        R.layout.sandbox_five_listview_buttom_item, null);
                vg.addView(imageViewButtom);
                nhv.addViewGroup(imageViewButtom, mImageOnClick, mImageOnLongClick,mImageViewLP);
            }
            convertView.setTag(nhv);
        } else {
            nhv = (NewHoldView) convertView.getTag();
            Iterator<ListViewButtomBean> iterator = nhv.list.iterator();
            while (iterator.hasNext()) {
                ViewGroup imageViewButtom = iterator.next().getVg();
                // Recycled cells may still hold older square params from before a width change.
                if (imageViewButtom.getLayoutParams() != mImageViewLP) {
                    imageViewButtom.setLayoutParams(mImageViewLP);
                }
            }

        }
        // The header's select button carries its row position, so mSelectedOnClick can find which
        // date group to pass to changeSelectedAll.
        nhv.selectiv.setTag(Integer.valueOf(position));
        // If the key is missing, the recycled view keeps whatever it showed before.
        SandBoxSortBean sbsb = mSortMap.get(position);
        boolean isPhoto = false;
        if (sbsb != null) {
            if (sbsb.getArraysbd() == null) {
                nhv.topvg.setVisibility(View.VISIBLE);
                nhv.buttomvg.setVisibility(View.GONE);
                int selectivVisibility;
                if (mGalleryEnum.isBetch()) {
                    selectivVisibility = View.VISIBLE;
                    nhv.selectiv.setVisibility(View.VISIBLE);
                    nhv.selectiv.setSelected(sbsb.isAllSelected());
                } else {
                    selectivVisibility = View.GONE;
                    nhv.selectiv.setVisibility(selectivVisibility);
                }
                // ----------------------------时间字样---------start------------
                nhv.counttv.setText(String.valueOf(sbsb.getCount()));
                nhv.timetv.setText(sbsb.getTime());
                nhv.weektv.setText(sbsb.getWeek());
                // ----------------------------时间字样---------end------------
            } else {
                isPhoto = true;
                nhv.topvg.setVisibility(View.GONE);
                nhv.buttomvg.setVisibility(View.VISIBLE);
                // Cells past the row's photo count are made INVISIBLE so they keep their space and
                // the grid stays aligned. For example, with mRowCount 4 and 3 photos, cells 0 to 2
                // are bound and cell 3 is hidden. Cell 0 is never hidden in this loop.
                for (int i = 0; i < mRowCount; i++) {
                    ListViewButtomBean lvbb = nhv.list.get(i);

                    if (i < sbsb.getArraysbd().size()) {
                        showImageView(lvbb.getVg(), lvbb.getIv(), position, i,
                                lvbb.getCb(), lvbb.getSoundiv(),
                                sbsb.getArraysbd().get(i),lvbb.getPiv() ,mGalleryEnum);
                    } else {
                        if (i != 0) {
                            lvbb.getVg().setVisibility(View.INVISIBLE);
                        }
                    }

                }
            }
        }
        // A freshly inflated view reports 0 until it is laid out, so only a height from an already
        // measured photo row is stored.
        int height = convertView.getHeight();
        if (isPhoto && height > 0) {
            mItemHeight = height;
        }
        GLogger.i(TAG, " getview() cost millis : " + (System.currentTimeMillis() - startTime));
        return convertView;
    }

    /**
     * Binds one cell: the sound icon, the selection background, the extra icon, and an async
     * thumbnail load into iv.
     */
    public void showImageView(ViewGroup vg, ImageView iv, int position,
                              int i, CheckBox cb, ImageView soundiv, SandBoxData sbd,ImageView piv, GallerySmallModel.GalleryEnum galleryEnum) {
        vg.setVisibility(View.VISIBLE);
        String soudInfo = sbd.getSoundInfo();
        GLogger.i("Test","showImageView:" + soudInfo);
        // The sound icon needs non-empty sound info, while piv below needs only non-null info, so
        // an empty string shows piv but not the sound icon.
        if(soudInfo != null && soudInfo.length() > 0){
            soundiv.setVisibility(View.VISIBLE);
        }else{
            soundiv.setVisibility(View.INVISIBLE);
        }
        // The thumbnail carries the data's own position, so the click listeners can look the photo
        // up again through the model.
        iv.setTag(Integer.valueOf(sbd.position));

        // A checked photo gets a fixed highlight colour behind its thumbnail only while the
        // gallery mode shows selection.
        if (galleryEnum.isShowSelected()) {
            if (sbd.isChecked()) {
                 iv.setBackgroundColor(Color.rgb(0xfd, 0xb9, 0x13));
            } else {
                cb.setVisibility(View.INVISIBLE);
                iv.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            cb.setVisibility(View.INVISIBLE);
            iv.setBackgroundColor(Color.TRANSPARENT);
        }
        if(sbd.getSoundInfo() != null){
            piv.setVisibility(View.VISIBLE);
        }else{
            piv.setVisibility(View.GONE);
        }
        mImageFetcher.loadImage(sbd.getThumbPath(), iv);

    }

    /**
     * 全选逻辑
     *
     * @param position
     * @param model
     * @param galleryEnum
     */
    public void changeSelectedAll(int position, GallerySmallModel model, GallerySmallModel.GalleryEnum galleryEnum, int temp) {

        // Here position must be a header row. The new state is the inverse of the header's
        // isAllSelected, and it is written to every photo in the photo rows that follow. The walk
        // stops at the next header or the first missing key; for example, with a header at 5,
        // photos at 6 and 7 and a header at 8, only rows 6 and 7 change.
        if (mSortMap.get(position) != null) {
            SandBoxSortBean sbsb = mSortMap.get(position);
            boolean newState = !sbsb.isAllSelected();
            SandBoxSortBean row;
            do {
                position++;
                row = mSortMap.get(position);
                if (row != null && row.getArraysbd() != null) {
                    Iterator<SandBoxData> iterator = row.getArraysbd().iterator();
                    while (iterator.hasNext()) {
                        SandBoxData photo = iterator.next();
                        photo.setChecked(newState);
                        model.changeSelected(photo, mSortMap, galleryEnum, temp);
                    }
                }
            } while (row != null && row.getArraysbd() != null);
            notifyDataSetChanged();
        }
    }

    public void changeSelectedSingle(int position, GallerySmallModel model, GallerySmallModel.GalleryEnum galleryEnum, int temp) {
        // The lookup uses the adapter's current mGalleryEnum, while the galleryEnum argument is
        // what gets passed on to the model.
        SandBoxData photo = model.getSandBoxData(mGalleryEnum,position);
        changeSelectedSingle(photo, model, galleryEnum, temp);
    }

    /**
     * 切换单张照片的选中状态
     *
     * @param photo
     * @param model
     * @param galleryEnum
     */
    public void changeSelectedSingle(SandBoxData photo, GallerySmallModel model, GallerySmallModel.GalleryEnum galleryEnum, int temp) {
        // Flips the photo's current state; a null photo leaves data and view unchanged.
        if (photo != null) {
            photo.setChecked(!photo.isChecked());
            model.changeSelected(photo, mSortMap, galleryEnum, temp);
            notifyDataSetChanged();
        }
    }

    /**
     * Same as the toggle above, but sets the given state, so repeated calls leave the same result.
     */
    public void changeSelectedSingle(int position, GallerySmallModel model, GallerySmallModel.GalleryEnum galleryEnum, int TEMP, boolean selectState) {
        SandBoxData photo = model.getSandBoxData(mGalleryEnum,position);
        if (photo != null) {
            photo.setChecked(selectState);
            model.changeSelected(photo, mSortMap, galleryEnum, TEMP);
            notifyDataSetChanged();
        }
    }

    /**
     * 清空所有选择
     *
     * @param model
     * @param galleryEnum
     */
    public void quitSelectedAll(GallerySmallModel model, GallerySmallModel.GalleryEnum galleryEnum, int temp) {
        model.quitSelectedAll(galleryEnum, mSortMap, temp);
        notifyDataSetChanged();
    }

    public SandBoxSortBean getSandBoxSortBean(int position) {
        // Null when no row exists at that position.
        return mSortMap.get(position);
    }
}
