/*
 * Runs an online update check on a background thread and reports to an optional UpdateInterface. A
 * static singleton holds the Activity and callback set by update, then runs itself on a new
 * Thread. run asks getServiceInfo for the server's answer and posts SHOW, NO_UPDATE or FAIL to
 * MyHandler, which passes them to the callback on the handler's looper thread. Because these
 * fields live on one shared instance, a later update call replaces them for any check that is
 * still running.
 */
package us.dormelia.android.updateonline;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.Locale;

import org.json.JSONObject;

import us.dormelia.android.updateonline.bean.PropertiesBean;
import us.dormelia.android.updateonline.bean.UpdateBean;
import us.dormelia.android.updateonline.bean.UpdateReturnBean;
import us.dormelia.android.updateonline.util.GetIndexUtil;
import us.dormelia.android.updateonline.util.PropertiesUtil;
import us.dormelia.android.updateonline.util.ServiceUtil;
import us.dormelia.android.updateonline.util.ToolUtil;
import us.dormelia.android.updateonline.view.UpdateDialog;

public class UpdateManager implements Runnable
{

	private static final int SHOW = 1;
	private static final int NO_UPDATE = 2;
	private static final int UPDATE = 3;
	private static final int FAIL = 4;
	
	/**
	 * Created at class load together with its Handler, so the handler binds to the looper of
	 * whichever thread first initializes UpdateManager.
	 */
	private static UpdateManager mUpdateManager = new UpdateManager();
	private Activity mContext;
	private UpdateInterface mUpdateInterface;
	
	private MyHandler mHandler = new MyHandler();

	/**
	 * 只有在wifi的情况下才自动更新
	 * @param mContext 上下文，必须是activity
	 */
	public static void autoUpdate(Activity mContext) 
	{
		// The check runs with no callback, so the handler's null checks drop every result it
		// posts.
		if("wifi".equals(ToolUtil.isWifi(mContext)))
		{
			update(mContext, null);
		}
	}
	
	/** 
	 * 只有在wifi的情况下才更新，否则给客户提示
	 * @param mContext 上下文，必须是activity
	 * @param mUpdateInterface 更新时的回调接口
	 */
	public static void ManualUpdate(Activity mContext, UpdateInterface mUpdateInterface)
	{
		String net=ToolUtil.isWifi(mContext);
		// A null value gives noWifi and "cmwap" gives isCmwap; every other value, not only "wifi",
		// starts the check.
		if(net==null)
		{
			mUpdateInterface.noWifi();
		}
		else if("cmwap".equals(net))
		{
			mUpdateInterface.isCmwap();
		}
		else{
			update(mContext, mUpdateInterface);
		}
		
	}
	
	private synchronized static void update(Activity mContext, UpdateInterface mUpdateInterface)
	{
		mUpdateManager.setmUpdateInterface(mUpdateInterface);
		mUpdateManager.setmContext(mContext);
		if(mUpdateInterface != null)
		{
			mUpdateInterface.onGetUpdatedInformation();
		}
		// Each call starts a new thread that runs the same shared instance.
		new Thread(mUpdateManager).start();
	}
	
	@Override
	public void run() {
		UpdateReturnBean updateBean;
		try
		{
			// getServiceInfo returns null when the properties could not be loaded; the isUpdate
			// call then throws, and the catch posts FAIL.
			updateBean = getServiceInfo();
			if(updateBean.isUpdate() ) 
			{
				sendMessage(updateBean, SHOW);
			}
			else
			{
				if(mUpdateInterface != null)
				{
					mUpdateInterface.noUpdateInThread();
				}
				mHandler.sendEmptyMessage(NO_UPDATE);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			mHandler.sendEmptyMessage(FAIL);
		}
		finally
		{
			// This runs on the worker thread after every branch, so it can come before the handler
			// delivers the posted message.
			if(mUpdateInterface != null)
			{
				mUpdateInterface.beforeShow();
			}
		}
	}

	
	private class MyHandler extends Handler
	{
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case SHOW:
					if(mUpdateInterface != null)
					{
						mUpdateInterface.updateOutThread((UpdateReturnBean)(msg.obj));
					}
					break;
				case NO_UPDATE:
					if(mUpdateInterface != null)
					{
						mUpdateInterface.noUpdateOutThread();
					}
					break;
				case UPDATE:
					break;
				case FAIL:
					if(mUpdateInterface != null)
					{
						mUpdateInterface.fail();
					}
					break;
			}
		};
	}
	
	private void sendMessage(Object value, int what)
	{
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.obj = value;
		mHandler.sendMessage(msg);
	}
	
	@SuppressWarnings("static-access")
	private UpdateReturnBean getServiceInfo() throws Exception
	{
		UpdateBean updateBean = new UpdateBean();
		PropertiesBean propertiesBean = PropertiesUtil.getPropertiesBean(mContext);
		if(propertiesBean==null){
			return null;
		}
		String packagename = mContext.getApplicationContext().getPackageName();

		// For a package "com.example.app" the split gives three parts, and the code becomes "app".
		String[] pcopies = packagename.split("\\.");
		updateBean.setCode(pcopies[pcopies.length - 1]);	// 截取包名的最后一部分作为软件的识别码
		
		// Sent as language and country joined by a dash, for example "en-US".
		updateBean.setLanguage(Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
		
		updateBean.setImei(ToolUtil.getIMEI(mContext));

		updateBean.setVersion(ToolUtil.getApp(mContext).versionCode);

		updateBean.setChannel(mContext.getString(
				GetIndexUtil.getInstance(mContext).getStringIndex("channel")));
				
		String retruntext = ServiceUtil.getUpdateInfo(updateBean, propertiesBean);
		
		UpdateReturnBean returnBean = new UpdateReturnBean();
		JSONObject json = new JSONObject(retruntext);
		// A Msg equal to "ok" in any case means an update exists; the three fields below are then
		// required, because getString throws when a key is missing.
		returnBean.setUpdate("ok".equals(json.getString("Msg").toLowerCase()) ? true : false);
		
		if(returnBean.isUpdate())
		{
			returnBean.setTitle(json.getString("Feature"));
			returnBean.setContext(json.getString("BugFix"));
			returnBean.setPath(json.getString("url"));
		}
		
		return returnBean;
	}
	
	@SuppressWarnings("unused")
	private void showDialog(UpdateReturnBean updateBean)
	{
		UpdateDialog mUpdateDialog = new UpdateDialog(mContext);
		mUpdateDialog.setInfo(updateBean);
		mUpdateDialog.show();
	}

	public void setmUpdateInterface(UpdateInterface mUpdateInterface) {
		this.mUpdateInterface = mUpdateInterface;
	}

	public void setmContext(Activity mContext) {
		this.mContext = mContext;
	}
}
