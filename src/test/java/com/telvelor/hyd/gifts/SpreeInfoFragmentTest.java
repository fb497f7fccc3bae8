/*
 * Checks the gift detail screen: an unknown card, a claim and its row in my gifts, refused claims
 * and the game download. setUp saves player1's userID and name before each test, and open() builds
 * the detail Activity from an Intent and waits for its loading view to go, so each test starts
 * from a shown card. get() reads the server over HTTP directly, and stock() and credit() use it to
 * check what a claim changed there as well as on screen.
 */
package com.telvelor.hyd.gifts;

import static com.telvelor.hyd.Support.app;
import static com.telvelor.hyd.Support.until;
import static com.telvelor.hyd.gifts.SpreeCenterFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.telvelor.hyd.R;
import com.telvelor.hyd.Support;
import com.telvelor.hyd.activity.UserMySpreeActivity;
import com.telvelor.hyd.fragment.SpreeInfoFragment;
import com.telvelor.hyd.util.ToolKit;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import restserver.RestServer;

@RunWith(RobolectricTestRunner.class)
public class SpreeInfoFragmentTest {

	@Before
	public void setUp() {
		Support.server();
		ToolKit.saveString(app(), "userID", "1");
		ToolKit.saveString(app(), "userName", "player1");
	}

	private static Activity open(Intent intent) throws Exception {
		Activity info = Robolectric.buildActivity(SpreeInfoFragment.class, intent).setup().get();
		// The loading view going GONE is the only sign taken that the card request answered.
		until("card shown", () -> info.findViewById(R.id.loading).getVisibility() == View.GONE);
		return info;
	}

	private static Activity open(String id) throws Exception {
		return open(new Intent(app(), SpreeInfoFragment.class).putExtra("contentid", id));
	}

	private static JSONObject get(String path) throws Exception {
		// A plain HttpURLConnection outside the app, so stock() and credit() see the server's
		// state rather than what a screen shows; readAllBytes needs Java 9 or later.
		HttpURLConnection c = (HttpURLConnection) new URL("http://rest.giftapp.example" + path).openConnection();
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	private static int stock(String id) throws Exception {
		return get("/fahao/showcard/id/" + id).getJSONObject("data").getInt("leftNum");
	}

	private static String credit() throws Exception {
		// Logs in as player1 through the API and returns the credit field of its data, compared
		// against the userdoudou the app saved.
		return get("/member/login/username/player1/password/e52d98c459819a11775936d8dfbb7929")
				.getJSONObject("data").getString("credit");
	}

	@Test
	public void aCardTheServerLacksShowsNoCard() throws Exception {
		Intent unknown = new Intent(app(), SpreeInfoFragment.class).putExtra("contentid", "99");
		// The second Intent adds a kahao as the my-gifts list does; for a card the server lacks,
		// the number field must stay empty either way.
		for (Intent intent : new Intent[] { unknown, new Intent(unknown).putExtra("kahao", "X-1") }) {
			assertEquals("", text(open(intent), R.id.spree_kahao));
		}
	}

	@Test
	public void memberClaimsCardWhichThenShowsInMyGiftsWithItsNumber() throws Exception {
		Activity info = open("1");
		info.findViewById(R.id.spree_info_liqubtn).performClick();
		until("card number", () -> info.findViewById(R.id.spree_kahao).getVisibility() == View.VISIBLE
				&& info.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals("领取成功！", ShadowToast.getTextOfLatestToast());
		String number = text(info, R.id.spree_kahao);
		assertTrue(number, number.startsWith("HYD1"));
		assertEquals("有效时间:", text(info, R.id.spree_title2));
		assertEquals(View.INVISIBLE, info.findViewById(R.id.spree_info_doudounum).getVisibility());
		// Claiming costs the card's 10 beans shown on its detail screen: stock goes from 50 to 49,
		// and both the saved userdoudou and the server's credit read 90.
		assertEquals(49, stock("1"));
		assertEquals("90", ToolKit.getString(app(), "userdoudou"));
		assertEquals("90", credit());

		Activity mine = Robolectric.buildActivity(UserMySpreeActivity.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.spree_list_listview);
		until("my gifts", () -> list.getAdapter().getCount() == 1);
		// a claimed card's row shows no remaining count
		assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.spree_quantity).getVisibility());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The row hands on both the card id and the claimed number, and reopening from that Intent
		// must show the same number and the server's content and tip texts.
		Intent row = shadowOf(mine).getNextStartedActivity();
		assertEquals("1", row.getStringExtra("contentid"));
		assertEquals(number, row.getStringExtra("kahao"));
		Activity again = open(row);
		assertEquals(number, text(again, R.id.spree_kahao));
		assertEquals("星际远征豪华礼包", text(again, R.id.spree_info_title));
		JSONObject card = get("/fahao/showcard/id/1").getJSONObject("data");
		assertEquals(card.getString("gift_content"), text(again, R.id.spree_info_nei1));
		assertEquals(card.getString("exchange_tip"), text(again, R.id.spree_info_nei2));
	}

	private static void refused(String id, String toast) throws Exception {
		Activity info = open(id);
		// Clearing earlier toasts lets the wait take any new toast as the answer, even when its
		// text was shown before.
		ShadowToast.reset();
		info.findViewById(R.id.spree_info_liqubtn).performClick();
		until(toast, () -> ShadowToast.getLatestToast() != null);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, info.findViewById(R.id.spree_kahao).getVisibility());
	}

	@Test
	public void refusedClaimsToastAndChangeNothing() throws Exception {
		// Card 1 is claimed through the API first, status "1", so the screen's later attempt meets
		// an existing claim.
		assertEquals("1", get("/fahao/getcard/id/1/uid/1").getString("status"));
		refused("2", "豆豆不足");
		refused("3", "礼包已经领完");
		refused("1", "已经领取过");
		// Clearing the saved userID makes the last attempt a guest's, which must be refused before
		// any getcard request for card 5 is sent.
		ToolKit.saveString(app(), "userID", "");
		refused("5", "未登录");
		assertEquals(20, stock("2"));
		assertEquals(0, stock("3"));
		assertEquals(49, stock("1"));
		assertEquals(30, stock("5"));
		assertEquals("90", credit());
		assertEquals("", ToolKit.getString(app(), "userdoudou"));
		assertEquals(1, get("/fahao/lscardno/uid/1/page/1/limit/10").getJSONArray("data").length());
		for (String request : RestServer.requests()) {
			assertTrue(request, !request.startsWith("/fahao/getcard/id/5"));
		}
	}

	@Test
	public void downloadButtonDownloadsTheCardsGame() throws Exception {
		// Storage is set to mounted before the click, since the file is written under the external
		// storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity info = open("1");
		info.findViewById(R.id.spree_info_downloadbtn).performClick();
		assertEquals("正在下载，请稍后！", ShadowToast.getTextOfLatestToast());
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		until("download done", () -> shadowOf(nm).getNotification(1) != null
				&& "下载完成!".equals(String.valueOf(shadowOf(nm).getNotification(1).tickerText)));
		File apk = new File(Environment.getExternalStorageDirectory(), "TelvelorDown/星际远征豪华礼包.apk");
		String body = new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8);
		assertTrue(body, body.contains("星际远征"));
		// a second download replaces the file rather than adding to it
		nm.cancelAll();
		info.findViewById(R.id.spree_info_downloadbtn).performClick();
		until("second download done", () -> shadowOf(nm).getNotification(1) != null
				&& "下载完成!".equals(String.valueOf(shadowOf(nm).getNotification(1).tickerText)));
		assertEquals(body, new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
		// The & after 1 makes the check match application_id exactly 1, not a longer number
		// starting with 1.
		assertTrue(RestServer.requests().toString(), RestServer.requests().toString().contains("application_id=1&"));
	}
}
