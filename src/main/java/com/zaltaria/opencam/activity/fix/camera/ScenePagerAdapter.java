/*
 * Splits a list of scene templates into pages of up to six and builds each page as a grid.
 * instantiateItem inflates a page and sizes its GridView for the current orientation. It then
 * gives the grid a SceneItemAdapter over that page's slice, with the shared click listener, image
 * fetcher and model. setOrientation stores the new angle. Because getItemPosition always answers
 * POSITION_NONE, the pager then rebuilds every page with the new grid shape.
 */
package com.zaltaria.opencam.activity.fix.camera;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.common.DisplayConstants;
import com.zaltaria.opencam.common.gallery.LocalImageFetcher;
import com.zaltaria.opencam.scenetemplate.SceneTemplateModel;
import com.zaltaria.opencam.scenetemplate.dao.SceneTemplate;
import com.zaltaria.opencam.view.Rotatable;

import java.util.ArrayList;
import java.util.List;

public class ScenePagerAdapter extends PagerAdapter implements Rotatable{
	
	private Context mContext;
	
	private List<SceneTemplate> mList;
	
	private LayoutInflater mInflater;
	
	private AdapterView.OnItemClickListener mListener;
	
	public static String TAG = "ScenePagerAdapter";
	
	private LocalImageFetcher mImageFetcher;
	
	private int mOrientation = 0;
	
	int mIconSize ;
	int mIconSpacing;
	
	private SceneTemplateModel mSceneTemplateModel;

	public ScenePagerAdapter(Context context, List<SceneTemplate> list, AdapterView.OnItemClickListener listener , int orientation , LocalImageFetcher imageFetcher, SceneTemplateModel sceneTemplateModel){
		 mIconSize = DisplayConstants.getInstance(context).getSceneTemplateIconSize();
		 mIconSpacing = DisplayConstants.getInstance(context).getGridViewSpacing(true);
		mSceneTemplateModel = sceneTemplateModel;
		mContext = context;
		mList = list;
		mListener = listener;
		mOrientation = orientation;
		this.mImageFetcher = imageFetcher;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Rounds up so a partial last page still counts. For example, 13 templates give ceil(2.17)
		// = 3 pages, and an empty list gives 0.
		int size = mList.size();
		// 每页6个模板
		return (int) Math.ceil(size / 6.0F);
	}

	@Override
	public int getItemPosition(Object object) {
		// Marks every page as changed, so notifyDataSetChanged destroys and re-creates all of
		// them.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v  = getGridView(position);
		container.addView(v);
		return v;
	}
	
	private View getGridView(int position){
		ViewGroup v = (ViewGroup)mInflater.inflate(R.layout.camera_scene_template_pop_page, null);
		GridView gridView = (GridView)v.findViewById(R.id.gv_scene_template);
		updateGridview(gridView , mOrientation);
		gridView.setAdapter(new SceneItemAdapter(mContext, filterData(mList, position), mIconSize, mImageFetcher, mSceneTemplateModel));
		gridView.setOnItemClickListener(mListener);
		return v;
	}
	
	
	 /**
	  * Angles 90 and 270 turn the 3x2 grid into 2 columns by 3 rows. Size is icons plus the gaps
	  * between them. With a 100 px icon and 10 px spacing, 3 columns are 3*100 + 2*10 = 320 wide
	  * and 2 rows are 2*100 + 10 = 210 high. The cast requires the grid's parent in the page
	  * layout to be a RelativeLayout.
	  */
	 private void updateGridview(GridView view, int orientation) {
	        if (view != null) {
	            int numColumns = 3;
	            int numRows = 2;
	            switch (orientation) {
	                case 90:
	                case 270:
	                    numColumns = 2;
	                    numRows = 3;
	                    break;
	                default:
	                    break;
	            }
	            RelativeLayout.LayoutParams param =(RelativeLayout.LayoutParams)view.getLayoutParams();
	            param.width = mIconSize * numColumns + mIconSpacing * (numColumns - 1);
	            param.height = mIconSize * numRows + mIconSpacing * (numRows - 1);
	        	view.setNumColumns(numColumns);
	        	view.setColumnWidth(mIconSize);
	        	view.setHorizontalSpacing(mIconSpacing);
	        	view.setVerticalSpacing(mIconSpacing);
	 		    view.setLayoutParams(param);
	        }
	    }
	

	/**
	 * Returns items 6*position through 6*position+5, clamped to the list end. For page 2 of 13
	 * items, the slice starts at 12 and its end of 17 clamps to 12, so it holds one item. The
	 * result is a new list of the same objects, so cover paths set by the item adapter are also
	 * seen in mList.
	 */
	private List<SceneTemplate> filterData(List<SceneTemplate> list , int position){
		List<SceneTemplate> result = new ArrayList<SceneTemplate>();
		int itemId = 6 * position;
		int itemEndId = itemId + 6-1;
		if(itemEndId > list.size() -1)
			itemEndId = list.size() -1;
		for(int i = itemId ; i <= itemEndId ; i++){
			result.add(list.get(i));
		}
		return result;
	}
	

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View v = (View)object;
        ((ViewPager) container).removeView(v);
	}
	
	@Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is its root view, so an identity check is
        // the test.
        return view == (ViewGroup) object;
    }
	
	public void setOrientation(int orientation, boolean animation) {
        mOrientation = orientation;
        notifyDataSetChanged();
    }
}
