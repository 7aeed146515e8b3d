/*
 * Holds two feature flags, both false, and an expiry check. Once a fixed deadline has passed, the
 * check blocks the given activity with a dialog that cannot be cancelled, and its button finishes
 * the activity.
 */
package mineRio.Android.GPhoto.Publish;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.Calendar;
import java.util.Date;

public class TempCode {

    public static final boolean DEADLINE = false;
    public static final boolean IS_360_VERSION = false;

    public static void deadLine(final Activity ac) {
        Calendar calender = Calendar.getInstance();
        calender.set(2013, Calendar.JANUARY, 29);
        Date deadDate = calender.getTime();
        // The same Calendar is reused for the current time; the deadline Date was already
        // captured, so overwriting the calendar does not change it.
        calender.setTimeInMillis(System.currentTimeMillis());
        // Only year, month and day were set, so the deadline keeps the time of day from
        // getInstance; after() is strict, so the dialog appears only past that instant.
        if (calender.getTime().after(deadDate)) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() { // 确认按钮点击事件
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ac.finish();
                }
            };
            // Because the dialog cannot be cancelled, back cannot dismiss it; the only way out is
            // the ok button, which finishes the activity.
            new AlertDialog.Builder(ac)
                    .setMessage("抱歉，此测试版本已过期")
                    .setCancelable(false)
                    .setPositiveButton("ok", listener).show();
        }
    }

}
