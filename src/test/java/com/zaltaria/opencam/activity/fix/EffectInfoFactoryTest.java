/*
 * Checks that EffectInfoFactory's lookups agree with one another. It finds the LOMO class in the
 * main list, takes the third child of that class, and expects search on the child's param to
 * return the same effect, its index within the class and a class list of the same size. A class
 * param, a child param and an unknown param cover the other outcomes of search and
 * obtainEffectClass.
 */
package com.zaltaria.opencam.activity.fix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zaltaria.opencam.photo.EffectInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EffectInfoFactoryTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void findsEffectsByTheirParam() {
		EffectInfo lomo = null;
		// If several entries carried CLASS_LOMO the last would win; if none did, lomo stays null
		// and the next line throws.
		for (EffectInfo info : EffectInfoFactory.obtainMain(context)) {
			if (info.id == EffectInfo.EffectId.CLASS_LOMO) {
				lomo = info;
			}
		}
		assertTrue(lomo.isClass());
		ArrayList<EffectInfo> children = EffectInfoFactory.obtainEffectClass(context, lomo.param);
		EffectInfo child = children.get(2);

		// clsIndex must be 2 for children.get(2), so the index is the position in the list
		// obtainEffectClass returns.
		EffectInfoFactory.EffectSearchRuslt found = EffectInfoFactory.search(child.param, context);
		assertEquals(child.id, found.eftInfo.id);
		assertEquals(2, found.clsIndex);
		assertEquals(children.size(), found.eftClass.size());
		// The id must survive a round trip through its enum name.
		assertEquals(EffectInfo.EffectId.valueOf(child.id.toString()), found.eftInfo.id);

		assertEquals(lomo.id, EffectInfoFactory.search(lomo.param, context).eftInfo.id);
		// A child is not a class, so asking for its children yields null; an unknown param gives a
		// result object whose eftInfo is null rather than a null result.
		assertNull(EffectInfoFactory.obtainEffectClass(context, child.param));
		assertNull(EffectInfoFactory.search("effect=no_such_effect", context).eftInfo);
	}
}
