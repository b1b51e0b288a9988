/*
 * Checks the word detail screen against the local DictServer: sound playback, paging through
 * example sentences, the remembered examples checkbox, the direction-dependent speech URL and
 * ExampleService itself. Each test starts the search screen first so the database is copied, then
 * opens DetailActivity for a word id and waits until the examples spinner is gone.
 */
package com.cylafen.tren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cylafen.dict.common.Constants;
import com.cylafen.dict.model.Example;
import com.cylafen.dict.model.ExampleService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	@Before
	public void setUp() throws Exception {
		Harness.useStandInServers();
		Harness.startMain();
	}

	/** The detail screen of a word of words (English→Turkish), its examples fetched. */
	private DetailActivity detail(int id) throws InterruptedException {
		// The word id travels in the DETAIL_MODEL_ID extra, the same key that the favourites list
		// sets on a tapped row.
		Intent intent = new Intent().putExtra(BaseActivity.DETAIL_MODEL_ID, id);
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		// Waits on the spinner because the examples arrive from a background fetch.
		Harness.waitUntil(() -> detail.pbExample.getVisibility() == View.GONE);
		return detail;
	}

	@Test
	public void soundButtonPlaysTheWordOrShowsTheError() throws Exception {
		String url = Constants.GOOGLE_API_URL + "apple";
		// Media info is registered only for apple's URL, so only that word can be prepared; the
		// second word has none, and its click must end in the error toast.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
		DetailActivity apple = detail(1);
		apple.btnSound.performClick();
		Harness.waitUntil(() -> apple.progressSound.getVisibility() == View.INVISIBLE);
		assertEquals(DataSource.toDataSource(url), shadowOf(apple.mediaPlayer).getDataSource());
		assertTrue(apple.mediaPlayer.isPlaying());

		DetailActivity bird = detail(2);
		bird.btnSound.performClick();
		Harness.waitUntil(() -> bird.progressSound.getVisibility() == View.INVISIBLE);
		assertEquals("The word could not be played", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void examplesShowOneAtATimeOrTheToast() throws Exception {
		DetailActivity apple = detail(1);
		assertEquals(View.VISIBLE, apple.layoutExample.getVisibility());
		assertEquals("1/2", apple.tvPageNo.getText().toString());
		assertTrue(apple.tvExample.getText().toString().contains("apple"));
		apple.btnNext.performClick();
		// Two clicks on Next from page 1 of 2 still show 2/2, so paging stops at the last page and
		// does not wrap; the two Prev clicks check the first page the same way.
		apple.btnNext.performClick();
		assertEquals("2/2", apple.tvPageNo.getText().toString());
		apple.btnPrev.performClick();
		apple.btnPrev.performClick();
		assertEquals("1/2", apple.tvPageNo.getText().toString());

		DetailActivity bird = detail(2);
		// A word without examples shows this toast and hides the examples panel.
		assertEquals("No example sentences found", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, bird.layoutExample.getVisibility());
	}

	@Test
	public void examplesCheckboxIsRemembered() throws Exception {
		DetailActivity first = detail(1);
		first.cbExample.setChecked(false);
		assertEquals(View.GONE, first.layoutExample.getVisibility());

		// A fresh screen reads the unchecked box back and fetches nothing, leaving exampleList
		// null until the box is ticked again.
		DetailActivity next = detail(1);
		assertFalse(next.cbExample.isChecked());
		assertNull(next.exampleList);
		next.cbExample.setChecked(true);
		Harness.waitUntil(() -> next.layoutExample.getVisibility() == View.VISIBLE);
		assertEquals("1/2", next.tvPageNo.getText().toString());
	}

	@Test
	public void speechUrlAndExamplesFollowTheDirection() throws Exception {
		DetailActivity detail = detail(1);
		// LANG_TYPE is static, so setting it changes the URL choice of the screen that is already
		// open; 2 selects GOOGLE_API_URL2, and spaces are escaped as +.
		BaseActivity.LANG_TYPE = 2;
		assertEquals(Constants.GOOGLE_API_URL2 + "iyi+geceler", detail.getPlayUrl("iyi geceler"));
		BaseActivity.LANG_TYPE = 1;
		assertEquals(Constants.GOOGLE_API_URL + "good+day", detail.getPlayUrl("good day"));

		List<Example> examples = new ExampleService().getExampleAPI("kitap", "tr", "en", "book");
		assertEquals(2, examples.size());
		for (Example example : examples) {
			assertTrue(example.sentence.contains("kitap"));
			assertTrue(example.translation.contains("book"));
		}
		// Pointing EXAMPLE_URL at an address the test expects to fail makes the service return
		// null; Harness restores the URL in the next test's setUp.
		Constants.EXAMPLE_URL = "http://127.0.0.1:1/examples";
		assertNull(new ExampleService().getExampleAPI("book", "en", "tr", "kitap"));
	}
}
