/*
 * Tests registration and login against the REST server that setUp resets, starting from the
 * landing screen or opening the login screens directly. tearDown clears the identities given to
 * the stubbed Tencent and SsoHandler classes, so sign-in through them is cancelled unless a test
 * sets one. The helpers wait for started screens and toasts, because the answers arrive through
 * background requests. After a success the tests check the keys saved through ToolKit.
 */
package com.telvelor.hyd;

import static com.telvelor.hyd.Support.app;
import static com.telvelor.hyd.Support.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.telvelor.hyd.activity.HomeActivity;
import com.telvelor.hyd.activity.LoginMainActivity;
import com.telvelor.hyd.activity.TopGamesActivity;
import com.telvelor.hyd.fragment.UserLoginActivity;
import com.telvelor.hyd.fragment.UserRegistration;
import com.telvelor.hyd.util.ToolKit;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registering and logging in: name and password, QQ and Weibo, from the login screens. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {

	@Before
	public void setUp() {
		Support.server();
	}

	@After
	public void tearDown() {
		// Null identities make both SDK stubs report a cancelled sign-in, which the cancellation
		// test relies on.
		SsoHandler.signInAs(null, null, null, null);
		Tencent.signInAs(null, null, null, null);
	}

	/** Taps a button of the landing screen and opens the screen it starts. */
	private static <T extends Activity> T fromLanding(int button, Class<T> type) {
		// The landing screen is built fresh on every call, and the screen its button starts is
		// built from that started intent.
		LoginMainActivity main = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
		main.findViewById(button).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Activity open(Object type) {
		return Robolectric.buildActivity((Class<? extends Activity>) type).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static Intent started(Activity a) throws Exception {
		// A lambda cannot assign a local variable, so a one-element array holds the intent that
		// getNextStartedActivity takes off the queue.
		Intent[] next = new Intent[1];
		until("a started screen", () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	private static void toast(String text) throws Exception {
		// Only the latest toast is compared, so if two cases in a row expected the same text, the
		// second wait would pass at once. The case tables avoid putting equal messages next to
		// each other.
		until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String saved(String key) {
		return ToolKit.getString(app(), key);
	}

	/**
	 * Fills in the name, password and email fields and taps register, all on the same screen
	 * instance.
	 */
	private static void register(UserRegistration reg, String name, String password, String mail) {
		type(reg, R.id.user_zhuce_username, name);
		type(reg, R.id.user_zhuce_password, password);
		type(reg, R.id.user_zhuce_mail, mail);
		reg.findViewById(R.id.user_zhuce_imagebtn).performClick();
	}

	@Test
	public void registeringSavesTheUserAndOpensTopGames() throws Exception {
		UserRegistration reg = fromLanding(R.id.zhuceImage, UserRegistration.class);
		register(reg, "newbie01", "pass123", "newbie01@mail.example");
		assertEquals(TopGamesActivity.class.getName(), started(reg).getComponent().getClassName());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// The new member gets id 2 from the reset server data.
		assertEquals("2", saved("userID"));
		assertEquals("newbie01", saved("userName"));
		assertEquals("true", saved("userOneGZ"));
	}

	@Test
	public void eachRefusalToastsItsMessageAndStays() throws Exception {
		UserRegistration reg = Robolectric.buildActivity(UserRegistration.class).setup().get();
		// Each row holds a name, an email and the toast expected for them, with the password
		// always pass123. One registration screen is reused, so each refusal must leave it open.
		String[][] cases = { { "ab", "a@mail.example", "用户名不合法" },
				{ "admin007", "a@mail.example", "包含不允许注册的词语" },
				{ "player1", "a@mail.example", "用户名已经存在" },
				{ "newbie02", "bad-mail", "Email 格式有误" },
				{ "newbie02", "a@spam.example", "Email 不允许注册" },
				{ "newbie02", "player1@mail.example", "该 Email 已经被注册" },
				{ "new player", "a@mail.example", "用户名不合法" } };
		for (String[] c : cases) {
			register(reg, c[0], "pass123", c[1]);
			toast(c[2]);
		}
		// With the server stopped, valid input gets the failure toast, the screen stays open, and
		// no user id is saved.
		Support.offline();
		register(reg, "newbie02", "pass123", "a@mail.example");
		toast("注册失败！");
		assertFalse(reg.isFinishing());
		assertNull(shadowOf(reg).getNextStartedActivity());
		assertEquals("", saved("userID"));
	}

	@Test
	public void loginOpensHomeOnceOnTheUserCenterWithNameAndCredit() throws Exception {
		UserLoginActivity login = fromLanding(R.id.loginImage, UserLoginActivity.class);
		type(login, R.id.user_login_username, "player1");
		type(login, R.id.user_login_password, "secret1");
		login.findViewById(R.id.user_login_imagebtn).performClick();
		Intent home = started(login);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// Idling after the first start shows that no second HomeActivity start is queued.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("Home starts once", shadowOf(login).getNextStartedActivity());
		assertEquals("1", saved("userID"));
		// A name and password login saves account telvelor, while QQ and Weibo save other.
		assertEquals("telvelor", saved("account"));

		HomeActivity center = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		TextView name = (TextView) center.findViewById(R.id.user_name);
		// The user center fills in the name from a background load, so the test waits for it.
		until("user center", () -> "player1".equals(name.getText().toString()));
		assertEquals("豆豆：100", ((TextView) center.findViewById(R.id.user_doudou)).getText().toString());
		assertEquals("我的", ((TextView) center.findViewById(R.id.home_header_til)).getText().toString());
	}

	@Test
	public void unknownUserWrongPasswordAndNoAnswerToastAndStay() throws Exception {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		String[][] cases = { { "nobody", "secret1", "用户不存在，或者被删除" }, { "player1", "wrong1", "密码错误" },
				{ "no body", "secret1", "用户不存在，或者被删除" } };
		for (String[] c : cases) {
			type(login, R.id.user_login_username, c[0]);
			type(login, R.id.user_login_password, c[1]);
			login.findViewById(R.id.user_login_imagebtn).performClick();
			toast(c[2]);
		}
		Support.offline();
		login.findViewById(R.id.user_login_imagebtn).performClick();
		toast("登录失败！");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", saved("userID"));
	}

	@Test
	public void qqAndWeiboOnBothScreensReachHomeWithTheBoundMember() throws Exception {
		// The stubs return these identities. The server binds the QQ one to member 2 and the Weibo
		// one to member 3, as the rows below expect.
		Tencent.signInAs("qq-open-1", "qq-token", "QQ玩家", "http://rest.appnews.example/img/qq.png");
		SsoHandler.signInAs("5001", "wb-token", "微博玩家", "http://rest.appnews.example/img/wb.png");
		Object[][] cases = { { LoginMainActivity.class, R.id.QQBtnImage, "2", "QQ玩家" },
				{ UserLoginActivity.class, R.id.user_login_imageQQ, "2", "QQ玩家" },
				{ LoginMainActivity.class, R.id.SinaBtnImage, "3", "微博玩家" },
				{ UserLoginActivity.class, R.id.user_login_imageWB, "3", "微博玩家" } };
		// Each row holds the screen class, the button to tap, the expected user id and the
		// expected name.
		for (Object[] c : cases) {
			Activity screen = open(c[0]);
			screen.findViewById((Integer) c[1]).performClick();
			Intent home = started(screen);
			assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
			assertEquals("success", home.getStringExtra("login"));
			assertEquals(c[2], saved("userID"));
			assertEquals(c[3], saved("userName"));
			assertEquals("other", saved("account"));
		}
	}

	@Test
	public void cancelledSignInStaysAndWeiboToastsTheCancel() throws Exception {
		// No identity is set in this test, so both SDKs report a cancel: QQ shows no toast, while
		// Weibo toasts its cancel message.
		Object[][] cases = { { LoginMainActivity.class, R.id.QQBtnImage, R.id.SinaBtnImage },
				{ UserLoginActivity.class, R.id.user_login_imageQQ, R.id.user_login_imageWB } };
		for (Object[] c : cases) {
			Activity screen = open(c[0]);
			// Clears earlier toasts so the null check below looks only at this screen's QQ tap.
			ShadowToast.reset();
			screen.findViewById((Integer) c[1]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertNull("QQ cancel shows nothing", ShadowToast.getTextOfLatestToast());
			screen.findViewById((Integer) c[2]).performClick();
			toast("取消授权");
			assertNull(shadowOf(screen).getNextStartedActivity());
			assertFalse(screen.isFinishing());
		}
		assertEquals("", saved("userID"));
	}
}
