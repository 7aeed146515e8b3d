/*
 * Measures and lays out RotateLayout with a single 200×50 child. Quarter turns swap the layout's
 * measured width and height while the child keeps its own size; a half turn swaps nothing.
 */
package com.zaltaria.opencam.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RotateLayoutTest {

	@Test
	public void aQuarterTurnSwapsWidthAndHeight() {
		Context context = RuntimeEnvironment.getApplication();
		RotateLayout layout = new RotateLayout(context, null);
		View child = new View(context);
		layout.addView(child, new ViewGroup.LayoutParams(200, 50));
		// AT_MOST 1000 leaves room in either orientation, so the measured size comes from the
		// child alone.
		int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);

		layout.setOrientation(90, false);
		layout.measure(spec, spec);
		assertEquals(50, layout.getMeasuredWidth());
		assertEquals(200, layout.getMeasuredHeight());
		// Laid out 50 wide and 200 tall, the layout still gives the child 200×50.
		layout.layout(0, 0, 50, 200);
		assertEquals(200, child.getWidth());
		assertEquals(50, child.getHeight());

		layout.setOrientation(180, false);
		layout.measure(spec, spec);
		assertEquals(200, layout.getMeasuredWidth());
		assertEquals(50, layout.getMeasuredHeight());
	}
}
