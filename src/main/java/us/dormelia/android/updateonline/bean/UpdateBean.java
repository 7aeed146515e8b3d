/*
 * Carries the update request's query values as a mutable bean whose setters store what they are
 * given with no checks, so a string field never set reads back as null.
 */
package us.dormelia.android.updateonline.bean;

/**
 * The query parameters of the update request: app code, language, IMEI, versionCode and channel.
 */
public class UpdateBean {

	private String code;

	private String language;

	private String imei;

	/**
	 * Primitive, so until setVersion is called it reads as 0.
	 */
	private int version;

	private String channel;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

}
