/*
 * Drives the search, favourites, detail, help and translate screens through Robolectric against
 * the copied word database, and also calls WordService directly. LANG_TYPE is static and keeps
 * whatever value a screen last set until something writes it again. List contents are read through
 * Harness.rows, which yields each row's langFrom.
 */
package com.cylafen.tren;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.admogo.AdMogoLayout;
import com.cylafen.dict.model.WordService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

	@Before
	public void setUp() throws Exception {
		Harness.useStandInServers();
	}

	private DetailActivity openDetail(MainActivity from, int position) {
		// Tapping a row only records the started intent; the detail screen is then built from that
		// intent, because Robolectric does not launch started activities itself.
		shadowOf(from.lvSearch).performItemClick(position);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
	}

	@Test
	public void firstRunCopiesTheDatabaseThenListsEveryWord() throws Exception {
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		// On first run MainActivity shows progressInitDialog while the database is copied, and the
		// list gets an adapter only after the copy.
		assertEquals(first.progressInitDialog, ShadowDialog.getLatestDialog());
		Harness.waitUntil(() -> first.lvSearch.getAdapter() != null);
		assertFalse(first.progressInitDialog.isShowing());
		assertEquals(36, first.lvSearch.getAdapter().getCount());
		assertEquals("apple", Harness.rows(first.lvSearch).get(0));

		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The file exists now, so the second start skips the copy and never creates the dialog.
		assertNull(second.progressInitDialog);
		assertEquals(36, second.lvSearch.getAdapter().getCount());
	}

	@Test
	public void searchButtonAndKeyboardActionListMatches() throws Exception {
		MainActivity main = Harness.startMain();
		List<Runnable> background = new ArrayList<Runnable>();
		// Search tasks are captured here instead of run; running the first one does its background
		// part, but its result is posted to the paused main looper, so the list still holds 36
		// rows until waitUntil idles the looper.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		main.edtSearch.setText("do");
		main.btnSearch.performClick();
		background.get(0).run();
		assertEquals(36, main.lvSearch.getAdapter().getCount());
		ShadowPausedAsyncTask.overrideExecutor(null);
		Harness.waitUntil(() -> Harness.rows(main.lvSearch).size() == 2);
		// The prefix "do" matches exactly dog and door, in word order.
		assertEquals(asList("dog", "door"), Harness.rows(main.lvSearch));

		main.edtSearch.setText("wri");
		// The keyboard's search action must start the same search as the button.
		main.edtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Harness.waitUntil(() -> Harness.rows(main.lvSearch).size() == 1);
		assertEquals(asList("write"), Harness.rows(main.lvSearch));

		InputMethodManager imm = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(main.edtSearch, 0);
		// Touching the background must hide the soft keyboard.
		main.btnBackGround.performClick();
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void swapFlipsTheDirectionAndIsRemembered() throws Exception {
		MainActivity main = Harness.startMain();
		// Swap switches to the second table at once, whose first word in sort order is anne, and
		// exchanges the two button tags.
		main.btnSwap.performClick();
		assertEquals("anne", Harness.rows(main.lvSearch).get(0));
		assertEquals(Languages.Language.LANG_TO, main.btnFrom.getTag());
		assertEquals(Languages.Language.LANG_FROM, main.btnTo.getTag());

		// Resetting the static field shows that the restarted screen takes its direction from the
		// saved preferences and not from LANG_TYPE.
		BaseActivity.LANG_TYPE = 1;
		MainActivity restarted = Harness.startMain();
		assertEquals("anne", Harness.rows(restarted.lvSearch).get(0));
		assertEquals(Languages.Language.LANG_TO, restarted.btnFrom.getTag());

		// Word 1 is a favourite in WORD_TABLE_NAME, but FavActivity opens in the swapped
		// direction, so its list stays empty until swap brings the first table back.
		new WordService(main, BaseActivity.WORD_TABLE_NAME).addToFav(1);
		FavActivity fav = Robolectric.buildActivity(FavActivity.class).setup().get();
		assertEquals(0, fav.lvSearch.getAdapter().getCount());
		fav.btnSwap.performClick();
		assertEquals(asList("apple"), Harness.rows(fav.lvSearch));
		assertEquals(Languages.Language.LANG_FROM, fav.btnFrom.getTag());
	}

	@Test
	public void tappingARowShowsTheWordAndBackCloses() throws Exception {
		DetailActivity detail = openDetail(Harness.startMain(), 0);
		assertEquals("apple", detail.tvLangFrom.getText().toString());
		assertEquals("elma", detail.tvLangTo.getText().toString());
		assertEquals("fruit", detail.tvSynonym.getText().toString());
		detail.btnBack.performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void favouritesAreAddedListedOpenedAndRemoved() throws Exception {
		// Row 2 is book, whose id 3 the favourites row must pass on in DETAIL_MODEL_ID.
		DetailActivity detail = openDetail(Harness.startMain(), 2);
		detail.btnStar.performClick();
		assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());

		FavActivity fav = Robolectric.buildActivity(FavActivity.class).setup().get();
		assertEquals(asList("book"), Harness.rows(fav.lvSearch));
		shadowOf(fav.lvSearch).performItemClick(0);
		assertEquals(3, shadowOf(fav).getNextStartedActivity().getIntExtra(BaseActivity.DETAIL_MODEL_ID, 0));

		// A long click must report itself handled and open a confirmation dialog; confirming
		// removes the word, and idling the looper lets the list refresh.
		assertTrue(fav.lvSearch.getOnItemLongClickListener().onItemLongClick(fav.lvSearch, null, 0, 0));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, fav.lvSearch.getAdapter().getCount());
	}

	@Test
	public void footerMovesBetweenScreensHighlightsTheCurrentOneAndHoldsTheAd() throws Exception {
		MainActivity main = Harness.startMain();
		// The ad view must sit as the first child of adLayout.
		assertTrue(((ViewGroup) main.findViewById(R.id.adLayout)).getChildAt(0) instanceof AdMogoLayout);
		int blue = main.getResources().getColor(R.color.c_jblue);
		// The footer button of the current screen has the c_jblue background.
		assertEquals(blue, ((ColorDrawable) main.footSearchButton.getBackground()).getColor());
		main.footFavButton.performClick();
		assertEquals(FavActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Going to favourites keeps the search screen alive, while going to the translate screen
		// finishes it.
		assertFalse(main.isFinishing());
		main.footSettingButton.performClick();
		assertEquals(HelpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.footGSearch.performClick();
		assertEquals(GSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());

		FavActivity fav = Robolectric.buildActivity(FavActivity.class).setup().get();
		assertEquals(blue, ((ColorDrawable) fav.footFavButton.getBackground()).getColor());
		fav.footSearchButton.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(fav).getNextStartedActivity().getComponent().getClassName());
		assertNotNull(Robolectric.buildActivity(HelpActivity.class).setup().get());
	}

	@Test
	public void wordServiceMatchesPrefixesAndKeepsFavouritesPerTable() throws Exception {
		MainActivity main = Harness.startMain();
		WordService words = new WordService(main, BaseActivity.WORD_TABLE_NAME);
		WordService words2 = new WordService(main, BaseActivity.WORD_TABLE_NAME_2);
		// An empty prefix becomes LIKE "%", which matches all 36 rows.
		assertEquals(36, words.search("").size());
		assertEquals(0, words.search("xyz").size());
		// Non-ASCII prefixes also match, here in WORD_TABLE_NAME_2.
		assertEquals(asList("köpek"), asList(words2.search("kö").get(0).langFrom));
		assertNull(words.getById(999));

		words.addToFav(5);
		// The repeated id is ignored and the unknown id 999 is stored but skipped by getFav, so
		// one favourite remains, and the other table's list stays empty.
		words.addToFav(5);
		words.addToFav(999);
		assertEquals(1, words.getFav().size());
		assertEquals(0, words2.getFav().size());
		// Removing from the other table leaves this table's favourite untouched.
		words2.removeFromFav(5);
		assertEquals("car", words.getFav().get(0).langFrom);
		words.removeFromFav(5);
		assertEquals(0, words.getFav().size());
	}
}
