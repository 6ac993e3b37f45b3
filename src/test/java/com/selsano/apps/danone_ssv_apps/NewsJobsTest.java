/*
 * Checks news against StandInServer and the app's Room database. Opening the main menu syncs the
 * server's news into the local table and shows the unread count, the list and detail screens read
 * those rows, and opening a detail marks its row read. emptyLocalNews deletes every stored row
 * before each test, so counts start from the server's news alone. resetServer undoes the edits
 * made to the server's news list after each test.
 */
package com.selsano.apps.danone_ssv_apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selsano.apps.danone_ssv_apps.activity.FrontActivity;
import com.selsano.apps.danone_ssv_apps.activity.news.DetailNewsActivity;
import com.selsano.apps.danone_ssv_apps.activity.news.NewsActivity;
import com.selsano.apps.danone_ssv_apps.dao.DaoAccess;
import com.selsano.apps.danone_ssv_apps.database.DanoneDatabase;
import com.selsano.apps.danone_ssv_apps.model.NewsModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.Store;

/** News: the main menu syncs rest/news into Room, shows the unread count; list, detail (marks read), full image. */
public class NewsJobsTest extends AppTestBase {

	private DaoAccess dao;

	@Before
	public void emptyLocalNews() {
		dao = DanoneDatabase.getDatabaseApp(app()).daoAccess();
		// Rows are deleted one at a time through the DAO, so each test starts with an empty local
		// table.
		for (NewsModel n : dao.fetchAll()) {
			dao.deleteNews(n);
		}
	}

	@After
	public void resetServer() {
		// The second test edits the server's news list in place, so the reset after each test
		// keeps those edits out of other tests.
		StandInServer.reset();
	}

	@Test
	public void supervisorReadsNews_countDropsAfterReading() throws Exception {
		login("spv1", "Spvdist123");
		FrontActivity front = launch(FrontActivity.class);
		// After the first sync all three seeded items are unread.
		waitUntil("unread count", () -> label(front).equals("News (3 belum terbaca)"));
		click(front, R.id.cv_news);
		NewsActivity list = follow(front, NewsActivity.class);
		RecyclerView rv = list.findViewById(R.id.rv_news);
		assertEquals(3, rv.getAdapter().getItemCount());

		// The row is found by its title, not by position, because the test does not check the
		// list's order.
		View item = rv.findViewHolderForAdapterPosition(titles(rv).indexOf("Peluncuran Produk Baru")).itemView;
		item.findViewById(R.id.tv_title).performClick();
		DetailNewsActivity detail = follow(list, DetailNewsActivity.class);
		assertEquals("Peluncuran Produk Baru", text(detail, R.id.tv_title_news_detail));
		assertTrue(text(detail, R.id.tv_content_news_detail).startsWith("Varian baru"));
		// Opening the detail has already set the read flag of news 2 in Room.
		assertTrue(dao.fetchNewsById(2).isReadStatus());

		click(detail, R.id.iv_news_detail);
		Dialog full = ShadowDialog.getLatestDialog();
		assertTrue(full.isShowing());
		// The full-size picture loads asynchronously, so the test waits for the ImageView to get a
		// drawable.
		waitUntil("full-size picture", () -> ((android.widget.ImageView) full.findViewById(R.id.img_receipt)).getDrawable() != null);
		full.findViewById(R.id.btn_tutup).performClick();
		assertFalse(full.isShowing());

		FrontActivity again = launch(FrontActivity.class);
		waitUntil("unread count after reading", () -> label(again).equals("News (2 belum terbaca)"));

		// A sync that fails on the network keeps the stored news.
		StandInServer.offline = true;
		try {
			FrontActivity offline = launch(FrontActivity.class);
			waitUntil("unread count kept offline", () -> label(offline).equals("News (2 belum terbaca)"));
		} finally {
			StandInServer.offline = false;
		}
		assertEquals(3, dao.fetchAll().size());
	}

	@Test
	public void syncInsertsUpdatesAndDeletes_keepsReadStatus_presellerCardListsIt() throws Exception {
		login("pss1", "Preseller1");
		launch(FrontActivity.class);
		waitUntil("first sync", () -> dao.fetchAll().size() == 3);
		NewsModel first = dao.fetchNewsById(1);
		// News 1 is marked read only in Room, to show that the next sync keeps a local read flag.
		first.setReadStatus(true);
		dao.updateNews(first);

		// The server's list is edited in place: news 3 is removed, the entry at index 1 is
		// replaced by a changed news 2, and news 4 is added. The set relies on news 2 being at
		// index 1 after the removal.
		List<Store.News> served = StandInServer.start().store().news();
		served.removeIf(n -> n.id == 3);
		served.set(1, news(2, "Produk Baru Diperbarui", "news2.png"));
		served.add(news(4, "Berita Tambahan", "news3.png"));
		FrontActivity front = launch(FrontActivity.class);
		waitUntil("second sync", () -> dao.fetchNewsById(4) != null && dao.fetchNewsById(3) == null);
		// News 1 keeps its read flag. News 2 takes the new title and stays unread, because it was
		// never opened in this test.
		assertTrue(dao.fetchNewsById(1).isReadStatus());
		assertFalse(dao.fetchNewsById(2).isReadStatus());
		assertEquals("Produk Baru Diperbarui", dao.fetchNewsById(2).getTitle());
		// The two unread items are news 2 and news 4, since news 1 is read.
		waitUntil("unread count", () -> label(front).equals("News (2 belum terbaca)"));

		// For a preseller the supervisor's news card is hidden, and the preseller card opens the
		// same list, which no longer holds the removed item.
		assertEquals(View.GONE, front.findViewById(R.id.cv_news).getVisibility());
		click(front, R.id.cv_preseller_news);
		RecyclerView rv = follow(front, NewsActivity.class).findViewById(R.id.rv_news);
		List<String> titles = titles(rv);
		assertEquals(3, titles.size());
		assertTrue(titles.contains("Produk Baru Diperbarui") && titles.contains("Berita Tambahan"));
		assertFalse(titles.contains("Jadwal Ujian Knowledge"));
	}

	/**
	 * Builds a server news entry whose snippet equals its title and whose content wraps the title
	 * in a paragraph tag.
	 */
	private static Store.News news(long id, String title, String picture) {
		Store.News n = new Store.News();
		n.id = id;
		n.title = title;
		n.snippet = title;
		n.content = "<p>" + title + "</p>";
		n.picture = picture;
		return n;
	}

	private static String label(FrontActivity front) {
		return text(front, R.id.news_label);
	}

	private static List<String> titles(RecyclerView rv) {
		List<String> out = new ArrayList<>();
		// Every row must be laid out. A missing view holder fails the test and names its index.
		for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
			RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
			assertNotNull("row " + i + " not laid out", holder);
			out.add(text(holder.itemView, R.id.tv_title));
		}
		return out;
	}
}
