/*
 * Fetches the update server's answer. It builds a GET URL from the configured update address plus
 * the app's identifying query parameters, runs the request on a new DefaultHttpClient, and returns
 * the response body as a string without checking the status code.
 */
package us.dormelia.android.updateonline.util;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import us.dormelia.android.updateonline.bean.PropertiesBean;
import us.dormelia.android.updateonline.bean.UpdateBean;

public class ServiceUtil
{
	
	public static String getUpdateInfo(UpdateBean mUpdateBean, PropertiesBean mPropertiesBean) throws ClientProtocolException, IOException
	{
		StringBuilder urlSB = new StringBuilder(mPropertiesBean.getUpdateUrl());
		// Only the channel is URL-encoded and the other values are appended as they are, giving
		// for example
		// ?packagename=app&VersionId=12&LanguageSimple=en-US&channelSimple=...&IMEI=....
		urlSB.append("?packagename=").append(mUpdateBean.getCode())
				.append("&VersionId=").append(mUpdateBean.getVersion())
				.append("&LanguageSimple=").append(mUpdateBean.getLanguage())
				.append("&channelSimple=").append(URLEncoder.encode(mUpdateBean.getChannel()))
				.append("&IMEI=").append(mUpdateBean.getImei());
				
		// Goes through MyLogUtil, which writes nothing unless its DEBUG flag is on.
		MyLogUtil.updateLog("\ufffd\ufffd\ufffd\u04e3\ufffd" + urlSB.toString());
		
		HttpGet httpget = new HttpGet(urlSB.toString());
		
		HttpParams params = new BasicHttpParams(); 
		// 40000 ms, so connecting and each socket read may each wait up to 40 seconds.
		HttpConnectionParams.setConnectionTimeout(params, 40000); 
		HttpConnectionParams.setSoTimeout(params, 40000); 
		
		httpget.setParams(params);
		
		HttpResponse httpresponse = new DefaultHttpClient().execute(httpget);
		
		String str = EntityUtils.toString(httpresponse.getEntity());
		
		MyLogUtil.updateLog("\ufffd\ufffd\ufffd\u00b7\ufffd\ufffd\u0623\ufffd" + str);
		
		return str;
	}
}
