/*
 * Tests the game detail screen: opening it from a new-games row, its text and star art, its gift
 * and guide tabs, follow and unfollow against the RestServer, a score above five, the guest view,
 * and APK download with notifications. starSeeker builds the intent extras the detail screen
 * reads. art reports which drawable resource a view's background was created from. setUp starts
 * the server and clears the static follow list, as FindGameTest does.
 */
package com.telvelor.hyd;

import static com.telvelor.hyd.FindGameTest.get;
import static com.telvelor.hyd.Support.app;
import static com.telvelor.hyd.Support.page;
import static com.telvelor.hyd.Support.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvelor.hyd.activity.GameInfoActivity;
import com.telvelor.hyd.activity.HomeActivity;
import com.telvelor.hyd.fragment.GameInfoFragment;
import com.telvelor.hyd.model.GameInfo;
import com.telvelor.hyd.util.MyFileDownLoad;
import com.telvelor.hyd.util.ToolKit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class GameInfoTest {

	/**
	 * String.format fills in the app id; the test fetches the same URL itself to compare its bytes
	 * with the saved file.
	 */
	private static final String DOWNLOAD = "http://app.gamehub.example/appdownload.php?action=downloads&source=gamehub&destination=apk&application_id=%d&apptype=android";

	private GameInfoActivity info;

	@Before
	public void setUp() {
		Support.server();
		ToolKit.gameAppIdList.clear();
	}

	private GameInfoActivity open(Intent intent) {
		info = Robolectric.buildActivity(GameInfoActivity.class, intent).setup().get();
		return info;
	}

	/**
	 * Detail intent for app 1 carrying the extras the screen reads, with size and score passed as
	 * strings.
	 */
	private Intent starSeeker() {
		return new Intent(app(), GameInfoActivity.class).putExtra("AppID", "1").putExtra("AppName", "星际远征")
				.putExtra("AppICON", "http://rest.appnews.example/img/game1.png").putExtra("AppSize", "35840")
				.putExtra("AppScore", "4.5");
	}

	private String text(int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}

	private int art(int id) {
		// Compares resource ids, not drawables, because Robolectric records the id each background
		// was built from.
		return shadowOf(info.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private Fragment tab(int position) {
		Fragment f = info.getSupportFragmentManager().findFragmentById(R.id.game_container);
		// The tab pages live in the child fragment manager of the fragment in game_container.
		return page(f.getChildFragmentManager(), R.id.game_pager, position);
	}

	private static int rows(Fragment page) {
		// -1 stands for a page not created yet, so until keeps polling instead of failing.
		return page == null ? -1 : ((ListView) page.getView().findViewById(R.id.tab1_list_listview)).getAdapter().getCount();
	}

	@Test
	public void aNewGameRowOpensItsDetailWithStarsGiftsAndGuides() throws Exception {
		Intent home = new Intent(app(), HomeActivity.class).putExtra("network", true).putExtra("login", "");
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		activity.findViewById(R.id.home_footer_findgame).performClick();
		until("new games", () -> {
			Fragment game = activity.getSupportFragmentManager().findFragmentByTag("GameFragment");
			return game != null && rows(page(game.getChildFragmentManager(), R.id.find_game_pager, 0)) == 6;
		});
		Fragment game = activity.getSupportFragmentManager().findFragmentByTag("GameFragment");
		ListView list = (ListView) page(game.getChildFragmentManager(), R.id.find_game_pager, 0).getView()
				.findViewById(R.id.tab1_list_listview);
		// each row keeps its own game's stars, whichever row was bound last
		View[] rows = new View[6];
		// Row 1 is bound a second time after all the others, so stars left over from another row's
		// data would show as a mismatch.
		for (int i : new int[] { 0, 1, 2, 3, 4, 5, 1 }) {
			rows[i] = list.getAdapter().getView(i, null, list);
		}
		int[] stars = { R.id.list_base_item_start1, R.id.list_base_item_start2, R.id.list_base_item_start3,
				R.id.list_base_item_start4, R.id.list_base_item_start5 };
		for (int i = 0; i < rows.length; i++) {
			float score = Float.parseFloat(((GameInfo) list.getAdapter().getItem(i)).getAppScore());
			for (int star = 0; star < 5; star++) {
				int shown = shadowOf(rows[i].findViewById(stars[star]).getBackground()).getCreatedFromResId();
				// Stars below the integer part are full, the next is half if a fraction remains,
				// the rest are empty: score 3.5 gives full, full, full, half, empty.
				int meant = star < (int) score ? R.drawable.start_man
						: star < score ? R.drawable.start_ban : R.drawable.start_kong;
				assertEquals("row " + i + " star " + star, meant, shown);
			}
		}
		// Clicks row 1 with no view, passing 1 as both position and id.
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameInfoActivity.class.getName(), next.getComponent().getClassName());
		// The tap saves the game name in preferences before the detail screen starts.
		assertEquals("仙剑奇缘", ToolKit.getString(app(), "appName"));

		open(next);
		assertEquals("仙剑奇缘", text(R.id.game_info_title));
		assertEquals("角色扮演", text(R.id.game_info_type));
		assertEquals("102.4M", text(R.id.game_info_size));
		assertEquals("120000次", text(R.id.game_info_downnum));
		assertArrayEquals(new int[] { R.drawable.start_man, R.drawable.start_man, R.drawable.start_man, R.drawable.start_ban,
				R.drawable.start_kong }, new int[] { art(R.id.list_base_item_start1), art(R.id.list_base_item_start2),
				art(R.id.list_base_item_start3), art(R.id.list_base_item_start4), art(R.id.list_base_item_start5) });

		// Both tabs load asynchronously; this game is expected to have two gift cards and four
		// guides.
		until("gifts tab: 仙剑奇缘's two cards", () -> rows(tab(0)) == 2);
		until("guides tab: 仙剑奇缘's four guides", () -> rows(tab(1)) == 4);
		// Tapping the second tab header must move the pager to page 1.
		info.findViewById(R.id.home_gamecenter_tab2).performClick();
		assertEquals(1, ((GameInfoFragment) info.getSupportFragmentManager().findFragmentById(R.id.game_container))
				.getViewPager().getCurrentItem());
	}

	@Test
	public void followThenUnfollowChangesTheButtonAndTheServersFollows() throws Exception {
		// A saved userID makes the follow button appear, unlike in the guest test.
		ToolKit.saveString(app(), "userID", "1");
		open(starSeeker());
		View follow = info.findViewById(R.id.game_isguanzhu);
		assertEquals(R.drawable.guanzhu, art(R.id.game_isguanzhu));

		follow.performClick();
		until("followed", () -> art(R.id.game_isguanzhu) == R.drawable.quxiaoguanzhu);
		// The server's follow list is read back directly to confirm the click reached the server,
		// and the static list must hold the id as well.
		assertTrue(get("/app/getselect/os/android/uid/1/page/1/limit/10").contains("星际远征"));
		assertTrue(ToolKit.gameAppIdList.contains("1"));

		follow.performClick();
		until("unfollowed", () -> art(R.id.game_isguanzhu) == R.drawable.guanzhu);
		// After unfollowing, the server's follow-list response must contain the quoted string
		// false.
		assertTrue(get("/app/getselect/os/android/uid/1/page/1/limit/10").contains("\"false\""));
		assertFalse(ToolKit.gameAppIdList.contains("1"));
	}

	@Test
	public void aScoreAboveFiveShowsFiveFullStars() {
		// A score of 5.5 is more than five stars' worth; all five must show full.
		open(starSeeker().putExtra("AppScore", "5.5"));
		assertArrayEquals(new int[] { R.drawable.start_man, R.drawable.start_man, R.drawable.start_man, R.drawable.start_man,
				R.drawable.start_man }, new int[] { art(R.id.list_base_item_start1), art(R.id.list_base_item_start2),
				art(R.id.list_base_item_start3), art(R.id.list_base_item_start4), art(R.id.list_base_item_start5) });
	}

	@Test
	public void aGuestSeesNoFollowButton() {
		open(starSeeker());
		assertEquals(View.GONE, info.findViewById(R.id.game_isguanzhu).getVisibility());
	}

	@Test
	public void downloadStoresTheServersFileAndPostsDoneOrFailure() throws Exception {
		// Reports external storage as mounted, since the APK is written under its directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowNotificationManager notes = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
		open(starSeeker());
		View button = info.findViewById(R.id.game_info_downloadbtn);
		button.performClick();
		// The button must be disabled straight after the click, while the download is running.
		assertFalse(button.isEnabled());
		// Waits until notification id 1, the app's id, changes to the done text.
		until("done notification", () -> notes.getNotification(1) != null && "下载完成!".equals(notes.getNotification(1).tickerText));
		File apk = new File(Environment.getExternalStorageDirectory(), "TelvelorDown/星际远征.apk");
		try (InputStream in = new URL(String.format(DOWNLOAD, 1)).openStream()) {
			// The saved file must match the bytes the server returns for the same URL.
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
		}

		// A download for the unknown id 99 runs directly on its own thread, and join waits for it
		// to finish.
		MyFileDownLoad unknown = new MyFileDownLoad(info, String.format(DOWNLOAD, 99), 99, "nothing.apk",
				"http://rest.appnews.example/img/game1.png");
		unknown.start();
		unknown.join();
		assertEquals("the failure replaces the progress notice", "下载失败！", notes.getNotification(99).tickerText);
		// A failed download must leave no file behind.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "TelvelorDown/nothing.apk").exists());
	}
}
