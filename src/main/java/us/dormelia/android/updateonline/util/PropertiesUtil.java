/*
 * Loads assets/update.properties once and caches its project and updateurl keys in a static
 * PropertiesBean. If opening or reading the file throws IOException, the cache stays null, so
 * getPropertiesBean returns null and the next call tries again.
 */
package us.dormelia.android.updateonline.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import us.dormelia.android.updateonline.bean.PropertiesBean;

public class PropertiesUtil
{
	private static PropertiesBean mPB;
	
	public static PropertiesBean getPropertiesBean(Context mContext)
	{
		if(mPB == null)
		{
			init(mContext);
		}
		return mPB;
	}
	
	
	private static void init(Context mContext)
	{
		Properties p = new  Properties();
		try
		{
			InputStream in = mContext.getAssets().open("update.properties");
			p.load(in);
			in.close();
			mPB = new PropertiesBean();
			mPB.setProject(p.getProperty("project"));
			mPB.setUpdateUrl(p.getProperty("updateurl"));
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
}
