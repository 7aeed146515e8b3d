/*
 * A PopupWindow subclass whose constructors all pass their arguments to PopupWindow and then run
 * init, so every instance starts touchable, not focusable and ignoring outside touches.
 * setContentView also keeps the view and gives the window a background drawable, and getWidthInPix
 * reports that view's width.
 */
package com.zaltaria.opencam.puzzle;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import com.zaltaria.opencam.R;

public class PgPopuoWindow extends PopupWindow {
    private View mContentView;

    public PgPopuoWindow() {
        super();
        init();
    }

    public PgPopuoWindow(Context context) {
        super(context);
        init();
    }

    public PgPopuoWindow(View contentView) {
        super(contentView);
        init();
    }

    public PgPopuoWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PgPopuoWindow(int width, int height) {
        super(width, height);
        init();
    }

    public PgPopuoWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PgPopuoWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PgPopuoWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public PgPopuoWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        init();
    }
    
    /**
     * Runs last in each constructor, after the superclass is built; update() applies the changed
     * flags to the window if it is already showing.
     */
    private void init(){
        setTouchable(true);
        setFocusable(false);
        setOutsideTouchable(false); // false 点击外部无效
        //如果不设置Popup的背景，那么touch外部无效
        update();
    }
    
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        mContentView = contentView;
        if(contentView != null){
            // The drawable is looked up through the new view's own resources, so it is set only
            // when a view is given.
            setBackgroundDrawable(getContentView().getResources().getDrawable(R.drawable.alpha));
        }
    }
    
    /**
     * Returns 0 when no content view is set, and also before the view has been laid out, since
     * getWidth is 0 until then.
     */
    public int getWidthInPix(){
        return mContentView == null? 0 : mContentView.getWidth(); 
    }
}
