/*
 * Exercises HomeActivity under Robolectric against the local REST server that setUp starts and
 * resets before every test. Each test opens the activity through open, which stores it in the home
 * field so that view and tag can find widgets and fragments in it. Loads run on background
 * threads, so tests wait with Support.until before they assert on fragments or list counts. The
 * tests cover footer tab switching, the no-network retry view, the edge-opened sliding menu,
 * exiting with a double back press, the guide and review lists, and the search button.
 */
package com.telvelor.hyd;

import static com.telvelor.hyd.Support.app;
import static com.telvelor.hyd.Support.page;
import static com.telvelor.hyd.Support.swipe;
import static com.telvelor.hyd.Support.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.telvelor.hyd.activity.HomeActivity;
import com.telvelor.hyd.activity.SearchActivity;
import com.telvelor.hyd.fragment.GonglueFragment;
import com.telvelor.hyd.fragment.PingGameFragment;
import com.telvelor.hyd.util.ToolKit;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import restserver.RestServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * Set by open and read by view and tag, so open must run before either helper is used.
	 */
	private HomeActivity home;

	@Before
	public void setUp() {
		// Resetting before every test stops data and recorded requests from carrying over, and the
		// request count at the end of the guide test depends on that.
		Support.server();
	}

	/**
	 * A network value of false opens the activity on the retry view; a value of true opens it
	 * straight on the guide tab, as the tests show.
	 */
	private HomeActivity open(boolean network) {
		Intent intent = new Intent(app(), HomeActivity.class);
		intent.putExtra("network", network);
		intent.putExtra("login", "");
		// setup() takes the activity through create, start, resume and visible, so its views exist
		// and are attached when this returns.
		home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		return home;
	}

	/**
	 * Casts without a check, so passing the id of a view that is not a TextView throws
	 * ClassCastException.
	 */
	private TextView view(int id) {
		return (TextView) home.findViewById(id);
	}

	/**
	 * Fragments are tagged with their simple class name, and this returns null until the
	 * transaction that adds one has run, which the tests use to wait for a tab.
	 */
	private Fragment tag(Class<?> type) {
		return home.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
	}

	/**
	 * Guide pages and review pages use the same list id, so one lookup serves both. getView is
	 * null until the page's view is created, so callers wait first.
	 */
	private static ListView list(Fragment page) {
		return (ListView) page.getView().findViewById(R.id.tab1_list_listview);
	}

	@Test
	public void footerTabsSwitchFragmentTitleAndSearch() throws Exception {
		open(true);
		assertEquals("攻略", view(R.id.home_header_til).getText());
		assertEquals(View.VISIBLE, view(R.id.home_header_search).getVisibility());
		assertTrue(view(R.id.home_footer_gonglue).isSelected());
		// The selected footer button is disabled, so tapping the current tab again does nothing;
		// it is enabled again once another tab is chosen.
		assertFalse(view(R.id.home_footer_gonglue).isEnabled());

		view(R.id.home_footer_pinggame).performClick();
		// The click commits the fragment transaction asynchronously, so the test waits for the
		// fragment before checking the header.
		until("reviews tab", () -> tag(PingGameFragment.class) != null);
		assertEquals("评测", view(R.id.home_header_til).getText());
		assertEquals(View.GONE, view(R.id.home_header_search).getVisibility());
		assertTrue(tag(PingGameFragment.class).isVisible());
		// Switching tabs hides the guide fragment instead of removing it, so the same instance is
		// shown again when its tab is tapped later.
		assertTrue(tag(GonglueFragment.class).isHidden());
		assertTrue(view(R.id.home_footer_pinggame).isSelected());
		assertTrue(view(R.id.home_footer_gonglue).isEnabled());

		view(R.id.home_footer_gonglue).performClick();
		until("guide tab back", () -> tag(GonglueFragment.class).isVisible());
		assertEquals("攻略", view(R.id.home_header_til).getText());
		assertEquals(View.VISIBLE, view(R.id.home_header_search).getVisibility());
		assertTrue(tag(PingGameFragment.class).isHidden());
	}

	@Test
	public void withoutNetworkOnlyTheRetryViewShowsUntilATapWithNetwork() throws Exception {
		open(false);
		View retry = home.findViewById(R.id.network);
		assertEquals(View.VISIBLE, retry.getVisibility());
		assertNull(tag(GonglueFragment.class));

		// Keeps the real network info so it can be restored, then clears it so the activity's
		// connectivity check sees no network.
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo connected = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Fills in the chat footer button's window x and y; adding 5 to each puts the tap just
		// inside its top-left corner.
		int[] footer = new int[2];
		view(R.id.home_footer_chat).getLocationInWindow(footer);
		// the retry view covers the footer too: a tap there finds no network and changes nothing
		swipe(home.getWindow().getDecorView(), footer[0] + 5, footer[1] + 5, footer[0] + 5, footer[1] + 5);
		assertEquals(View.VISIBLE, retry.getVisibility());
		assertNull(tag(GonglueFragment.class));

		shadowOf(cm).setActiveNetworkInfo(connected);
		// With the network restored, tapping retry hides the retry view and builds the guide tab
		// just as an online start does.
		retry.performClick();
		until("guide tab", () -> tag(GonglueFragment.class) != null);
		assertEquals(View.GONE, retry.getVisibility());
		assertTrue(view(R.id.home_footer_gonglue).isSelected());
		assertEquals("攻略", view(R.id.home_header_til).getText());
		assertEquals(View.VISIBLE, view(R.id.home_header_search).getVisibility());
	}

	/**
	 * The drag runs from x=5 to x=220 along y=200, so it starts at the left edge. Returns whether
	 * the menu ended up open.
	 */
	private static boolean dragFromLeftEdge(SlidingMenu menu) {
		swipe(menu, 5, 200, 220, 200);
		return menu.isMenuShowing();
	}

	@Test
	public void slidingMenuOpensFromTheEdgeOnlyWithNetwork() throws Exception {
		open(false);
		assertFalse(dragFromLeftEdge(home.getSlidingMenu()));
		// Connectivity was never cleared in this test, so the retry tap succeeds, and from then on
		// the edge drag opens the menu.
		home.findViewById(R.id.network).performClick();
		assertTrue(dragFromLeftEdge(home.getSlidingMenu()));
	}

	@Test
	public void secondBackWithinTwoSecondsLeavesOneAloneOnlyToasts() throws Exception {
		// quit is static, so it is set through reflection with a null target; setting it to false
		// makes the first back press below count as a first press.
		Field quit = HomeActivity.class.getDeclaredField("quit");
		quit.setAccessible(true);
		quit.set(null, false);
		open(true);
		int pid = android.os.Process.myPid();
		// Keys other than back make onKeyDown return false, so the system handles them.
		assertFalse("other keys go on to the system",
				home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出手游助手", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowProcess.wasKilled(pid));
		// A 2300 ms wait is past the two-second window with some margin, so the next press shows
		// the toast again and does not exit.
		Thread.sleep(2300);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse("a press after two seconds counts as a first one", ShadowProcess.wasKilled(pid));

		// This press comes right after the previous one, inside the two-second window, so the
		// process is killed and the launcher's home intent is started.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowProcess.wasKilled(pid));
		Intent launcher = shadowOf(home).getNextStartedActivity();
		assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
		// Clears the record of killed processes so wasKilled checks in later tests start empty.
		ShadowProcess.clearKilledProcesses();
	}

	@Test
	public void guideTabListsHeadlinesWithFocusGalleryAndPagesGuides() throws Exception {
		open(true);
		GonglueFragment gonglue = (GonglueFragment) tag(GonglueFragment.class);
		// Pager pages are found by the tag FragmentPagerAdapter gives them; see Support.page.
		until("headline pages", () -> page(home.getSupportFragmentManager(), R.id.pager, 0) != null);
		Fragment headlines = page(home.getSupportFragmentManager(), R.id.pager, 0);
		// 5 headlines plus the focus header
		until("headlines", () -> list(headlines).getAdapter().getCount() == 6);
		View header = headlines.getView().findViewById(R.id.tab1_header_frame);
		// The focus gallery holds 3 items, and the indicator below has one dot for each of them.
		until("focus gallery", () -> ((android.widget.Gallery) header.findViewById(R.id.tab1_header_singlegallery)).getCount() == 3);
		android.view.ViewGroup dots = (android.view.ViewGroup) header.findViewById(R.id.tab1_header_indicator);
		assertEquals(3, dots.getChildCount());
		assertEquals(View.GONE, headlines.getView().findViewById(R.id.tab1_list_loading_relativelayout).getVisibility());
		// pulling at the end of the headlines loads nothing more: they have no paging
		ListView headlineList = list(headlines);
		// Dragging from near the bottom to the top reaches the end of the list. The final two
		// assertions show that this added no rows and sent no second headline request.
		swipe(headlineList, 100, headlineList.getHeight() - 10, 100, 10);

		home.findViewById(R.id.home_gamecenter_tab2).performClick();
		// The tab click moves the pager at once, but the page fragment for position 1 is created
		// later, hence the wait below.
		assertEquals(1, gonglue.getViewPager().getCurrentItem());
		until("guides page", () -> page(home.getSupportFragmentManager(), R.id.pager, 1) != null);
		Fragment guides = page(home.getSupportFragmentManager(), R.id.pager, 1);
		ListView list = list(guides);
		until("first guides page", () -> list.getAdapter().getCount() == 11); // 10 and the footer
		// Selecting position 10 brings the footer into view. The fragment's scroll callbacks are
		// then called directly with the list's current window and the idle state, which is what
		// starts the next page load.
		list.setSelection(10);
		until("list at its end", () -> list.getLastVisiblePosition() == 10);
		((android.widget.AbsListView.OnScrollListener) guides).onScroll(list, list.getFirstVisiblePosition(),
				list.getChildCount(), list.getAdapter().getCount());
		((android.widget.AbsListView.OnScrollListener) guides).onScrollStateChanged(list,
				android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 13 rows with no footer means the second page added 3 guides; because that page was
		// shorter than 10, the footer was removed.
		until("second guides page", () -> list.getAdapter().getCount() == 13); // footer gone after a short page
		assertEquals(6, headlineList.getAdapter().getCount());
		// Exactly one headline request shows that the earlier drag at the end of the headlines
		// fetched nothing.
		assertEquals(1, RestServer.requests().stream().filter(r -> r.startsWith("/hyd/hot/news")).count());
	}

	@Test
	public void reviewsTabListsReviews() throws Exception {
		open(true);
		view(R.id.home_footer_pinggame).performClick();
		until("reviews", () -> {
			Fragment ping = tag(PingGameFragment.class);
			// Review pages belong to PingGameFragment's child fragment manager, not the
			// activity's, and the fragment itself is null until its tab has been added.
			Fragment page = ping == null ? null : page(ping.getChildFragmentManager(), R.id.ping_game_pager, 0);
			return page != null && list(page).getAdapter().getCount() == 4;
		});
	}

	@Test
	public void searchButtonOpensArticleSearch() throws Exception {
		open(true);
		view(R.id.home_header_search).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("", intent.getStringExtra("Appname"));
		// The search button starts SearchActivity with an empty Appname, and the saved Search
		// value is also empty.
		assertEquals("", ToolKit.getString(app(), "Search"));
		assertNotNull(intent);
	}
}
