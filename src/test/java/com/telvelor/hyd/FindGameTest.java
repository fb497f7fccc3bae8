/*
 * Drives the find-game footer tab of HomeActivity, and the screens it opens, against the
 * RestServer started in setUp. Follows are seeded through the saveselect endpoint with get. Each
 * test opens the tab, waits with until for asynchronous loads, and then checks the header, the
 * followed-game slots, the new-games page, the my-games list or search results.
 * ToolKit.gameAppIdList is static and outlives each test, so setUp empties it.
 */
package com.telvelor.hyd;

import static com.telvelor.hyd.Support.app;
import static com.telvelor.hyd.Support.page;
import static com.telvelor.hyd.Support.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvelor.hyd.activity.HomeActivity;
import com.telvelor.hyd.activity.MyFollowGameActivity;
import com.telvelor.hyd.activity.SearchActivity;
import com.telvelor.hyd.adapter.GameListBaseAdapter;
import com.telvelor.hyd.fragment.GameFragment;
import com.telvelor.hyd.util.ToolKit;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import restserver.RestServer;

/** The find-game footer tab: followed games, new games, all my games, game search. */
@RunWith(RobolectricTestRunner.class)
public class FindGameTest {

	private HomeActivity home;

	@Before
	public void setUp() {
		// The static follow list is cleared so follows from one test cannot leak into the next.
		Support.server();
		ToolKit.gameAppIdList.clear();
	}

	/** A GET to the REST replacement, as the app's hosts resolve. */
	static String get(String path) throws Exception {
		// Reads the whole body as UTF-8 and closes the stream; tests use it both to seed follows
		// and to read back server state.
		try (InputStream in = new URL("http://rest.gamehub.example" + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private GameFragment openFindGame() {
		// These extras match what the cover screen passes to a saved user, as CoverActivityTest
		// checks.
		Intent intent = new Intent(app(), HomeActivity.class).putExtra("network", true).putExtra("login", "");
		home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		home.findViewById(R.id.home_footer_findgame).performClick();
		// Idling the main looper lets the fragment transaction from the footer click finish before
		// the fragment is looked up by its tag.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return (GameFragment) home.getSupportFragmentManager().findFragmentByTag("GameFragment");
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private static ListView list(Fragment page) {
		return (ListView) page.getView().findViewById(R.id.tab1_list_listview);
	}

	@Test
	public void findGameTabShowsFollowedGamesAndNewGames() throws Exception {
		// User 1 is saved on the device and then given follows for apps 1 and 2 on the server, so
		// the tab's fetch finds two games.
		ToolKit.saveString(app(), "userID", "1");
		get("/app/saveselect/uid/1/os/android/appids/1,2");
		GameFragment game = openFindGame();
		assertTrue(game.isVisible());
		assertEquals("找游戏", text(R.id.home_header_til));
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_header_search).getVisibility());

		// Follows arrive asynchronously; with two games, slot two shows, slot three stays hidden
		// and the empty hint stays hidden.
		until("followed games", () -> text(R.id.mygamenum).equals("2"));
		assertEquals("星际远征", text(R.id.title1));
		assertEquals("仙剑奇缘", text(R.id.title2));
		assertEquals(View.VISIBLE, home.findViewById(R.id.gameicon2).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.gameicon3).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.guanz).getVisibility());

		until("new games", () -> {
			Fragment page = page(game.getChildFragmentManager(), R.id.find_game_pager, 0);
			return page != null && list(page).getAdapter().getCount() == 6; // every game, footer gone
		});
	}

	@Test
	public void revisitsDuringAFetchLeaveOneCopyOfTheFollowedGames() throws Exception {
		ToolKit.saveString(app(), "userID", "1");
		get("/app/saveselect/uid/1/os/android/appids/1,2");
		openFindGame();
		// Five round trips through another tab plus the first open give six getselect fetches,
		// which may overlap.
		for (int i = 0; i < 5; i++) {
			home.findViewById(R.id.home_footer_gonglue).performClick();
			home.findViewById(R.id.home_footer_findgame).performClick(); // a revisit fetches again
		}
		until("six fetches", () -> RestServer.requests().stream().filter(r -> r.startsWith("/app/getselect")).count() == 6);
		// Waits for late responses and then idles, so that a follow added more than once would
		// show up in the list.
		Thread.sleep(1000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Exactly one copy of each followed id must remain, in the order in which the follows were
		// saved.
		assertEquals(Arrays.asList("1", "2"), ToolKit.gameAppIdList);
		assertEquals("2", text(R.id.mygamenum));
		assertEquals("仙剑奇缘", text(R.id.title2));
	}

	@Test
	public void guestSeesTheEmptyHint() throws Exception {
		// No userID is saved in this test, so the tab treats the viewer as a guest.
		openFindGame();
		until("empty hint", () -> home.findViewById(R.id.guanz).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, home.findViewById(R.id.gameicon1).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.title1).getVisibility());
	}

	@Test
	public void allMyGamesListsTheFollowedGames() throws Exception {
		// With follows saved as 3,2, the first row of the my-games list is expected to be app 3.
		ToolKit.saveString(app(), "userID", "1");
		get("/app/saveselect/uid/1/os/android/appids/3,2");
		openFindGame();
		home.findViewById(R.id.myallgame).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(MyFollowGameActivity.class.getName(), next.getComponent().getClassName());
		MyFollowGameActivity mine = Robolectric.buildActivity(MyFollowGameActivity.class, next).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.tab1_list_listview);
		until("my games", () -> list.getAdapter().getCount() == 2);
		// The list is wrapped in a HeaderViewListAdapter, so the game adapter is unwrapped to read
		// its first row.
		assertEquals("天天跑酷", ((GameListBaseAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter())
				.getWrappedAdapter()).getItem(0).getAppName());
	}

	@Test
	public void gameSearchListsMatchesAndAnEmptyKeywordToasts() throws Exception {
		openFindGame();
		home.findViewById(R.id.home_header_search).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
		View button = search.findViewById(R.id.game_search_button);
		// Clicking with an empty input must only raise the keyword-required toast.
		button.performClick();
		assertEquals("请输入关键字!", ShadowToast.getTextOfLatestToast());

		((EditText) search.findViewById(R.id.game_search_input)).setText("仙");
		// The keyword is a single character that appears in just one game name.
		button.performClick();
		ListView list = (ListView) search.findViewById(R.id.game_list_listview);
		until("matches", () -> list.getAdapter().getCount() == 1); // one game, footer gone
		assertEquals("仙剑奇缘", ((com.telvelor.hyd.model.GameInfo) list.getAdapter().getItem(0)).getAppName());
	}
}
