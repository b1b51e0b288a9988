/*
 * Exercises GSearchActivity, the online translation screen, against DictServer: word and sentence
 * results, the error path, swapping the direction, speech playback and the two static reply
 * parsers on BaseActivity. Each translation clicks search and waits until mProgressBar is
 * invisible again, which marks the end of the background request.
 */
package com.cylafen.tren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.cylafen.dict.common.Constants;
import com.cylafen.dict.model.TranslateResult;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

	@Before
	public void setUp() throws Exception {
		Harness.useStandInServers();
	}

	private GSearchActivity screen() {
		return Robolectric.buildActivity(GSearchActivity.class).setup().get();
	}

	private String text(GSearchActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private void translate(GSearchActivity screen, String text) throws InterruptedException {
		screen.edtSearch.setText(text);
		screen.btnSearch.performClick();
		// Relies on the progress bar turning invisible after success and after failure alike.
		Harness.waitUntil(() -> screen.mProgressBar.getVisibility() == View.INVISIBLE);
	}

	@Test
	public void translatesWordsAndSentences() throws Exception {
		GSearchActivity screen = screen();
		translate(screen, "apple");
		assertEquals("elma", text(screen, R.id.text_to));
		// A word reply fills the dictionary panel with the part of speech and then one term per
		// line, each line ending in a newline.
		assertEquals("noun\nelma\n", text(screen, R.id.text_dict));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.panel_dict).getVisibility());
		screen.edtSearch.setText("");
		// An empty search keeps the previous result showing and never starts the progress bar.
		screen.btnSearch.performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.scroll_view).getVisibility());
		assertEquals(View.INVISIBLE, screen.mProgressBar.getVisibility());

		translate(screen, "book");
		// For book the panel shows its terms separated by commas, with a trailing comma, unlike
		// the line form shown for apple.
		assertEquals("defter,ayırtmak,", text(screen, R.id.text_dict));

		translate(screen, "cold tea");
		assertEquals("soğuk çay", text(screen, R.id.text_to));
		assertEquals("soguk cay", text(screen, R.id.translit_word));
		// A sentence reply brings a transliteration but no dictionary part, so the panel is gone.
		assertEquals(View.GONE, screen.findViewById(R.id.panel_dict).getVisibility());

		// With the URL unreachable, the screen must show the toast and hide the result area.
		Constants.TRANSLATE_URL = "http://127.0.0.1:1/translate";
		translate(screen, "apple");
		assertEquals("Translation failed", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, screen.findViewById(R.id.scroll_view).getVisibility());
	}

	@Test
	public void swapTranslatesBackAndTheLastReplyComesBack() throws Exception {
		GSearchActivity screen = screen();
		translate(screen, "apple");
		// Swap moves the translation into the input and flips the buttons; searching again then
		// translates it back.
		screen.btnSwap.performClick();
		assertEquals("elma", screen.edtSearch.getText().toString());
		assertEquals(Languages.Language.LANG_TO, screen.btnFrom.getTag());
		screen.btnSearch.performClick();
		Harness.waitUntil(() -> text(screen, R.id.text_to).equals("apple"));
		assertEquals("apple", text(screen, R.id.text_to));

		// A new screen shows the last reply and the flipped direction, so both outlast the first
		// screen.
		GSearchActivity again = screen();
		assertEquals("apple", text(again, R.id.text_to));
		assertEquals(Languages.Language.LANG_TO, again.btnFrom.getTag());
	}

	@Test
	public void speakButtonsPlaySourceAndTranslation() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<GSearchActivity> controller = Robolectric.buildActivity(GSearchActivity.class).setup();
		GSearchActivity screen = controller.get();
		translate(screen, "apple");
		screen.btn_dict_tts_speak.performClick();
		Harness.waitUntil(() -> screen.btn_dict_tts_speak.getVisibility() == View.VISIBLE);
		// GOOGLE_API_URL is a format string that takes the language code first and the text
		// second.
		assertEquals(DataSource.toDataSource(String.format(GSearchActivity.GOOGLE_API_URL, "en", "apple")),
				shadowOf(screen.mediaPlayer).getDataSource());
		MediaPlayer first = screen.mediaPlayer;
		screen.btn_translate_tts_speak.performClick();
		Harness.waitUntil(() -> screen.btn_translate_tts_speak.getVisibility() == View.VISIBLE);
		assertEquals(DataSource.toDataSource(String.format(GSearchActivity.GOOGLE_API_URL, "tr", "elma")),
				shadowOf(screen.mediaPlayer).getDataSource());
		// The first player must be released before the second is used, and destroying the activity
		// releases the current one.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		controller.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(screen.mediaPlayer).getState());
	}

	@Test
	public void parsersReadBothForms() throws Exception {
		// In the array form, index 0 holds the sentences, 1 the dictionary with terms joined by
		// newlines, and 5 the related words; the nulls between them are skipped.
		TranslateResult full = BaseActivity.convertJsonStringToTranslateResultV2(
				"[[[\"koşmak\",\"run\",\"kosmak\",\"run\"]],[[\"verb\",[\"koşmak\",\"çalıştırmak\"]]],null,null,null,"
						+ "[[\"run\",0,[[\"koşmak\"],[\"çalıştırmak\"]]]]]");
		assertEquals("run", full.sentences.get(0).orig);
		assertEquals("koşmak\nçalıştırmak", full.dicts.get(0).terms);
		assertEquals(1, full.relationWords.size());

		// A reply with sentences only leaves the other two lists empty.
		TranslateResult plain = BaseActivity.convertJsonStringToTranslateResultV2("[[[\"su\",\"water\",\"su\",\"water\"]]]");
		assertEquals(1, plain.sentences.size());
		assertEquals(0, plain.dicts.size() + plain.relationWords.size());
		// A sentence with fewer than four fields is dropped without an exception.
		TranslateResult broken = BaseActivity.convertJsonStringToTranslateResultV2("[[[\"su\"]]]");
		assertEquals(0, broken.sentences.size());

		// The object form uses the keys sentences and dict, with terms as an array.
		TranslateResult object = BaseActivity.convertJsonStringToTranslateResult(
				"{\"sentences\":[{\"trans\":\"su\",\"orig\":\"water\",\"translit\":\"\",\"src_translit\":\"\"}],"
						+ "\"dict\":[{\"pos\":\"noun\",\"terms\":[\"su\"]}]}");
		assertEquals("su", object.sentences.get(0).trans);
		assertEquals("noun", object.dicts.get(0).pos);
		try {
			// In the object form a missing field must throw JSONException, unlike the array form.
			BaseActivity.convertJsonStringToTranslateResult("{\"sentences\":[{\"trans\":\"su\"}]}");
			throw new AssertionError("a missing key must throw");
		} catch (JSONException expected) {
		}
	}
}
