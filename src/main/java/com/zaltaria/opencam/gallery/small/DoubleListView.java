/*
 * A ListView that draws a pinned header over its rows showing the count, date and weekday of the
 * group at a given list position. The header is inflated once, measured in onMeasure, filled and
 * placed at the top left by moveHeadView, and drawn after the rows in dispatchDraw only while
 * isShowHead is true. moveHeadView does nothing until setAdapter has been given a
 * GallerySmallAdapter.
 */
package com.zaltaria.opencam.gallery.small;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.sandbox.SandBoxSortBean;

/**
 * @Description:   沙盒列表 显示 列表头左右两边内容 Listview 
 */
@SuppressLint("NewApi")
public class DoubleListView extends ListView {

    /**
     * The header is drawn only while this is true.
     */
    public boolean isShowHead;
    private RelativeLayout headView;
    /**
     * Measured sizes from onMeasure, used to lay out the header; both stay zero until the first
     * measure.
     */
    private int       headContentHeight;
    private int       headContentWidth;
    
    private Context mContext;
    private GallerySmallAdapter mGSA;
    
    private TextView  counttv;
    private TextView  timetv;
    private TextView  weektv;
    
    private View      rightView;
    
    /**
     * Base edges of the right block, with the count width taken off, so the block can be shifted
     * by the width of each new count text.
     */
    private int       layoutLeft;
    private int       layoutRight;
    
    private int       margin = 0;
    
    private TextPaint mCountPaint;
    private TextPaint mWeekPaint;
    
    public DoubleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        mContext = context;
        
        init();
    }

    private void init(){
        
        // Inflated against this list without attaching, so it gets layout params but is not a
        // child; dispatchDraw draws it by hand.
        headView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.sandbox_five_listview_top, this, false);
        counttv = (TextView) headView.findViewById(R.id.num);
        timetv = (TextView) headView.findViewById(R.id.date);
        weektv = (TextView) headView.findViewById(R.id.what_day);
        rightView = headView.findViewById(R.id.time_layout);
        headView.setBackgroundResource(R.drawable.bs_bg_gray_texture_landspace);
        
        // Used to measure each string before it is set, so the views can be resized to fit it.
        mCountPaint = counttv.getPaint();
        mWeekPaint = weektv.getPaint();
    }
    
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // moveHeadView reads the pinned header's date from this adapter.
        mGSA = (GallerySmallAdapter) adapter;
    }

   /**
    * Fills the header from the bean at position, then places it at (0,0) with its measured size.
    */
   public void moveHeadView(int position,int y){
       if( mGSA != null ){
           
           View view = this.getChildAt(0);
           
           SandBoxSortBean sortBean = mGSA .getSandBoxSortBean( position );
           
           setHeadViewContent(sortBean );
 
           headView.layout(0, 0, headContentWidth, headContentHeight);
       }
    }
    
    private void setHeadViewContent(SandBoxSortBean sortBean){
        
        // Skipped until the right block has been laid out, since the offsets need its real
        // positions.
        if (sortBean != null && rightView.getLeft() != 0) {
            
            try {
                
                // Computed once. Example: right block left edge 200 and count width 30 gives
                // layoutLeft 170; a new count "12" measuring 18 px then moves the block's left
                // edge to 188.
                if (layoutLeft == 0 || layoutRight == 0) {
                    layoutLeft = rightView.getLeft()-counttv.getWidth();
                    layoutRight = rightView.getRight()-counttv.getWidth();
                }
               
                String countvStr = String.valueOf(sortBean.getCount());
                
                int width = Math.round(mCountPaint.measureText(countvStr));
                // Resized directly with layout so the count text width and the block shift agree
                // on this pass.
                counttv.layout(counttv.getLeft(), counttv.getTop(),
                        counttv.getLeft() + width, counttv.getBottom());
                rightView.layout(layoutLeft + width,
                        rightView.getTop(), layoutRight + width,
                        rightView.getBottom());

                // The weekday view is likewise resized to its measured text width.
                int weekWidth = Math.round(mWeekPaint.measureText(sortBean
                        .getWeek()));
                weektv.layout(weektv.getLeft(), weektv.getTop(),
                        weektv.getLeft() + weekWidth, weektv.getBottom());

                counttv.setText(countvStr);

                timetv.setText(sortBean.getTime());
                
                weektv.setText(sortBean.getWeek());
                
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
        
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {

        try {
            super.dispatchDraw(canvas);
            // Drawn after the rows so the header sits on top of them.
            if (headView != null && isShowHead) {
                drawChild(canvas, headView, getDrawingTime());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headView != null) {
            // 测量headView的宽和高
            measureChild(headView, widthMeasureSpec, heightMeasureSpec);
            // Saved for moveHeadView's layout call.
            headContentWidth = headView.getMeasuredWidth();
            headContentHeight = headView.getMeasuredHeight();
        }
    }
    

}
