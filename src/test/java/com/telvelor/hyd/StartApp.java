/*
 * Runs the app from its launch screen: saves the keys of a signed-in user, builds CoverActivity,
 * follows the intent it starts into HomeActivity, and waits until the headline list shows rows. It
 * then prints every visible text on the screen and draws the window into a PNG. Native graphics
 * mode makes the drawing produce real pixels.
 */
package com.telvelor.hyd;

import static com.telvelor.hyd.Support.app;
import static com.telvelor.hyd.Support.page;
import static com.telvelor.hyd.Support.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telvelor.hyd.activity.CoverActivity;
import com.telvelor.hyd.activity.HomeActivity;
import com.telvelor.hyd.util.ToolKit;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the REST replacement, the seeded member saved as the signed-in user, the
 * launcher, and the screen it opens; prints that screen's texts and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Support.server();
		// These keys are saved before the cover screen opens, so the app starts with a signed-in
		// user.
		ToolKit.saveString(app(), "userID", "1");
		ToolKit.saveString(app(), "userName", "player1");
		ToolKit.saveString(app(), "userdoudou", "100");
		CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
		Intent next = shadowOf(cover).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		assertEquals("攻略", ((TextView) home.findViewById(R.id.home_header_til)).getText());
		until("headlines", () -> {
			android.support.v4.app.Fragment tab = page(home.getSupportFragmentManager(), R.id.pager, 0);
			// More than 3 child views means at least four rows are actually laid out, not just
			// present in the adapter.
			return tab != null && ((ListView) tab.getView().findViewById(R.id.tab1_list_listview)).getChildCount() > 3;
		});
		Thread.sleep(500); // let the thumbnails arrive
		// A condition that is always true makes until idle the main looper exactly once, which
		// runs the image callbacks posted during the sleep.
		until("thumbnails", () -> true);

		View screen = home.getWindow().getDecorView();
		System.out.println("== " + home.getClass().getSimpleName());
		printTexts(screen);
		// The bitmap is the size of the laid-out decor view, with 4 bytes per pixel in ARGB_8888.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 is ignored.
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		// Files.write does not create directories, so target must already exist or this throws.
		Files.write(Paths.get("target/start.png"), png.toByteArray());
		System.out.println("== picture: target/start.png");
	}

	/**
	 * Walks the tree depth first. isShown also checks ancestors, so a hidden branch is skipped
	 * whole, and a text is printed only when it is non-empty and part of it is visible on screen.
	 */
	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0
				&& view.getGlobalVisibleRect(new android.graphics.Rect())) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
