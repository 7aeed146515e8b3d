/*
 * Shows an update prompt filled from the launching intent's "version", "log" and "url" extras. The
 * confirm button opens the url with ACTION_VIEW in a new task, and a click on either button closes
 * the prompt.
 */
package com.zaltaria.opencam.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltaria.opencam.R;

public class NotificationActivity extends Activity implements View.OnClickListener {
	/**
	 * 须要查看的apk
	 */
	private String url = null;		

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_dialog);
		
		Bundle bundle = getIntent().getExtras();
		// Kept for the confirm button; the extras bundle must be present, since it is read without
		// a check.
		url = bundle.getString("url");
		TextView titleTv = (TextView) findViewById(R.id.title_tv);
		titleTv.setText(bundle.getString("version"));
		
		TextView contentTv = (TextView) findViewById(R.id.content_tv);
		contentTv.setText(bundle.getString("log"));
		
		Button confirmBtn = (Button) findViewById(R.id.update_updateb);
		confirmBtn.setOnClickListener(this);
		Button cancelBtn = (Button) findViewById(R.id.update_returnb);
		cancelBtn.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View view) {
		// Only the confirm button has a case, so the cancel button reaches finish alone.
		switch (view.getId()) {
		case R.id.update_updateb:
			// 下载apk
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);             
             startActivity(intent);
			break;
		}
		finish();
	}

}
