/*
 * Checks that an effect class gives back its first child effect until a child is saved in
 * preferences, and then gives back the saved child.
 */
package com.zaltaria.opencam.photo;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zaltaria.opencam.activity.fix.EffectInfoFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EffectClassParamFinderTest {

	@Test
	public void aClassGivesBackItsRememberedChild() {
		Context context = RuntimeEnvironment.getApplication();
		String lomo = null;
		// The lomo class's parameter is taken from the main effect list rather than written out
		// here.
		for (EffectInfo info : EffectInfoFactory.obtainMain(context)) {
			if (info.id == EffectInfo.EffectId.CLASS_LOMO) {
				lomo = info.param;
			}
		}
		List<EffectInfo> children = EffectInfoFactory.obtainEffectClass(context, lomo);

		// nothing remembered yet: the first child, which is then remembered
		assertEquals(children.get(0).id, new EffectClassParamFinder(context, lomo, children).getEffectInfo().id);

		// The preference key is the class parameter without its "effect_class=" prefix, and the
		// value is the child's id as a string.
		context.getSharedPreferences(EffectClassParamFinder.PREF_GPHOTO, Context.MODE_PRIVATE).edit()
				.putString(lomo.substring("effect_class=".length()), children.get(2).id.toString()).commit();
		assertEquals(children.get(2).id, new EffectClassParamFinder(context, lomo, children).getEffectInfo().id);
		// A second finder returns the same child, so reading the choice does not change it.
		assertEquals(children.get(2).id, new EffectClassParamFinder(context, lomo, children).getEffectInfo().id);
	}
}
