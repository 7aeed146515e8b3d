/*
 * Checks the compiled R against the R.java aapt wrote under target/aapt-r: each entry the regexes
 * find is looked up by reflection, and each missing or differing one is collected so one failure
 * lists them all.
 */
package com.zaltaria.opencam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Every entry of aapt's generated R stands in R.java under the same name with the same value. */
public class RClassTest {

	@Test
	public void aaptIdsMatchRJava() throws Exception {
		File generated = new File("target/aapt-r/com/zaltaria/opencam/R.java");
		String text = new String(Files.readAllBytes(generated.toPath()), StandardCharsets.UTF_8);
		// The lazy body stops at the first brace indented four spaces, so each match is one nested
		// class: group 1 its name, group 2 its body.
		Matcher type = Pattern.compile("public static final class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL)
				.matcher(text);
		Pattern entry = Pattern.compile("public static final int (\\w+)=(0x[0-9a-f]+);");
		List<String> wrong = new ArrayList<String>();
		int count = 0;
		while (type.find()) {
			Matcher m = entry.matcher(type.group(2));
			while (m.find()) {
				count++;
				String name = type.group(1) + "." + m.group(1);
				try {
					Field field = Class.forName("com.zaltaria.opencam.R$" + type.group(1)).getField(m.group(1));
					if (field.getInt(null) != Long.decode(m.group(2)).intValue()) {
						wrong.add(name + " is " + m.group(2) + " in aapt's R");
					}
				} catch (ReflectiveOperationException e) {
					wrong.add(name + " is missing from R.java");
				}
			}
		}
		// Without this, regexes that match nothing would leave wrong empty and pass.
		assertTrue("aapt's R has entries", count > 0);
		assertEquals(new ArrayList<String>(), wrong);
	}
}
