/*
 * Covers the gift tab the gift footer button opens in HomeActivity: its header, focus gallery, one
 * list page per card type, the detail screen a row opens and the gift search screen. setUp builds
 * HomeActivity as a guest, clicks that button, waits for the SpreeCenterFragment and keeps it in
 * spree, which every test reads from. list() waits for Support.page to find the pager's child
 * fragment for a position before taking its ListView. The list checks then wait for the expected
 * row counts before comparing titles in order.
 */
package com.telvelor.hyd.gifts;

import static com.telvelor.hyd.Support.app;
import static com.telvelor.hyd.Support.page;
import static com.telvelor.hyd.Support.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvelor.hyd.R;
import com.telvelor.hyd.Support;
import com.telvelor.hyd.activity.HomeActivity;
import com.telvelor.hyd.activity.SearchActivity;
import com.telvelor.hyd.fragment.SpreeCenterFragment;
import com.telvelor.hyd.fragment.SpreeInfoFragment;
import com.telvelor.hyd.fragment.SpressSearchFragment;
import com.telvelor.hyd.model.SpreeItemInfo;
import com.telvelor.hyd.util.ToolKit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpreeCenterFragmentTest {

	private HomeActivity home;
	private SpreeCenterFragment spree;

	@Before
	public void setUp() throws Exception {
		Support.server();
		Intent intent = new Intent(app(), HomeActivity.class).putExtra("network", true).putExtra("login", "");
		home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		home.findViewById(R.id.home_footer_gift).performClick();
		// The tag is the literal class name, so renaming SpreeCenterFragment breaks this lookup,
		// while UserCenterTest's getSimpleName() lookup would follow the rename.
		until("gift tab", () -> home.getSupportFragmentManager().findFragmentByTag("SpreeCenterFragment") != null);
		spree = (SpreeCenterFragment) home.getSupportFragmentManager().findFragmentByTag("SpreeCenterFragment");
	}

	/**
	 * Casts each item to SpreeItemInfo and keeps adapter order, which the list-equality checks
	 * rely on.
	 */
	private static List<String> titles(ListAdapter adapter) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((SpreeItemInfo) adapter.getItem(i)).getTitle());
		}
		return names;
	}

	private ListView list(int position) throws Exception {
		// The page's child fragment may not exist until the pager builds it, so the wait comes
		// before getView(), which would otherwise be called on null.
		until("gift page " + position, () -> page(spree.getChildFragmentManager(), R.id.spree_pager, position) != null);
		return (ListView) page(spree.getChildFragmentManager(), R.id.spree_pager, position).getView()
				.findViewById(R.id.tab1_list_listview);
	}

	@Test
	public void giftFooterTabShowsGiftCenterWithTitleAndSearch() {
		assertTrue(spree.isVisible());
		assertEquals("礼包", ((TextView) home.findViewById(R.id.home_header_til)).getText());
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_header_search).getVisibility());
		assertEquals("libaoSearch", ToolKit.getString(app(), "Search"));
		assertTrue(home.findViewById(R.id.home_footer_gift).isSelected());
	}

	@Test
	public void giftTabShowsFocusGalleryAndOneListPerCardType() throws Exception {
		View header = spree.getView().findViewById(R.id.tab1_header_frame);
		Gallery gallery = (Gallery) header.findViewById(R.id.tab1_header_singlegallery);
		until("focus pictures", () -> gallery.getCount() == 2);
		assertEquals(2, ((android.view.ViewGroup) header.findViewById(R.id.tab1_header_indicator)).getChildCount());
		gallery.performItemClick(null, 1, 1);
		Intent focus = shadowOf(home).getNextStartedActivity();
		assertEquals(SpreeInfoFragment.class.getName(), focus.getComponent().getClassName());
		assertEquals("4", focus.getStringExtra("contentid"));

		ListView gifts = list(0);
		until("gifts", () -> gifts.getAdapter().getCount() == 3);
		assertEquals(Arrays.asList("星际远征豪华礼包", "仙剑奇缘至尊礼包", "天天跑酷金币礼包"), titles(gifts.getAdapter()));
		ListView newbie = list(1);
		until("newbie cards", () -> newbie.getAdapter().getCount() == 3);
		assertEquals(Arrays.asList("三国战记新手卡", "星际远征新手卡", "仙剑奇缘新手卡"), titles(newbie.getAdapter()));
		// The third page is only read after its tab click, and getCurrentItem confirms the click
		// moved the pager there.
		home.findViewById(R.id.home_spreeinfo_tab3).performClick();
		ListView codes = list(2);
		assertEquals(2, ((android.support.v4.view.ViewPager) home.findViewById(R.id.spree_pager)).getCurrentItem());
		until("activation codes", () -> codes.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("萌宠消消乐激活码", "极速赛车激活码"), titles(codes.getAdapter()));
	}

	@Test
	public void cardRowOpensDetailWithNameStockCreditAndDates() throws Exception {
		ListView gifts = list(0);
		until("gifts", () -> gifts.getAdapter().getCount() == 3);
		// The row view comes from the adapter itself, as the list would pass it; the first card's
		// click must carry contentid "1".
		gifts.performItemClick(gifts.getAdapter().getView(0, null, gifts), 0, 0);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals("1", intent.getStringExtra("contentid"));

		Activity info = Robolectric.buildActivity(SpreeInfoFragment.class, intent).setup().get();
		until("card shown", () -> info.findViewById(R.id.loading).getVisibility() == View.GONE);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// The expected range is formatted from the same millisecond values in the default zone, so
		// the check holds in whatever zone the JVM uses as long as the app formats in that zone
		// too.
		String dates = day.format(new Date(1767225600000L)) + "到" + day.format(new Date(1798761600000L));
		assertEquals("星际远征豪华礼包", text(info, R.id.spree_info_title));
		assertEquals("50", text(info, R.id.spree_info_quantity));
		assertEquals("10个豆豆", text(info, R.id.spree_info_doudounum));
		assertEquals(dates, text(info, R.id.spree_info_date));
		assertEquals(dates, text(info, R.id.spree_info_appletime));
		// An unclaimed card shows the 发号时间： heading and hides the card number;
		// SpreeInfoFragmentTest checks the claimed form.
		assertEquals("发号时间：", text(info, R.id.spree_title2));
		assertEquals(View.GONE, info.findViewById(R.id.spree_kahao).getVisibility());
	}

	@Test
	public void giftSearchListsMatchingCardsAndEmptyKeywordToasts() throws Exception {
		home.findViewById(R.id.home_header_search).performClick();
		ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		Activity search = screen.get();
		ListView list = (ListView) search.findViewById(R.id.spree_list_listview);
		EditText input = (EditText) search.findViewById(R.id.spree_search_input);
		// An empty keyword is refused on the spot with a toast, and the list stays hidden.
		search.findViewById(R.id.spree_search_button).performClick();
		assertEquals("请输入关键字!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, list.getVisibility());

		input.setText("星际");
		search.findViewById(R.id.spree_search_button).performClick();
		// "星际" must match titles across card types, a gift and a newbie card, in that order.
		until("matches", () -> list.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("星际远征豪华礼包", "星际远征新手卡"), titles(list.getAdapter()));

		screen.recreate(); // turned, or restored by the system
		// Runs the tasks the recreate left on the main looper so restored fragments are attached
		// before the container is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SpressSearchFragment.class,
				screen.get().getSupportFragmentManager().findFragmentById(R.id.search_container).getClass());
	}

	/**
	 * Package-private and static so SpreeInfoFragmentTest can import it.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
