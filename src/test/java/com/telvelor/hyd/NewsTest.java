/*
 * Follows articles from the lists to the detail screen and into article search, using the REST
 * server that setUp starts and resets. The article tests open HomeActivity online, wait for the
 * first pager page to list its headlines, and then drive the list adapter directly. The detail
 * tests treat the loading view's disappearance as the end of the load, whether the article was
 * found or not. The search tests run SearchActivity, whose container holds Tab5Fragment.
 */
package com.telvelor.hyd;

import static com.telvelor.hyd.Support.app;
import static com.telvelor.hyd.Support.page;
import static com.telvelor.hyd.Support.swipe;
import static com.telvelor.hyd.Support.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvelor.hyd.activity.DetailActivity;
import com.telvelor.hyd.activity.HomeActivity;
import com.telvelor.hyd.activity.SearchActivity;
import com.telvelor.hyd.fragment.Tab5Fragment;
import com.telvelor.hyd.model.ArticleInfo;
import com.telvelor.hyd.util.CacheHelper;
import com.telvelor.hyd.util.ImageUtil;
import com.telvelor.hyd.util.PrefsUtil;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Before
	public void setUp() {
		Support.server();
	}

	@Test
	public void tappingAnArticleMarksItReadAndShowsItsDetail() throws Exception {
		Intent start = new Intent(app(), HomeActivity.class);
		start.putExtra("network", true);
		start.putExtra("login", "");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, start).setup().get();
		until("headline page", () -> page(home.getSupportFragmentManager(), R.id.pager, 0) != null);
		Fragment headlines = page(home.getSupportFragmentManager(), R.id.pager, 0);
		ListView list = (ListView) headlines.getView().findViewById(R.id.tab1_list_listview);
		// Six entries are five headlines plus the focus header at position 0.
		until("headlines", () -> list.getAdapter().getCount() == 6);

		// Position 1 is the first real headline, because position 0 is the header.
		ArticleInfo article = (ArticleInfo) list.getAdapter().getItem(1);
		View row = list.getAdapter().getView(1, null, list);
		// The row is built by the adapter before the click, so the title colour change can be read
		// from that same row afterwards.
		list.performItemClick(row, 1, 1);
		TextView title = (TextView) row.findViewById(R.id.list_base_item_title);
		// A read article's title is drawn in the SECONDARY colour, and its content id is also
		// saved as read in the preferences.
		assertEquals(app().getResources().getColor(R.color.SECONDARY), title.getCurrentTextColor());
		assertTrue(PrefsUtil.getArticleReaded(app(), article.getContentid()));

		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
		// The category extra is passed to DetailActivity, and it is what the detail screen shows
		// as its title.
		assertEquals("头条", open.getStringExtra("category"));
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
		until("article", () -> detail.findViewById(R.id.detail_loading_relativelayout).getVisibility() == View.GONE);
		assertEquals("头条", ((TextView) detail.findViewById(R.id.detail_title)).getText());
		// The article HTML reaches the WebView through loadDataWithBaseURL. The test checks that
		// the title sits in an h1 and that at least one paragraph follows.
		String html = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<h1>" + article.getTitle() + "</h1>"));
		assertTrue(html.contains("<p>"));
	}

	@Test
	public void aRowBoundFromItsCachedThumbnailShowsAReadMarkMadeElsewhere() throws Exception {
		Intent start = new Intent(app(), HomeActivity.class).putExtra("network", true).putExtra("login", "");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, start).setup().get();
		until("headline page", () -> page(home.getSupportFragmentManager(), R.id.pager, 0) != null);
		ListView list = (ListView) page(home.getSupportFragmentManager(), R.id.pager, 0).getView()
				.findViewById(R.id.tab1_list_listview);
		until("headlines", () -> list.getAdapter().getCount() == 6);
		ArticleInfo article = (ArticleInfo) list.getAdapter().getItem(1);
		// The cached thumbnail's file path is built from the image cache directory and a name
		// derived from the thumbnail's URL.
		File thumb = new File(CacheHelper.getImageDir(app()), ImageUtil.getNameFromUrl(article.getThumb()));
		// The first bind starts the thumbnail download, and the wait below holds until the file is
		// on disk.
		list.getAdapter().getView(1, null, list);
		until("thumbnail fetched", thumb::exists);
		list.getAdapter().getView(1, null, list); // decoded into the adapter's cache

		PrefsUtil.saveArticleReaded(app(), article.getContentid()); // read from another list
		// This third bind comes after the article was marked read outside the list. It uses the
		// adapter's cached bitmap, and it must still apply the read colour.
		View row = list.getAdapter().getView(1, null, list);
		TextView title = (TextView) row.findViewById(R.id.list_base_item_title);
		assertEquals(app().getResources().getColor(R.color.SECONDARY), title.getCurrentTextColor());
	}

	@Test
	public void anArticleTheServerLacksShowsNoPage() throws Exception {
		// 999 is a content id that the server has no article for.
		Intent open = new Intent(app(), DetailActivity.class).putExtra("contentid", "999");
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
		until("answer", () -> detail.findViewById(R.id.detail_loading_relativelayout).getVisibility() == View.GONE);
		// Null means loadDataWithBaseURL was never called, so nothing was shown for the missing
		// article.
		assertNull(shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL());
	}

	@Test
	public void articleSearchListsMatchesAndRefusesAnEmptyKeyword() throws Exception {
		Intent intent = new Intent(app(), SearchActivity.class);
		intent.putExtra("Appname", "");
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		Fragment shown = search.getSupportFragmentManager().findFragmentById(R.id.search_container);
		assertEquals(Tab5Fragment.class, shown.getClass());
		EditText input = (EditText) search.findViewById(R.id.tab5_search_input);
		ListView list = (ListView) search.findViewById(R.id.tab5_list_listview);

		// Tapping search with an empty keyword toasts and leaves the result list hidden.
		search.findViewById(R.id.tab5_search_button).performClick();
		assertEquals("请输入关键字!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, list.getVisibility());

		input.setText("评测");
		search.findViewById(R.id.tab5_search_button).performClick();
		until("results", () -> list.getAdapter().getCount() == 4);
		for (int i = 0; i < 4; i++) {
			assertTrue(((ArticleInfo) list.getAdapter().getItem(i)).getTitle().contains("评测"));
		}
	}

	@Test
	public void aNewSearchEmptiesTheShownListBeforeItsAnswer() throws Exception {
		Intent intent = new Intent(app(), SearchActivity.class);
		intent.putExtra("Appname", "");
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		EditText input = (EditText) search.findViewById(R.id.tab5_search_input);
		ListView list = (ListView) search.findViewById(R.id.tab5_list_listview);
		input.setText("星际远征");
		search.findViewById(R.id.tab5_search_button).performClick();
		// 9 entries are 8 results plus the footer. Requiring child views makes sure rows are laid
		// out, so the later drag has rows to move.
		until("first results", () -> list.getAdapter().getCount() == 9 && list.getChildCount() > 0); // 8 and the footer

		input.setText("三国战记");
		search.findViewById(R.id.tab5_search_button).performClick();
		// the old rows are dragged up before the new answer is handed over; the drag ends on the
		// footer while the search still loads, and starts no second load beside it
		swipe(list, 100, list.getHeight() - 10, 100, 10);
		// A count of 2 replaces the first answer's 9, so no old rows stay next to the new ones.
		until("second results", () -> list.getAdapter().getCount() == 2);
		assertTrue(((ArticleInfo) list.getAdapter().getItem(1)).getTitle().contains("三国战记"));
	}
}
