/*
 * Caches the display size from Resources and combines it with dimension resources to size the
 * cells and gaps of the scene grids, and to adjust the shutter panel, page indicator and rotated
 * titles. A single instance is built lazily by getInstance with double-checked locking. Width and
 * height are read once in init, so later rotation or size changes are not reflected. Each grid
 * size takes the smaller of a height-bound and a width-bound value, so square cells fit both ways.
 */
package com.zaltaria.opencam.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.base.device.SystemUtil;
import com.zaltaria.opencam.view.RotateLayout;

public class DisplayConstants {
    public static String TAG = DisplayConstants.class.getSimpleName();
    
    private int mDisplayWidth;

    private int mDisplayHeight;

    private Resources mResources = null;

    private DisplayConstants(Context cxt) {
        mResources = cxt.getResources();
        init();
    }

    private void init() {
        DisplayMetrics dm = mResources.getDisplayMetrics();
        mDisplayWidth = dm.widthPixels;
        mDisplayHeight = dm.heightPixels;
    }

    private static DisplayConstants instance = null;

    /**
     * Only the first Context passed is used; once instance exists, later arguments are ignored.
     */
    public static DisplayConstants getInstance(Context cxt) {
        if (instance == null) {
            synchronized (DisplayConstants.class) {
                if (instance == null) {
                    instance = new DisplayConstants(cxt);
                }
            }
        }
        return instance;
    }

    public int getDisplayWidth() {
        return mDisplayWidth;
    }

    public int getDisplayHeight() {
        return mDisplayHeight;
    }
    
    /**
     * Cell edge for a 3-column, 4-row grid. The height, less camera_boom_width, two title heights
     * and five gaps, is split in four; the width, less four gaps, is split in three; the smaller
     * result wins. E.g. 720x1280, boom 100, title 80, gap 10: (1280-100-160-50)/4 = 242 and
     * (720-40)/3 = 226, so 226.
     */
    public int getGridViewCloudWidth(){
            int boomHeight = mResources.getDimensionPixelSize(R.dimen.camera_boom_width);
            int sceneTitleHeight = mResources.getDimensionPixelSize(R.dimen.common_title_width);
            int sceneGridCloumSpace = mResources.getDimensionPixelSize(R.dimen.scene_grid_cloum_space);
            int cloudHeight = (getDisplayHeight() - boomHeight - sceneTitleHeight*2 - sceneGridCloumSpace * 5)/4;
            int cloudWidth = (getDisplayWidth() - sceneGridCloumSpace * 4)/3;
            cloudHeight = cloudHeight >= cloudWidth ? cloudWidth : cloudHeight;
            return cloudHeight;
    }

    public int getGridViewCloudWidth1(){
            int boomHeight = mResources.getDimensionPixelSize(R.dimen.camera_boom_width);
            int sceneTitleHeight = mResources.getDimensionPixelSize(R.dimen.common_title_width);
            int sceneGridCloumSpace = mResources.getDimensionPixelSize(R.dimen.scene_grid_cloum_space);
            int cloudHeight = (getDisplayHeight() - boomHeight - sceneTitleHeight*2 - sceneGridCloumSpace * 5)/4;
            int cloudWidth = (getDisplayWidth() - sceneGridCloumSpace * 4)/3;
            cloudHeight = cloudHeight >= cloudWidth ? cloudWidth : cloudHeight;
            return cloudHeight;
    }

    /**
     * Same rule for a 3x3 grid with four gaps each way and no bars subtracted.
     */
    public int getSceneTemplateIconSize(){
            int sceneGridCloumSpace = mResources.getDimensionPixelSize(R.dimen.scene_grid_cloum_space);
            System.out.println("h:"+ getDisplayHeight() + "w:" + getDisplayWidth());
            int cloudHeight = (getDisplayHeight() - sceneGridCloumSpace * 4)/3;
            int cloudWidth = (getDisplayWidth() - sceneGridCloumSpace * 4)/3;
            cloudHeight = cloudHeight >= cloudWidth ? cloudWidth : cloudHeight;
            return cloudHeight;
    }
    
    public void updateShutterButtonPanl(View viewPanl){
         // The view must already carry RelativeLayout.LayoutParams or the cast throws; the width
         // becomes button size plus padding.
         RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) viewPanl.getLayoutParams();
         rl.width = mResources.getDimensionPixelSize(R.dimen.shutter_btn_size) + mResources.getDimensionPixelSize(R.dimen.shutter_btn_panding);
         viewPanl.setLayoutParams(rl);
    }
    
    public void updateScenePageIndicate(View viewPanl){
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) viewPanl.getLayoutParams();
        // The margin turns negative when camera_boom_width exceeds button size plus padding.
        int bottom =  mResources.getDimensionPixelSize(R.dimen.shutter_btn_size) + mResources.getDimensionPixelSize(R.dimen.shutter_btn_panding) - mResources.getDimensionPixelSize(R.dimen.camera_boom_width);
        rl.setMargins(0, 0, 0, bottom);
        viewPanl.setLayoutParams(rl);
    }
    
    /**
     * Spacing is the room left after the cells: spare height over six and spare width over eight,
     * with the smaller kept. Continuing the 226 example: (1280-100-160-904)/6 = 19 and (720-678)/8
     * = 5, so 5.
     */
    public int getGridViewSpacing(boolean isSceneTemplate){
        int boomHeight = mResources.getDimensionPixelSize(R.dimen.camera_boom_width);
        int sceneTitleHeight = mResources.getDimensionPixelSize(R.dimen.common_title_width);
        int cloudSize = getGridViewCloudWidth();
        if(isSceneTemplate){
            cloudSize = getSceneTemplateIconSize();
        }
        int spacingHeight = (mDisplayHeight - boomHeight - sceneTitleHeight * 2 - cloudSize * 4)/6;
        int spacingWidth = (mDisplayWidth - cloudSize * 3)/8;
        spacingHeight = spacingHeight >= spacingWidth ? spacingWidth : spacingHeight;
        return spacingHeight;
    }
    

    /**
     * Returns early on a null view. Orientations other than 0, 90, 180 and 270 still reach
     * setOrientation but get no ems or gravity change.
     */
    public void rotateTitle(RotateLayout titleRotate, final TextView titleText,
            int orientation) {
        if (titleRotate == null || titleText == null) {
            return;
        }
        if (SystemUtil.isZh()) {
            titleRotate.setOrientation(orientation, false);
            switch (orientation) {
                case 0:
                case 180:
                    // Ems equal to the text length keep the title on one line, while a single em
                    // at 90 or 270 lets the characters stack one per line.
                    int len = titleText.getText().length();
                    titleText.setEms(len);
                    break;
                case 90:
                case 270:
                    titleText.setEms(1);
                    break;
            }

        } else {
            // Outside isZh, 0 and 180 are remapped to 270 and 90, so the title always lies on its
            // side and the gravity switch below sees only 90 or 270 for those cases.
            if (orientation == 0) {
                orientation = 270;
            } else if (orientation == 180) {
                orientation = 90;
            }
            titleRotate.setOrientation(orientation, false);
        }
         switch (orientation) {
            case 0:
                titleText.setGravity(Gravity.BOTTOM);
                break;
            case 270:
                titleText.setGravity(Gravity.RIGHT);
                break;
            case 180:
                titleText.setGravity(Gravity.TOP);
                break;
            case 90:
                titleText.setGravity(Gravity.LEFT);
                break;
        }
    }
}
