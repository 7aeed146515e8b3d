package com.zaltaria.opencam.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.activity.BaseRotateActivity;
import com.zaltaria.opencam.activity.GApplication;
import com.zaltaria.opencam.view.RotateLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Folder picker for the picture save path, started by OptionsPicture with the extras
 * "select_which" (the save-path option) and "select_root" (the top folder, which it does not
 * leave). Picking stores the folder shown through ComboPreferences.setPictureSavePath and finishes
 * with resultCode R.layout.options_save_path and "select_which" handed back.
 */
public class OptionsSavePath extends BaseRotateActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private static final String PARENT = "..";
	private RotateLayout layOptionMain = null;
	private TextView tvPath = null;
	private ArrayAdapter<String> adapter = null;
	private File root = null;
	private File current = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options_save_path);
		layOptionMain = (RotateLayout) findViewById(R.id.layOptionMain);
		tvPath = (TextView) findViewById(android.R.id.text1);
		ListView list = (ListView) findViewById(android.R.id.list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		root = new File(getIntent().getStringExtra("select_root"));
		showFolder(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** Shows the folder's path and its visible sub-folders, after ".." below the root. */
	private void showFolder(File folder) {
		current = folder;
		tvPath.setText(folder.getAbsolutePath());
		List<String> names = new ArrayList<String>();
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory() && !file.isHidden()) {
					names.add(file.getName());
				}
			}
		}
		Collections.sort(names);
		if (!folder.equals(root)) {
			names.add(0, PARENT);
		}
		adapter.clear();
		adapter.addAll(names);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = adapter.getItem(position);
		showFolder(PARENT.equals(name) ? current.getParentFile() : new File(current, name));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title:
			finish();
			break;
		case R.id.btn_save_path_select:
			((GApplication) getApplication()).getComboPreferences()
					.setPictureSavePath(current.getAbsolutePath());
			Bundle bundle = new Bundle();
			bundle.putInt("select_which", getIntent().getIntExtra("select_which", 1));
			pBackForResult(R.layout.options_save_path, bundle);
			break;
		default:
			break;
		}
	}

	@Override
	protected void setOrientationIndicator(int degree, boolean animation) {
		if (layOptionMain != null) {
			layOptionMain.setOrientation(degree, animation);
		}
	}
}
