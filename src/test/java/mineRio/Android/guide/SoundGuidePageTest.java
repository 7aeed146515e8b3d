/*
 * Builds the small view tree SoundGuidePage3 uses: a content layout with the lay_guide_content id
 * holding three texts with the page's ids. The test checks that alphaInPage shows the content, and
 * that the page later reports completion with the content and texts invisible.
 */
package mineRio.Android.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltaria.opencam.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoundGuidePageTest {

	@Test
	public void pageFadesInThenOut() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		LinearLayout content = new LinearLayout(activity);
		content.setId(R.id.lay_guide_content);
		content.setVisibility(View.INVISIBLE);
		// One TextView for each text id, each with a non-empty text.
		for (int id : new int[] { R.id.sound_guide_3_yellow, R.id.sound_guide_3_white, R.id.sound_guide_3_gray }) {
			TextView text = new TextView(activity);
			text.setId(id);
			text.setText("guide");
			content.addView(text);
		}
		root.addView(content);
		activity.setContentView(root);

		SoundGuidePage3 page = new SoundGuidePage3();
		page.init(activity);
		final boolean[] done = new boolean[1];
		page.setOnPagerStateChangeListener(new SoundGuidPageModel.OnPagerStateChangeListener() {
			public void onPagePlayComplete() {
				done[0] = true;
			}
		});
		page.alphaInPage();
		assertEquals(View.VISIBLE, content.getVisibility());

		// Time advances in 50 ms slices, at most 200 of them or 10 s, and stops as soon as the
		// listener reports completion.
		for (int i = 0; i < 200 && !done[0]; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(done[0]);
		// Once complete, the page has hidden the content as well as the yellow text.
		assertEquals(View.INVISIBLE, content.getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.sound_guide_3_yellow).getVisibility());
	}
}
