/*
 * Gives the dictionary screens shared behaviour: footer navigation and highlighting, the ad
 * banner, the language direction, word lookup and sound playback. The direction lives in the
 * static LANG_TYPE. initLangType loads it from preferences, and changeLangType flips and saves it.
 * initWordService reads it to pick the word table, and getPlayUrl reads it to pick the speech
 * language. SpeechTask replaces the shared mediaPlayer and reports back through
 * soundMessageHandler. Two static parsers turn translation JSON, in object or nested-array form,
 * into a TranslateResult.
 */
package com.cylafen.tren;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.admogo.AdMogoLayout;
import com.cylafen.dict.common.Constants;
import com.cylafen.dict.model.Dict;
import com.cylafen.dict.model.Sentence;
import com.cylafen.dict.model.TranslateResult;
import com.cylafen.dict.model.WordService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class BaseActivity extends RoboActivity {

	public static String DETAIL_MODEL_ID = "DETAIL_MODEL_ID";
	
	public static String WORD_TABLE_NAME = "words";
	public static String WORD_TABLE_NAME_2 = "words2";
	WordService wordService;

	public static String SOUND_DOWNLOAD_COMPLETE = "SOUND_DOWNLOAD_COMPLETE";
	public static String SOUND_DOWNLOAD_ERROR = "SOUND_DOWNLOAD_ERROR";

	/**
	 * Static, so all screens share one direction; it is saved under Constants.LANG_TYPE and
	 * reloaded by initLangType.
	 */
	public static int LANG_TYPE = 1; // 1=EN 2=TR
	public static final String DEFAULT_FROM = Languages.Language.LANG_FROM.getShortName();
	public static final String DEFAULT_TO = Languages.Language.LANG_TO.getShortName();
	public MediaPlayer mediaPlayer;

	public Handler soundMessageHandler;

	@InjectView(R.id.footFav)
	ImageButton footFavButton;
	@InjectView(R.id.footSearch)
	ImageButton footSearchButton;
	@InjectView(R.id.footSetting)
	ImageButton footSettingButton;
	@InjectView(R.id.footGSearch)
	ImageButton footGSearch;

	/**
	 * Looks up adLayout in the current content view, so setContentView must run first; the ad
	 * fills the width and is centred.
	 */
	protected void initAdLayout() {

		RelativeLayout adLayout = findViewById(R.id.adLayout);

		// we need this layout to display the ad
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		// now create the new Ad view
		AdMogoLayout adMogoLayout = new AdMogoLayout(this,
				"YOUR_ADMOGO_APP_ID", true);

		// add it to the layout we created
		adLayout.addView(adMogoLayout, layoutParams);

	}

	/**
	 * current names the calling screen: 1 search, 2 favourites, 3 help, 4 the other search screen.
	 * Tapping that screen's own button does nothing. The other buttons start their screen, and the
	 * search button always finishes the caller. The favourites button keeps the caller only when
	 * current is 1, and the help and other-search buttons only when current is -1. DetailActivity
	 * passes 5, so every button navigates away and closes it.
	 */
	protected void setFootButtonClickListener(final int current) {
		footSearchButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (current != 1) {
					Intent intent = new Intent();
					intent.setClass(BaseActivity.this, MainActivity.class);
					startActivity(intent);
					Log.v(Constants.TAG, "FINISH");
					BaseActivity.this.finish();
				}
			}
		});

		footFavButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (current != 2) {
					Intent intent = new Intent();
					intent.setClass(BaseActivity.this, FavActivity.class);
					startActivity(intent);
					if (current != 1) {
						BaseActivity.this.finish();
					}

				}
			}
		});

		footSettingButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (current != 3) {
					Intent intent = new Intent();
					intent.setClass(BaseActivity.this, HelpActivity.class);
					startActivity(intent);
					if (current != -1) {
						BaseActivity.this.finish();
					}

				}
			}
		});

		footGSearch.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (current != 4) {
					Intent intent = new Intent();
					intent.setClass(BaseActivity.this, GSearchActivity.class);
					startActivity(intent);
					if (current != -1) {
						BaseActivity.this.finish();
					}

				}
			}
		});

	}

	public void allTransparent() {

		footSearchButton.setBackgroundColor(Color.TRANSPARENT);
		footGSearch.setBackgroundColor(Color.TRANSPARENT);
		footFavButton.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Clears the search, other-search and favourites backgrounds, then highlights index 1, 2 or 4.
	 * Any other index, such as 3, leaves all three cleared, and the setting button is never
	 * touched.
	 */
	public void activeButton(int index) {
		allTransparent();

		if (index == 2) {
			footFavButton
					.setBackgroundColor(getResources().getColor(R.color.c_jblue));
		} else if (index == 1) {
			footSearchButton
					.setBackgroundColor(getResources().getColor(R.color.c_jblue));
		} else if (index == 4) {
			footGSearch.setBackgroundColor(getResources().getColor(R.color.c_jblue));
		}
	}

	/**
	 * Toggles between 1 and 2 and saves the value so the next initLangType returns it; callers
	 * must rebuild wordService themselves, as FavActivity's swap does.
	 */
	protected void changeLangType() {
		if (LANG_TYPE == 1) {
			LANG_TYPE = 2;
		} else if (LANG_TYPE == 2) {
			LANG_TYPE = 1;
		}

		SharedPreferences settings = getSharedPreferences(
				Constants.SETTING_LANG_TYPE, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(Constants.LANG_TYPE, BaseActivity.LANG_TYPE);
		editor.commit();
	}

	/**
	 * Reloads LANG_TYPE first, so a change saved by another screen is picked up: 1 selects the
	 * words table and any other value selects words2.
	 */
	protected void initWordService() {
		initLangType();
		if (LANG_TYPE == 1) {
			wordService = new WordService(this, WORD_TABLE_NAME);
		} else {
			wordService = new WordService(this, WORD_TABLE_NAME_2);
		}
	}

	protected void initLangType() {
		SharedPreferences settings = getSharedPreferences(
				Constants.SETTING_LANG_TYPE, MODE_PRIVATE);
		BaseActivity.LANG_TYPE = settings.getInt(Constants.LANG_TYPE, 1);

	}

	/**
	 * Parses the nested-array form. [0][0] holds the sentence as four strings, passed in the same
	 * order as trans, orig, translit and src_translit in the object parser. [1] lists [pos,
	 * [terms]] pairs, and [5][0][2] holds related words. A bad dictionary or related-word block is
	 * skipped silently. A JSONException in the sentence part is printed and leaves an empty
	 * result.
	 */
	public static TranslateResult convertJsonStringToTranslateResultV2(
			String result) throws JSONException {
		TranslateResult translateResult = new TranslateResult();

		try {
			JSONArray jsonArray = new JSONArray(result);

			// sentence
			JSONArray rootArray = jsonArray.getJSONArray(0);
			JSONArray sentenceArray = rootArray.getJSONArray(0);
			Sentence sentence = new Sentence(sentenceArray.getString(0),
					sentenceArray.getString(1), sentenceArray.getString(2),
					sentenceArray.getString(3));

			translateResult.sentences.add(sentence);

			// dict
			try {

				JSONArray dictionary = jsonArray.getJSONArray(1);
				if (dictionary != null) {
					for (int i = 0; i < dictionary.length(); i++) {
						JSONArray arr = dictionary.getJSONArray(i);
						Dict dict = new Dict();
						dict.pos = arr.getString(0);

						JSONArray termArray = arr.getJSONArray(1);
						// join writes JSON text, so the quotes are stripped afterwards:
						// ["big","large"] becomes big, a newline, then large.
						dict.terms = termArray.join("\n");
						dict.terms = dict.terms.replace("\"", "");
						translateResult.dicts.add(dict);
					}
				}
			} catch (Exception e) {

			}

			// add relation word
			try {
				// Related words exist only from index 5, so shorter arrays have none; a word equal
				// to the first sentence's translation is skipped so the shown translation is not
				// listed twice.
				if (jsonArray.length() >= 6) {
					// other relationship

					JSONArray relateWordsRegion = jsonArray.getJSONArray(5);

					JSONArray tempArray = relateWordsRegion.getJSONArray(0);
					if (tempArray.length() >= 3) {
						JSONArray relateWords = tempArray.getJSONArray(2);

						for (int i = 0; i < relateWords.length(); i++) {
							JSONArray relateWord = relateWords.getJSONArray(i);

							if (!relateWord.getString(0).equals(
									translateResult.sentences.get(0).trans)) {
								translateResult.relationWords.add(relateWord
										.getString(0));
							}
						}
					}

				}

			} catch (Exception e) {

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return translateResult;
	}

	/**
	 * Encodes the word as UTF-8 and appends it to the Turkish speech URL when LANG_TYPE is 2, else
	 * the English one; "good day" ends the URL as q=good+day.
	 */
	protected String getPlayUrl(String word)
			throws UnsupportedEncodingException {

		if (LANG_TYPE == 2) {
			return new StringBuilder(Constants.GOOGLE_API_URL2).append(
					URLEncoder.encode(word, "UTF-8")).toString();
		} else {
			return new StringBuilder(Constants.GOOGLE_API_URL).append(
					URLEncoder.encode(word, "UTF-8")).toString();
		}

	}

	/**
	 * Parses the object form. Without a sentences key an empty result is returned. Each sentence
	 * must carry trans, orig, translit and src_translit, or getString throws JSONException to the
	 * caller. Dict entries are read only when present and get the same quote stripping as the
	 * array parser.
	 */
	public static TranslateResult convertJsonStringToTranslateResult(
			String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		TranslateResult translateResult = new TranslateResult();
		if (jsonObject.has("sentences")) {
			JSONArray jsonSentences = jsonObject.getJSONArray("sentences");
			for (int i = 0; i < jsonSentences.length(); i++) {
				JSONObject o = jsonSentences.getJSONObject(i);
				Sentence s = new Sentence(o.getString("trans"),
						o.getString("orig"), o.getString("translit"),
						o.getString("src_translit"));
				translateResult.sentences.add(s);
			}
		} else {
			return translateResult;
		}
		if (jsonObject.has("dict")) {
			JSONArray jsonDict = jsonObject.getJSONArray("dict");
			for (int i = 0; i < jsonDict.length(); i++) {
				JSONObject o = jsonDict.getJSONObject(i);
				Dict dict = new Dict();
				dict.pos = o.getString("pos");
				dict.terms = o.getJSONArray("terms").join("\n");
				dict.terms = dict.terms.replace("\"", "");
				translateResult.dicts.add(dict);
			}
		} else {
			return translateResult;
		}

		return translateResult;
	}

	@Override
	protected void onDestroy() {
		// Frees the player left by the last SpeechTask together with the screen.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	/**
	 * prepare() blocks while the audio is fetched, so this runs off the UI thread;
	 * soundMessageHandler must be set before execute because both outcomes post to it.
	 */
	class SpeechTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... uri) {

			// The previous player is freed first, so only the latest one is held.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			try {
				mediaPlayer.setDataSource(uri[0]);
				mediaPlayer.prepare();

				mediaPlayer.start();

				// Sent after start(), so COMPLETE means playback has begun, not ended.
				Message msg = Message.obtain();
				msg.obj = SOUND_DOWNLOAD_COMPLETE;
				soundMessageHandler.sendMessage(msg);

			} catch (Exception e) {

				// Every setup or playback failure maps to this one message, so the screen only
				// learns that playback failed.
				Message msg = Message.obtain();
				msg.obj = SOUND_DOWNLOAD_ERROR;
				soundMessageHandler.sendMessage(msg);

			}
			return null;
		}
	}
}
