/*
 * Exercises the TV footer tab: its three child pages, the date spinner on the aired page, the
 * on-air video with play, pause and full screen, and the empty states. The pages are child
 * fragments of TelevisionFragment that the pager creates as needed. The tests therefore find them
 * through page() and wait until they exist before reading their views. List contents are compared
 * as "|"-joined titles from names(), which falls back to the adapter items for rows that aren't
 * laid out.
 */
package com.velrenia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.velrenia.android.activity.VideoActivity;
import com.velrenia.android.fragments.ProductViewDetail;
import com.velrenia.android.fragments.TelevisionFragment;
import com.velrenia.android.fragments.TelevisionOnAirFragment;
import com.velrenia.android.fragments.TelevisionRecentlyFragment;
import com.velrenia.android.fragments.TelevisionUpcomingFragment;
import com.velrenia.android.model.ProductByCategoryModel;
import com.velrenia.android.object.ProductByCategory;
import com.velrenia.android.utils.FragmentSlidingTabStrip;
import com.velrenia.android.utils.VelreNiaConstants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class TelevisionTest extends AppTestBase {

	/** The TV footer tab: its three tabs show what aired yesterday, what is on air, what comes next. */
	@Test
	public void tvTabShowsAiredOnAirAndUpcoming() {
		MainActivity main = startApp();
		TelevisionFragment tv = openTv(main);

		ImageButton tvBtn = (ImageButton) main.findViewById(R.id.footer_tv_btn);
		assertEquals(R.drawable.footer_television_selected, shadowOf(tvBtn.getDrawable()).getCreatedFromResId());
		LinearLayout tabRow = tabs(tv);
		assertEquals(3, tabRow.getChildCount());
		assertEquals("RECENTLY AIRED|ON AIR|UPCOMING", ((TextView) tabRow.getChildAt(0)).getText() + "|"
				+ ((TextView) tabRow.getChildAt(1)).getText() + "|" + ((TextView) tabRow.getChildAt(2)).getText());

		ListView aired = (ListView) page(tv, TelevisionRecentlyFragment.class).getView().findViewById(R.id.tv_recently_list);
		// The aired list fills only after its reply arrives, so the test waits for both rows
		// before reading titles.
		waitFor(() -> aired.getAdapter().getCount() == 2);
		assertEquals("Quickmix 750 W Mixer Grinder|Strider Running Shoes", names(aired));

		tabRow.getChildAt(1).performClick();
		// The on-air page may be created only when its tab is chosen, so the test waits until
		// page() finds it with a view.
		waitFor(() -> page(tv, TelevisionOnAirFragment.class) != null);
		View onAir = page(tv, TelevisionOnAirFragment.class).getView();
		VideoView video = (VideoView) onAir.findViewById(R.id.vedio_view);
		// The player must point at the fixed stream address and already be playing when the page
		// opens.
		assertEquals(VelreNiaConstants.VIDEO_URL, shadowOf(video).getVideoURIString());
		assertTrue(video.isPlaying());
		ListView live = (ListView) onAir.findViewById(R.id.tv_on_air_list);
		assertEquals("Stellar 5-Piece Cookware Set|Orbit Wireless Earbuds", names(live));

		tabRow.getChildAt(2).performClick();
		waitFor(() -> page(tv, TelevisionUpcomingFragment.class) != null);
		ListView upcoming = (ListView) page(tv, TelevisionUpcomingFragment.class).getView().findViewById(R.id.tv_upcoming_list);
		waitFor(() -> upcoming.getAdapter().getCount() == 1);
		assertEquals("Breeze Linen Kurta", names(upcoming));

		// A live product opens its product page.
		live.getChildAt(1).performClick();
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProductViewDetail);
		View product = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
		// The product page fills its title from a reply, so the test waits for the text and not
		// only for the fragment.
		waitFor(() -> "Orbit Wireless Earbuds".equals(((TextView) product.findViewById(R.id.product_title_text)).getText().toString()));

		// Back from the product, the upcoming page shows its products again.
		main.getSupportFragmentManager().popBackStackImmediate();
		waitFor(() -> page(tv, TelevisionUpcomingFragment.class) != null);
		assertEquals("Breeze Linen Kurta", names(upcomingList(tv)));
	}

	/** The date spinner lists the seven days before today; each date lists what aired then, or the empty image. */
	@Test
	public void airedListFollowsTheChosenDate() {
		MainActivity main = startApp();
		TelevisionFragment tv = openTv(main);
		View page = page(tv, TelevisionRecentlyFragment.class).getView();
		ListView aired = (ListView) page.findViewById(R.id.tv_recently_list);
		Spinner dates = (Spinner) page.findViewById(R.id.tv_date_spinner);
		waitFor(() -> aired.getAdapter().getCount() == 2);

		// Item 0 is yesterday and item 6 is seven days back. day() must format dates exactly as
		// the spinner does, in English "dd MMM yyyy".
		assertEquals(7, dates.getAdapter().getCount());
		assertEquals(day(-1), dates.getAdapter().getItem(0));
		assertEquals(day(-7), dates.getAdapter().getItem(6));
		dates.setSelection(1);
		waitFor(() -> "Pulse Fitness Band|Moonlit Silver Earrings".equals(names(aired)));
		dates.setSelection(4);
		waitFor(() -> "Glide Hair Dryer 1200 W".equals(names(aired)));

		// The date at index 3 has nothing aired, so the empty view appears in place of the list.
		dates.setSelection(3);
		View empty = page.findViewById(R.id.tv_recent_null_text);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		// The dates stay, also when no reply comes, so another date can be picked.
		assertTrue(dates.isShown() && !aired.isShown());
		// noReply makes the server give no answer to this selection; the page must still show the
		// spinner and the empty view.
		noReply(() -> dates.setSelection(2));
		assertTrue(dates.isShown() && empty.isShown());
		// Picking a date that has products again brings the list back with that date's titles.
		dates.setSelection(1);
		waitFor(() -> aired.isShown() && "Pulse Fitness Band|Moonlit Silver Earrings".equals(names(aired)));
	}

	/** Play and pause toggle the stream; back from full screen resumes the player in the tab. */
	@Test
	public void fullScreenAndBackResumesThePlayer() {
		MainActivity main = startApp();
		TelevisionFragment tv = openTv(main);
		View onAir = page(tv, TelevisionOnAirFragment.class).getView();
		VideoView video = (VideoView) onAir.findViewById(R.id.vedio_view);
		ImageButton play = (ImageButton) onAir.findViewById(R.id.video_play);

		// The player is already playing on open, so the first click pauses it and the icon turns
		// to play.
		play.performClick();
		assertTrue(!video.isPlaying());
		assertEquals(R.drawable.ic_media_play, shadowOf(play.getDrawable()).getCreatedFromResId());
		play.performClick();
		assertTrue(video.isPlaying());
		assertEquals(R.drawable.ic_media_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
		// A third click pauses again before full screen; the assertions at the end therefore show
		// that returning resumes even a paused player.
		play.performClick();

		onAir.findViewById(R.id.video_full).performClick();
		// Robolectric records the for-result start without running it, so VideoActivity is built
		// here by hand from that intent.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(VideoActivity.class.getName(), started.intent.getComponent().getClassName());
		ActivityController<VideoActivity> full = Robolectric.buildActivity(VideoActivity.class, started.intent).setup();
		VideoView fullVideo = (VideoView) full.get().findViewById(R.id.video_view);
		assertEquals(VelreNiaConstants.VIDEO_URL, shadowOf(fullVideo).getVideoURIString());
		assertTrue(fullVideo.isPlaying());

		full.get().onBackPressed();
		assertTrue(full.get().isFinishing());
		// The full-screen activity reports VIDEO_PLAYBACK_REQUEST as its result code and sets a
		// result intent.
		assertEquals(VelreNiaConstants.VIDEO_PLAYBACK_REQUEST, shadowOf(full.get()).getResultCode());
		assertNotNull(shadowOf(full.get()).getResultIntent());
		// receiveResult routes the result back to main, matched by the original intent, which
		// should resume the tab's player.
		shadowOf(main).receiveResult(started.intent, VelreNiaConstants.VIDEO_PLAYBACK_REQUEST, shadowOf(full.get()).getResultIntent());
		assertTrue(video.isPlaying());
		assertEquals(R.drawable.ic_media_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
	}

	/** With no live products stored, the on-air tab shows its initial view instead of the list. */
	@Test
	public void onAirWithoutLiveProductsShowsTheInitialView() {
		MainActivity main = startApp();
		// The live-product table is cleared after start, so the on-air page finds no rows when it
		// is first opened.
		new ProductByCategoryModel(main).clearTable(ProductByCategoryModel.TABLE_LIVE_PRODUCT);
		View onAir = page(openTv(main), TelevisionOnAirFragment.class).getView();

		assertEquals(View.VISIBLE, onAir.findViewById(R.id.tv_on_air_intial_view).getVisibility());
		assertEquals(View.GONE, onAir.findViewById(R.id.tv_on_air_record_view).getVisibility());
	}

	/** Upcoming shows the kept schedule at once; with no reply it shows the error and the empty text. */
	@Test
	public void upcomingShowsTheKeptScheduleThenTheEmptyTextWithoutReply() throws Exception {
		MainActivity main = startApp();
		TelevisionFragment tv = openTv(main);
		waitFor(() -> ((ListView) page(tv, TelevisionRecentlyFragment.class).getView()
				.findViewById(R.id.tv_recently_list)).getAdapter().getCount() == 2);
		// Puts the server's upcoming list into the static TV_UPCOMING_PRODUCTS before the tab
		// opens, so the page can list it without a reply.
		VelreNiaConstants.TV_UPCOMING_PRODUCTS = call("getUpcomingOfferInfo").getJSONArray("product_basicinfo").toString();
		noReply(() -> {
			tabs(tv).getChildAt(2).performClick();
			assertEquals("Breeze Linen Kurta", names(upcomingList(tv)));
		});
		// Once the failed reply has been handled, the empty text shows and the list is hidden.
		assertEquals(View.VISIBLE, page(tv, TelevisionUpcomingFragment.class).getView().findViewById(R.id.tv_upcoming_null_text).getVisibility());
		assertEquals(View.GONE, upcomingList(tv).getVisibility());
	}

	private static ListView upcomingList(TelevisionFragment tv) {
		return (ListView) page(tv, TelevisionUpcomingFragment.class).getView().findViewById(R.id.tv_upcoming_list);
	}

	private static String day(int offset) {
		Calendar day = Calendar.getInstance();
		// Calendar.add rolls across months and years: on the first of a month, an offset of -1
		// gives the previous month's last day.
		day.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(day.getTime());
	}

	private static LinearLayout tabs(TelevisionFragment tv) {
		// Child 0 of the strip is the row that holds one title view per tab.
		return (LinearLayout) ((FragmentSlidingTabStrip) tv.getView().findViewById(R.id.tabs)).getChildAt(0);
	}

	private static TelevisionFragment openTv(MainActivity main) {
		main.findViewById(R.id.footer_tv_btn).performClick();
		// Waits for both the "tv" fragment and its aired page with a view, so callers can read
		// that page at once.
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("tv") != null
				&& page((TelevisionFragment) main.getSupportFragmentManager().findFragmentByTag("tv"),
						TelevisionRecentlyFragment.class) != null);
		return (TelevisionFragment) main.getSupportFragmentManager().findFragmentByTag("tv");
	}

	/**
	 * Returns the first child fragment of the given type that has a view. It returns null when
	 * there is none, including when getFragments() returns null.
	 */
	private static <T extends Fragment> T page(TelevisionFragment tv, Class<T> type) {
		if (tv.getChildFragmentManager().getFragments() != null) {
			for (Fragment f : tv.getChildFragmentManager().getFragments()) {
				if (type.isInstance(f) && f.getView() != null) {
					return type.cast(f);
				}
			}
		}
		return null;
	}

	/** The titles of the list's rows as shown, or of its items where no row is laid out. */
	private static String names(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getChildAt counts laid-out rows from the first visible one, so index i matches
			// position i only while the list is at the top.
			View row = list.getChildAt(i);
			// The aired and on-air rows use the recently title id and the upcoming rows use their
			// own id, so both ids are tried.
			TextView title = row == null ? null : (TextView) (row.findViewById(R.id.tv_recently__title_text) != null
					? row.findViewById(R.id.tv_recently__title_text) : row.findViewById(R.id.tv_upcoming__title_text));
			out.append(i == 0 ? "" : "|").append(title == null
					? ((ProductByCategory) list.getAdapter().getItem(i)).getName() : title.getText());
		}
		return out.toString();
	}
}
