/*
 * Callbacks for UpdateManager's update check. Methods ending in InThread run on the worker thread,
 * and those ending in OutThread arrive through its Handler. beforeShow runs on the worker after
 * every outcome, and noWifi or isCmwap are called instead of starting a check.
 */
package us.dormelia.android.updateonline;

import us.dormelia.android.updateonline.bean.UpdateReturnBean;

public interface UpdateInterface {
	/**
	 * 在子线程之外的回调方法，开始获取更新信息之前调用
	 */
	public void onGetUpdatedInformation();
	/**
	 * 在子线程中的回调方法，返回获取到的更新数据
	 */
	public void updateInThread(UpdateReturnBean updateBean);
	/**
	 * 在子线程之外的回调方法，返回获取到的更新数据
	 */
	public void updateOutThread(UpdateReturnBean updateBean);
	/**
	 * 在子线程中的回调方法，程序已是最新的
	 */
	public void noUpdateInThread();
	/**
	 * 在子线程之外的回调方法，程序已是最新的
	 */
	public void noUpdateOutThread();
	/**
	 * 在子线程中的回调方法，获取更新信息结束后调用
	 */
	public void beforeShow();
	/**
	 * 获取更新信息出现异常
	 */
	public void fail();
	
	public void isCmwap();
	
	public void noWifi();
	
	public void onGetUpdatedInformationOK();
}
