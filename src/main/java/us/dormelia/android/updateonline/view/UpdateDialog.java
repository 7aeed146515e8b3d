/*
 * A custom update dialog with a title, release notes and two buttons. The constructor inflates the
 * layout and finds its views through GetIndexUtil lookups by resource name, then clears the
 * window's default background and title. setInfo fills in the text and the download path. Any
 * button click dismisses the dialog, and the update button first opens that path.
 */
package us.dormelia.android.updateonline.view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;


import us.dormelia.android.updateonline.bean.UpdateReturnBean;
import us.dormelia.android.updateonline.util.GetIndexUtil;

public class UpdateDialog extends Dialog implements
		android.view.View.OnClickListener
{

	private GetIndexUtil mGetIndex;
	private View mBody;
	private Button mUpdateb;
	private Button mReturnb;
	private TextView mTitletv;
	private TextView mContent;
	private Context mContext;
	private String mPath;

	public UpdateDialog(Context context) {
		super(context);
		mContext = context;
		mGetIndex = GetIndexUtil.getInstance(context);
		mBody = LayoutInflater.from(context).inflate(
				mGetIndex.getLayoutIndex("update_dialog"), null, false);
		setContentView(mBody);
		mTitletv = (TextView) mBody.findViewById(mGetIndex
				.getIdIndex("title_tv"));
		mContent = (TextView) mBody.findViewById(mGetIndex
				.getIdIndex("content_tv"));
		mUpdateb = (Button) mBody.findViewById(mGetIndex
				.getIdIndex("update_updateb"));
		mUpdateb.setOnClickListener(this);
		mReturnb = (Button) mBody.findViewById(mGetIndex
				.getIdIndex("update_returnb"));
		mReturnb.setOnClickListener(this);
		
		// 去掉系统对话框的背景和标题栏
		View decorView = getWindow().getDecorView();
		decorView.setBackgroundColor(Color.TRANSPARENT);
		// Relies on the decor view's first child being a LinearLayout whose first child gets
		// hidden; any other window structure makes this cast throw.
		LinearLayout pll = (LinearLayout)((ViewGroup)decorView).getChildAt(0);
		pll.setBackgroundColor(Color.TRANSPARENT);
		pll.getChildAt(0).setVisibility(View.GONE);
	}

	/**
	 * Must run before the update button is clicked, since mPath is only set here.
	 */
	public void setInfo(UpdateReturnBean updatereturnBean)
	{
		mTitletv.setText(updatereturnBean.getTitle());
		mPath = updatereturnBean.getPath();
		mContent.setText(updatereturnBean.getContext());
	}

	@SuppressWarnings("unused")
	private void setTable(String info)
	{
		
		// Each <br/> piece goes to addTableRow, which rewrites the one mContent view, so "a<br/>b"
		// leaves only "b" shown.
		String[] content = info.split("<br/>");
		LinearLayout.LayoutParams mLLP = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mLLP.bottomMargin=5;
		for (String uC : content)
		{
			addTableRow(uC, mLLP);
		}
	}

	private void addTableRow(String content, LayoutParams mLLP)
	{

		mContent.setLayoutParams(mLLP);
		mContent.setTextColor(Color.WHITE);
		mContent.setTextSize(18);
		mContent.setText(content);
	}

	@Override
	public void onClick(View v)
	{
		if (v.equals(mUpdateb))
		{
			try
			{
				// Opens the path with ACTION_VIEW, such as a browser for an http URL; if nothing
				// handles it, the error is printed and the dialog still closes.
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mPath)));
			}
			catch (ActivityNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		dismiss();
	}
}
