package us.dormelia.android.updateonline;

import android.app.Activity;
import android.os.Bundle;

public class Update_onlineActivity extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No callbacks are given, so the check is silent and runs only on wifi.
        setContentView(R.layout.main);

		// 这是自动更新的一行代码，只有wifi时才更新
		UpdateManager.autoUpdate(this);
    }
}
