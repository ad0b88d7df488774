package com.velrenia.android.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of Helper that requests, prices, times and the TV dates rest on. */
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
		assertEquals("", Helper.getTimeFormat(""));
	}

	@Test
	public void dateListsAreTheSevenDaysBeforeTodayInParallel() {
		List<String> shown = Helper.getPreviousDateList();
		List<String> server = Helper.getPreviousServerFormatDateList();
		assertEquals(7, shown.size());
		assertEquals(7, server.size());
		SimpleDateFormat shownFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
		SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		for (int i = 0; i < 7; i++) {
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DAY_OF_MONTH, -(i + 1));
			assertEquals(shownFormat.format(day.getTime()), shown.get(i));
			assertEquals(serverFormat.format(day.getTime()), server.get(i));
		}
	}

	@Test
	public void imageUrlJoinsBaseAndNameOrIsEmptyWithoutAName() {
		assertEquals("http://h/static/images/90x90/a.jpg",
				Helper.getFullImageURL("http://h/static/images/90x90", "a.jpg"));
		assertEquals("", Helper.getFullImageURL("http://h/static/images/90x90", null));
		assertEquals("", Helper.getFullImageURL("http://h/static/images/90x90", ""));
	}

	@Test
	public void encryptKeyIsTheHexSha256OfActionIdAndPassword() {
		// sha256("getTopCategories" + "123" + "YOUR_API_PASSWORD")
		assertEquals("128bebbe23e1ab8ae4e723f79406722cb231002e63c1f6e1d1815be3a9b3c011",
				Helper.getEncryptKey("getTopCategories", "123"));
	}

	@Test
	public void missingPreferenceReadsAsEmptyOrTheDefault() {
		Context ctx = RuntimeEnvironment.getApplication();
		assertEquals("", Helper.getString(ctx, "regEmailId"));
		assertEquals("x", Helper.getString(ctx, "access_token", "x"));
	}
}
