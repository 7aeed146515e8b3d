/*
 * Holds the two settings read from update.properties: a project name and the update server address
 * that ServiceUtil builds its request on.
 */
package us.dormelia.android.updateonline.bean;

/**
 * 这里是更新属性配置文件对应的bean文件
 *
 */
public class PropertiesBean {

	/**
	 *这个字段用于表明程序 
	 */
	private String project;
	
	/**
	 * 这个字段是更新的服务器地址
	 */
	private String updateUrl;

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

}
