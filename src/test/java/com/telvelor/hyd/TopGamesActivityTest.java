/*
 * Tests TopGamesActivity, where a user picks games to follow from a grid. setUp resets the server,
 * clears the static ToolKit.gameAppIdList and saves user id 1. open builds the activity and waits
 * for the grid adapter, which also sets the grid field. One test follows the chosen games in a
 * single request and reads the saved follows back from the server with the imported get helper;
 * the others cover a load with no answer and continuing with nothing chosen.
 */
package com.telvelor.hyd;

import static com.telvelor.hyd.FindGameTest.get;
import static com.telvelor.hyd.Support.app;
import static com.telvelor.hyd.Support.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.telvelor.hyd.activity.HomeActivity;
import com.telvelor.hyd.activity.TopGamesActivity;
import com.telvelor.hyd.util.ToolKit;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import restserver.RestServer;

@RunWith(RobolectricTestRunner.class)
public class TopGamesActivityTest {

	private TopGamesActivity top;
	private GridView grid;

	@Before
	public void setUp() throws Exception {
		Support.server();
		// The list is static and keeps its entries across tests, so it is cleared so that the
		// final check sees only this test's ids.
		ToolKit.gameAppIdList.clear();
		ToolKit.saveString(app(), "userID", "1");
	}

	private void open() throws Exception {
		top = Robolectric.buildActivity(TopGamesActivity.class).setup().get();
		// The grid field is assigned inside the condition, so after the wait it points to a grid
		// whose adapter is already set.
		until("top games", () -> (grid = (GridView) top.findViewById(R.id.grid)).getAdapter() != null);
	}

	@Test
	public void twoChosenGamesAreFollowedInOneRequestThenTheUserCenterOpensOnce() throws Exception {
		// This flag marks a user who has just registered, and following games sets it back to
		// false.
		ToolKit.saveString(app(), "userOneGZ", "true"); // right after registration
		open();
		assertEquals(6, grid.getAdapter().getCount());
		// Positions 0 and 1 become app ids 2 and 3, as the saveselect request below shows.
		grid.performItemClick(null, 0, 0); // 仙剑奇缘, the most downloaded
		grid.performItemClick(null, 1, 1); // 天天跑酷
		assertEquals("2", ((TextView) top.findViewById(R.id.numtext)).getText().toString());

		top.findViewById(R.id.gotobtn).performClick();
		// The user center is started only after the save request answers, hence the wait.
		until("user center", () -> shadowOf(top).peekNextStartedActivity() != null);
		Intent next = shadowOf(top).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("success", next.getStringExtra("login"));
		// The pause and the extra idle give any second start time to appear; none may.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull("only once", shadowOf(top).getNextStartedActivity());
		List<String> saves = RestServer.requests().stream().filter(r -> r.startsWith("/app/saveselect"))
				.collect(Collectors.toList());
		// Both ids are sent in one request, joined by a comma in the order they were tapped.
		assertEquals(Arrays.asList("/app/saveselect/uid/1/os/android/appids/2,3"), saves);
		String follows = get("/app/getselect/os/android/uid/1/page/1/limit/10");
		assertTrue(follows, follows.contains("仙剑奇缘") && follows.contains("天天跑酷") && !follows.contains("星际远征"));
		assertEquals(Arrays.asList("2", "3"), ToolKit.gameAppIdList);
		assertEquals("false", ToolKit.getString(app(), "userOneGZ"));
	}

	@Test
	public void noAnswerClosesTheLoadingDialog() throws Exception {
		// The server is stopped before the activity opens, so the first grid load gets no answer.
		Support.offline();
		top = Robolectric.buildActivity(TopGamesActivity.class).setup().get();
		until("dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void nothingChosenToastsAndCloses() throws Exception {
		open();
		// With nothing chosen, the button toasts, finishes the activity and starts no other
		// screen.
		top.findViewById(R.id.gotobtn).performClick();
		assertEquals("没有选取", ShadowToast.getTextOfLatestToast());
		assertTrue(top.isFinishing());
		assertNull(shadowOf(top).getNextStartedActivity());
	}
}
