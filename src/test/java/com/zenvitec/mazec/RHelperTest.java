/*
 * Checks that RHelper.getResource turns a "type.name" string into the app's R id. It gives 0 for
 * an unknown name, and also for a known name under the wrong type, as plurals.dialog_button_ok
 * shows.
 */
package com.zenvitec.mazec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.velrelor.sevennotestrial.R;

import org.junit.Test;

public class RHelperTest {
	@Test
	public void findsTheAppsResourcesAndZeroForUnknownOnes() {
		assertNotEquals(0, R.string.dialog_button_ok);
		assertEquals(R.string.dialog_button_ok, RHelper.getResource("string.dialog_button_ok"));
		assertEquals(R.xml.method, RHelper.getResource("xml.method"));
		assertEquals(0, RHelper.getResource("string.no_such_string"));
		assertEquals(0, RHelper.getResource("plurals.dialog_button_ok"));
	}
}
