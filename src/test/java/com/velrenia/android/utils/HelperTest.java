/*
 * Checks Helper's text rules with fixed inputs under Robolectric: null or empty text becomes "N"
 * or the fallback given, a discount from two prices comes back as a whole percentage, a 24-hour
 * time with seconds turns into a 12-hour time with AM or PM, and an image link is the base, a
 * slash and the name.
 */
package com.velrenia.android.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of Helper that prices, times and image links rest on. */
@RunWith(RobolectricTestRunner.class)
public class HelperTest {

	@Test
	public void checkNullMarksNullAndEmptyWithNOrTheFallback() {
		assertEquals("N", Helper.checkNull(null));
		assertEquals("N", Helper.checkNull(""));
		assertEquals("12", Helper.checkNull("12"));
		assertEquals("0", Helper.checkNull(null, "0"));
		assertEquals("0", Helper.checkNull("", "0"));
		assertEquals("7", Helper.checkNull("7", "0"));
	}

	@Test
	public void discountIsTheRoundedPercentageAsIntegerText() {
		// 66.67 % off
		assertEquals("67", Helper.getDiscountValue(3f, 1f));
	}

	@Test
	public void serverTimeIsShownOnA12HourClockOrComesBackUnchanged() {
		assertEquals("02:30 PM", Helper.getTimeFormat("14:30:00"));
		// Empty input comes back as it was rather than failing.
		assertEquals("", Helper.getTimeFormat(""));
	}

	@Test
	public void imageUrlJoinsBaseAndNameOrIsEmptyWithoutAName() {
		assertEquals("http://h/static/images/90x90/a.jpg",
				Helper.getFullImageURL("http://h/static/images/90x90", "a.jpg"));
		// A missing name, null or empty, gives empty text, never a link that ends at the folder.
		assertEquals("", Helper.getFullImageURL("http://h/static/images/90x90", null));
		assertEquals("", Helper.getFullImageURL("http://h/static/images/90x90", ""));
	}
}
