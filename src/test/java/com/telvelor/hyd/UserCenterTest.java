/*
 * Drives the app's user-center screens under Robolectric, with Support.server() called before each
 * test. center() writes a logged-in member into ToolKit's saved strings before building
 * HomeActivity with login "success", while home() alone builds it without them, so the helper a
 * test calls decides whether it starts as member or guest. follow() clicks a row, checks which
 * Activity that click asked for and builds it from the very Intent the app sent, so its extras
 * arrive as the app set them. Later answers are waited for through Support.until on the latest
 * toast or a view state; the rest is asserted at once.
 */
package com.telvelor.hyd;

import static com.telvelor.hyd.Support.app;
import static com.telvelor.hyd.Support.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvelor.hyd.activity.HomeActivity;
import com.telvelor.hyd.fragment.UserCenterFragment;
import com.telvelor.hyd.fragment.UserLoginActivity;
import com.telvelor.hyd.fragment.UserReviseActivity;
import com.telvelor.hyd.fragment.UserThridbinding;
import com.telvelor.hyd.util.ToolKit;
import com.telvelor.hyd.widget.SlipButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import restserver.RestServer;

/** The 我的 tab: user center, daily sign-in, logout, update check, password change, binding switches. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

	@Before
	public void setUp() {
		Support.server();
	}

	/** Home as a login leaves it: the seeded member player1 saved, the user center shown. */
	private static HomeActivity center() {
		// These keys are the ones read back through ToolKit.getString; the logout check later
		// expects userID to read back cleared.
		String[][] user = { { "userID", "1" }, { "userName", "player1" }, { "userdoudou", "100" },
				{ "account", "telvelor" }, { "userimage", "http://rest.appnews.example/img/avatar1.png" } };
		for (String[] kv : user) {
			ToolKit.saveString(app(), kv[0], kv[1]);
		}
		return home("success");
	}

	private static HomeActivity home(String login) {
		Intent intent = new Intent(app(), HomeActivity.class);
		intent.putExtra("network", true);
		intent.putExtra("login", login);
		// setup() runs create, start and resume and makes the window visible, so views are laid
		// out and clickable once it returns; the binding test's width check depends on this.
		return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
	}

	private static <T extends Activity> T follow(Activity from, int row, Class<T> type) {
		// getNextStartedActivity gives null when the click started nothing, so a dead row fails
		// with a NullPointerException on the next line rather than an assertion message; reading
		// it also takes the Intent off the queue.
		from.findViewById(row).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	private static void toast(String text) throws Exception {
		// Only the most recent toast is compared, so the wait ends once the expected text is the
		// latest one; a toast shown and then replaced between checks is missed.
		until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static int art(Activity a, int id) {
		ImageView image = (ImageView) a.findViewById(id);
		// getCreatedFromResId gives the drawable resource the image was built from, so tests
		// compare against R.drawable ids; an ImageView with no drawable reads as 0.
		return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void signsInOnceADayLogsOutAndChecksForUpdates() throws Exception {
		// Both screens read the same saved member, and tablet still shows the sign-in image when
		// clicked, so its "already signed" toast has to come from a record shared beyond one
		// screen.
		HomeActivity phone = center(), tablet = home("success");
		until("can sign in", () -> art(phone, R.id.user_qiandao) == R.drawable.userqiandao_img
				&& art(tablet, R.id.user_qiandao) == R.drawable.userqiandao_img);
		phone.findViewById(R.id.user_qiandao).performClick();
		toast("签到成功！");
		assertEquals(R.drawable.isuserqiandao_img, art(phone, R.id.user_qiandao));
		tablet.findViewById(R.id.user_qiandao).performClick();
		toast("已经签到过！");

		phone.findViewById(R.id.user_zhuxiao).performClick();
		assertEquals("点击登录", text(phone, R.id.user_name));
		assertEquals(View.GONE, phone.findViewById(R.id.user_zhuxiao).getVisibility());
		assertEquals(View.GONE, phone.findViewById(R.id.user_qiandao).getVisibility());
		assertEquals("", ToolKit.getString(app(), "userID"));

		phone.findViewById(R.id.userCenter_update).performClick();
		toast("没有更新");
	}

	@Test
	public void passwordChangeNeedsTheRightOldOneAndTheNewOneLogsIn() throws Exception {
		UserReviseActivity revise = follow(center(), R.id.userCenter_passWordxiugai, UserReviseActivity.class);
		// The wrong old password is tried first on the same screen, so the right one only goes in
		// after a refusal that must leave the screen usable.
		String[][] tries = { { "wrong1", "原始密码错误" }, { "secret1", "密码修改成功" } };
		for (String[] t : tries) {
			String[] fields = { t[0], "newpass1", "newpass1" };
			int[] ids = { R.id.user_xiugai_ypsw, R.id.user_xiugai_xpsw1, R.id.user_xiugai_xpsw2 };
			for (int i = 0; i < ids.length; i++) {
				TextView field = (TextView) revise.findViewById(ids[i]);
				assertTrue(field.requestFocus());
				field.setText(fields[i]);
			}
			revise.findViewById(R.id.user_xiuga_imagebtn).performClick(); // the last field keeps its focus
			// Read without waiting: the local check toast must appear on the click itself, before
			// the server's answer replaces it with t[1].
			assertEquals("输入正确", ShadowToast.getTextOfLatestToast());
			toast(t[1]);
		}
		assertTrue(revise.isFinishing());

		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.user_login_username)).setText("player1");
		((TextView) login.findViewById(R.id.user_login_password)).setText("newpass1");
		login.findViewById(R.id.user_login_imagebtn).performClick();
		until("home", () -> login.isFinishing());
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signInWithNoAnswerToastsAFailureAndWorksOnceTheServerAnswers() throws Exception {
		// Offline is set before center(), so the very first click finds no answer; the second
		// click on the same screen after RestServer.start() must succeed without rebuilding it.
		Support.offline();
		HomeActivity home = center();
		home.findViewById(R.id.user_qiandao).performClick(); // before any sign-in state is known
		toast("签到失败！");
		RestServer.start();
		home.findViewById(R.id.user_qiandao).performClick();
		toast("签到成功！");
	}

	@Test
	public void passwordChangeSendsOnlyCheckedPasswordsAndReportsNoAnswer() throws Exception {
		UserReviseActivity revise = follow(center(), R.id.userCenter_passWordxiugai, UserReviseActivity.class);
		int[] ids = { R.id.user_xiugai_ypsw, R.id.user_xiugai_xpsw1, R.id.user_xiugai_xpsw2 };
		TextView old = (TextView) revise.findViewById(ids[0]), confirm = (TextView) revise.findViewById(ids[2]);
		// Filling fields without clicking must send nothing either; the later noneMatch check
		// covers this pass too.
		assertTrue(old.requestFocus());
		old.setText("secret1");
		assertTrue(confirm.requestFocus()); // the first new field skipped
		confirm.setText("newpass1");
		assertTrue(old.requestFocus());

		String[][] tries = { { "secret1", "abc", "abc" }, { "secret1", "newpass1", "newpass2" } };
		for (String[] t : tries) {
			for (int i = 0; i < ids.length; i++) {
				TextView field = (TextView) revise.findViewById(ids[i]);
				assertTrue(field.requestFocus());
				field.setText(t[i]);
			}
			revise.findViewById(R.id.user_xiuga_imagebtn).performClick();
		}
		// No event marks that nothing was sent, so a fixed pause gives a wrongly sent request time
		// to reach RestServer.requests() before the check.
		Thread.sleep(200);
		assertTrue(RestServer.requests().stream().noneMatch(r -> r.startsWith("/member/updatepwd")));
		assertFalse(revise.isFinishing());

		// Only now do both new fields match, so this click is the first to reach the sending step,
		// which offline must end in the failure toast with the latest dialog no longer showing.
		Support.offline();
		((TextView) revise.findViewById(ids[2])).setText("newpass1");
		revise.findViewById(R.id.user_xiuga_imagebtn).performClick();
		toast("修改失败！");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void bindingRowOpensSwitchesThatFlipAndToast() throws Exception {
		UserThridbinding binding = follow(center(), R.id.user_bangding, UserThridbinding.class);
		SlipButton weibo = (SlipButton) binding.findViewById(R.id.user_stateWB);
		SlipButton qq = (SlipButton) binding.findViewById(R.id.user_stateQQ);
		assertTrue(weibo.getWidth() > 0);
		weibo.performClick();
		assertTrue(weibo.isSwitchOn());
		assertEquals("开关已经开启", ShadowToast.getTextOfLatestToast());
		weibo.performClick();
		assertFalse(weibo.isSwitchOn());
		assertEquals("开关已经关闭", ShadowToast.getTextOfLatestToast());
		qq.performClick();
		assertTrue(qq.isSwitchOn());
		assertEquals("开关已经开启", ShadowToast.getTextOfLatestToast());
		binding.findViewById(R.id.user_thrid_back).performClick();
		assertTrue(binding.isFinishing());
	}

	@Test
	public void myTabAndMenuButtonShowTheUserCenterTitledWithoutSearch() throws Exception {
		HomeActivity home = home("");
		for (int id : new int[] { R.id.home_footer_chat, R.id.behind_registration_btn }) {
			// Switching to the 攻略 tab first makes each pass start away from the user center, so
			// the visibility wait can't pass on the previous pass's state.
			home.findViewById(R.id.home_footer_gonglue).performClick();
			home.findViewById(id).performClick();
			until("user center", () -> {
				Fragment f = home.getSupportFragmentManager().findFragmentByTag(UserCenterFragment.class.getSimpleName());
				return f != null && f.isVisible();
			});
			assertEquals("我的", text(home, R.id.home_header_til));
			assertEquals(View.GONE, home.findViewById(R.id.home_header_search).getVisibility());
			until("guest", () -> "点击登录".equals(text(home, R.id.user_name)));
		}
	}
}
