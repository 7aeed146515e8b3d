package us.dormelia.android.updateonline;

/**
 * The update library's R, built as Android builds a library's R inside the app: the library's
 * entries with the app's ids.
 */
public final class R {
	public static final class layout {
		public static final int main = com.zaltaria.opencam.R.layout.main;
	}
}
