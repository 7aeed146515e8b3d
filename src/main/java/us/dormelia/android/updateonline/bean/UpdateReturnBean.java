package us.dormelia.android.updateonline.bean;

/**
 * The server's answer: whether an update is offered, its features (title), bug fixes (text) and download url.
 */
public class UpdateReturnBean {

	private boolean update;

	private String title;

	private String context;

	private String path;

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
