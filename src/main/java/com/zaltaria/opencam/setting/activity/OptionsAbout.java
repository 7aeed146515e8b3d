/*
 * Settings "about" screen. It sizes its body to the display, rotates its layout and any open
 * dialogs with the device orientation, and dispatches taps to a rating dialog, an update check or
 * the terms page. The update check hands a callback to UpdateManager.ManualUpdate. That callback
 * shows a progress dialog while information is fetched, then replaces it with an alert that fits
 * the result. Both dialogs live in fields so setOrientationIndicator can rotate whichever is open.
 * Every callback that builds a dialog first checks that the activity is still alive and not
 * finishing before it touches the UI.
 */
package com.zaltaria.opencam.setting.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.activity.BaseRotateActivity;
import com.zaltaria.opencam.common.DisplayConstants;
import com.zaltaria.opencam.common.Umeng;
import com.zaltaria.opencam.common.dialog.BSAlertDialog;
import com.zaltaria.opencam.common.dialog.BSProgressDialog;
import com.zaltaria.opencam.common.dialog.MarketDialog;
import com.zaltaria.opencam.view.Rotatable;
import com.zaltaria.opencam.view.RotateLayout;
import com.umeng.analytics.MobclickAgent;

import us.dormelia.android.updateonline.UpdateInterface;
import us.dormelia.android.updateonline.UpdateManager;
import us.dormelia.android.updateonline.bean.UpdateReturnBean;
import us.renbenix.common.log.GLogger;

/**
 * 设置-关于页面
 * *
 */

public class OptionsAbout extends BaseRotateActivity implements View.OnClickListener {

    public static final String TAG = OptionsAbout.class.getSimpleName();
    /**
     * Holds the alert shown most recently, whether the rating dialog or an update result. Each new
     * alert overwrites it, so only the latest one is rotated.
     */
    private BSAlertDialog mAlertDialog;
    /**
     * The progress dialog shown while update information is fetched. It is null whenever no fetch
     * is in progress.
     */
    private BSProgressDialog pgUpdate;
    private RotateLayout layOptionMain = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView and initListener look up views by id.
        setContentView(R.layout.options_about);

        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟
        MobclickAgent.onPause(this);
    }

    private void initListener() {
        // This activity itself is the click handler, and onClick dispatches on the view id.
        findViewById(R.id.iv_options_about_logo).setOnClickListener(this);
    }

    private void initView() {
        layOptionMain = (RotateLayout) findViewById(R.id.layOptionAbout);
        View lay_options_body = findViewById(R.id.lay_options_body);
        int width = getResources().getDimensionPixelSize(R.dimen.common_title_width);
        ViewGroup.LayoutParams params = lay_options_body.getLayoutParams();
        // The body height is the display width minus the title width. For example, a display width
        // of 1080 px and a title width of 120 px gives 960 px.
        params.height = DisplayConstants.getInstance(this).getDisplayWidth() - width;
        lay_options_body.setLayoutParams(params);
    }

    @Override
    protected void setOrientationIndicator(int degree, boolean animation) {
        // The array is rebuilt on every call so it picks up dialogs created since the last
        // rotation. Null entries are skipped because the dialogs may not exist yet.
        Rotatable[] indicators = {layOptionMain, pgUpdate, mAlertDialog};
        for (Rotatable indicator : indicators) {
            if (indicator != null) {
                indicator.setOrientation(degree, animation);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_about:// 返回
                finish();
                break;
            case R.id.lay_options_rate:// 支持相机360
                Umeng.UserAction.aboutOption(this, 0);
                MarketDialog dialog = new MarketDialog(this, 0);
                dialog.show();
                // MarketDialog may not return a dialog, hence the null check. The orientation is
                // applied at once so the dialog matches the current rotation without waiting for
                // the next orientation change.
                mAlertDialog = dialog.getDialog();
                if (mAlertDialog != null) {
                    mAlertDialog.setCanceledOnTouchOutside(true);
                    mAlertDialog.setOrientation(getOrientation(), false);
                }
                break;
            case R.id.lay_options_check_update:// 检测新版本
                Umeng.UserAction.aboutOption(this, 1);
                doCheckUpdate();
                break;
            case R.id.lay_options_service_agreements:// 服务条款
                Umeng.UserAction.aboutOption(this, 2);
                startActivity(new Intent(this, OptionsDisclaimer.class));
                break;
        }

    }

    /**
     * 检查版本更新
     *
     */
    private void doCheckUpdate() {
        // Passing this activity lets every callback check isFinishing before it shows UI.
        UpdateManager.ManualUpdate(this, new MyUpdateCallBack(this));
    }

    /**
     * This is an inner class rather than a static one, so it can write the outer pgUpdate and
     * mAlertDialog fields and call getOrientation and startActivity.
     */
    class MyUpdateCallBack implements UpdateInterface {
        private Activity mActivity = null;

        public MyUpdateCallBack(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void beforeShow() {
            dismissUpdateProgressDialog();
        }

        @Override
        public void fail() {
            // The progress dialog is dismissed even when the activity is finishing.
            // dismissUpdateProgressDialog does its own isFinishing check and then leaves the
            // dialog alone.
            dismissUpdateProgressDialog();
            if (mActivity != null && !mActivity.isFinishing()) {
                mAlertDialog = new BSAlertDialog.Builder(mActivity).setTitle(R.string.update_update_fail)
                        .setMessage(R.string.no_connect).setCancelable(false).setPositiveButton(R.string.yes, null).create();
                mAlertDialog.show();
                // The orientation is applied after show so the new alert matches the current
                // device rotation.
                mAlertDialog.setOrientation(getOrientation(), false);
            } else {
                GLogger.i("OptionAbout", "Update fail, thread callback after activity finished!");
            }
        }

        @Override
        public void noUpdateInThread() {
            if (mActivity != null && !mActivity.isFinishing()) {
                // Only the progress dialog is closed here. No alert is shown, unlike
                // noUpdateOutThread, which tells the user the app is already up to date.
                dismissUpdateProgressDialog();
            } else {
                GLogger.i("OptionAbout", "No update in thread, thread callback after activity finished!");
            }
        }

        @Override
        public void noUpdateOutThread() {
            if (mActivity != null && !mActivity.isFinishing()) {
                dismissUpdateProgressDialog();
                mAlertDialog = new BSAlertDialog.Builder(mActivity).setTitle(R.string.tips)
                        .setMessage(R.string.update_isMostUpdate).setCancelable(false).setPositiveButton(R.string.yes, null).create();
                mAlertDialog.show();
                mAlertDialog.setOrientation(getOrientation(), false);
            } else {
                GLogger.i("OptionAbout", "No update out thread, thread callback after activity finished!");
            }
        }

        @Override
        public void noWifi() {
            if (mActivity != null && !mActivity.isFinishing()) {
                dismissUpdateProgressDialog();
                mAlertDialog = new BSAlertDialog.Builder(mActivity).setTitle(R.string.tips).setCancelable(false)
                        .setMessage(R.string.update_nowifi_usewifi).setPositiveButton(R.string.yes, null).create();
                mAlertDialog.show();
                mAlertDialog.setOrientation(getOrientation(), false);
            } else {
                GLogger.i("OptionAbout", "Update no wifi, thread callback after activity finished!");
            }
        }

        @Override
        public void updateInThread(final UpdateReturnBean updateReturnBean) {
            if (mActivity != null && !mActivity.isFinishing()) {
                dismissUpdateProgressDialog();
                // Building and showing the dialog is posted to the UI thread. The progress
                // dismissal just above runs on whatever thread made this call.
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            mAlertDialog = new BSAlertDialog.Builder(mActivity).setTitle(updateReturnBean.getTitle())
                                    .setMessage(updateReturnBean.getContext())
                                    .setPositiveButton(R.string.update_update_now, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Uri uri = Uri.parse(updateReturnBean.getPath());
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            // FLAG_ACTIVITY_NEW_TASK starts the viewer of the
                                            // update path as its own task.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                            mAlertDialog.dismiss();
                                        }
                                    }).setCancelable(false).setNegativeButton(R.string.update_after, null).create();
                            mAlertDialog.show();
                            mAlertDialog.setOrientation(getOrientation(), false);
                        } catch (Exception e) {
                            GLogger.v(TAG, e);
                            // If building or showing the dialog throws, the field is cleared so
                            // setOrientationIndicator never rotates a half-built dialog.
                            mAlertDialog = null;
                        }
                    }
                });
            } else {
                GLogger.i("OptionAbout", "Update in thread, thread callback after activity finished!");
            }
        }

        @Override
        public void updateOutThread(final UpdateReturnBean updateReturnBean) {
            if (mActivity != null && !mActivity.isFinishing()) {
                dismissUpdateProgressDialog();
                try {
                    mAlertDialog = new BSAlertDialog.Builder(mActivity).setTitle(updateReturnBean.getTitle())
                            .setMessage(updateReturnBean.getContext())
                            .setPositiveButton(R.string.update_update_now, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri uri = Uri.parse(updateReturnBean.getPath());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    mAlertDialog.dismiss();
                                }
                            }).setNegativeButton(R.string.update_after, null).create();
                    mAlertDialog.show();
                    mAlertDialog.setOrientation(getOrientation(), false);
                } catch (Exception e) {
                    GLogger.v(TAG, e);
                    mAlertDialog = null;
                }
            } else {
                GLogger.i("OptionAbout", "Update out thread, thread callback after activity finished!");
            }
        }

        @Override
        public void isCmwap() {
            if (mActivity != null && !mActivity.isFinishing()) {
                dismissUpdateProgressDialog();
                // A tip dialog asks the user to change network. It follows the same dismiss, show
                // and rotate order as the other result callbacks.
                mAlertDialog = new BSAlertDialog.Builder(mActivity).setTitle(R.string.tips).setMessage(R.string.update_changenet)
                        .setCancelable(false).setPositiveButton(R.string.yes, null).create();
                mAlertDialog.show();
                mAlertDialog.setOrientation(getOrientation(), false);
            } else {
                GLogger.i("OptionAbout", "Update is cmwap, thread callback after activity finished!");
            }
        }

        @Override
        public void onGetUpdatedInformation() {
            if (mActivity != null && !mActivity.isFinishing()) {
                // A new progress dialog is created for each fetch. It is not cancelable, so it
                // stays up until a result callback dismisses it.
                pgUpdate = new BSProgressDialog(mActivity);
                pgUpdate.setMessage(getString(R.string.update_getupdateinfo));
                pgUpdate.setCancelable(false);
                pgUpdate.show();
                pgUpdate.setOrientation(getOrientation(), false);
            } else {
                GLogger.i("OptionAbout", "Update is cmwap, thread callback after activity finished!");
            }
        }

        @Override
        public void onGetUpdatedInformationOK() {
            // This only closes the progress dialog. Any result alert comes from the other
            // callbacks.
            dismissUpdateProgressDialog();
        }

    }

    /**
     * The field is cleared after dismissing, so later calls do nothing and the rotation loop skips
     * it. While the activity is finishing, the dialog and the field are both left untouched.
     */
    protected void dismissUpdateProgressDialog() {
        if (pgUpdate != null && !isFinishing()) {
            pgUpdate.dismiss();
            pgUpdate = null;
        }
    }
}
