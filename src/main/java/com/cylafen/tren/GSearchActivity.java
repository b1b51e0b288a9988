/*
 * Translates the typed text in the background and shows the result as a main translation, an
 * optional transliteration, dictionary entries or related words. A search click hides the result
 * area and starts TranslateTask with the text and both language short names. The task stores the
 * raw result in currentJsonString and posts SEARCH_COMPLETE or SEARCH_UNCOMPLETE to
 * soundMessageHandler. On the UI thread the handler parses and shows the result and saves it in
 * preferences under "json-string", and onResume renders that saved copy again. Each speak checkbox
 * builds a speech request and shows a spinner until a sound message restores it.
 */
package com.cylafen.tren;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylafen.dict.common.ITranslate;
import com.cylafen.dict.common.Translate;
import com.cylafen.dict.model.Dict;
import com.cylafen.dict.model.Sentence;
import com.cylafen.dict.model.TranslateResult;

import java.net.URLEncoder;
import java.util.ArrayList;

import roboguice.inject.InjectView;

public class GSearchActivity extends SearchActivity implements View.OnClickListener {
	/**
	 * Performs the network translation inside TranslateTask; the string it returns is what
	 * setOutputText parses.
	 */
	ITranslate translator = new Translate();
	private static byte[] mWordBuffer;
	private static int mWordCount;
	private static ArrayList<Integer> mWordIndices;
	/**
	 * Format template whose first placeholder takes a language short name and whose second takes
	 * the URL-encoded text to speak.
	 */
	public static String GOOGLE_API_URL = "http://translate.google.com/translate_tts?ie=UTF-8&&tl=%s&&q=%s";
	/**
	 * Passes the result between threads: TranslateTask writes it before posting SEARCH_COMPLETE,
	 * and the handler reads it when that message arrives.
	 */
	protected String currentJsonString;
	@InjectView(R.id.scroll_view)
	private ScrollView mScrollView;
	@InjectView(R.id.text_dict)
	private TextView mTextDict;
	@InjectView(R.id.dict_word)
	private TextView mDictWord;
	@InjectView(R.id.panel_dict)
	private LinearLayout mPanelDict;
	@InjectView(R.id.btnBackGround)
	Button btnBackGround;
	@InjectView(R.id.btnSearch)
	Button btnSearch;
	@InjectView(R.id.edtSearch)
	EditText edtSearch;
	@InjectView(R.id.text_to)
	TextView tvTextTo;
	@InjectView(R.id.translit_word)
	TextView tvTranslitWord;
	@InjectView(R.id.btn_translate_tts_speak)
	CheckBox btn_translate_tts_speak;
	@InjectView(R.id.btn_dict_tts_speak)
	CheckBox btn_dict_tts_speak;
	@InjectView(R.id.translate_tts_loading)
	ProgressBar translate_tts_loading;
	@InjectView(R.id.dict_tts_loading)
	ProgressBar dict_tts_loading;
	@InjectView(R.id.progress_bar)
	ProgressBar mProgressBar;
	private static final int LANGUAGE_DIALOG_ID = 1;
	private static final int ABOUT_DIALOG_ID = 2;
	private boolean mDoTranslate = true;

	/**
	 * Shared by both speak checkboxes and branched on view id. The dictionary button speaks the
	 * dictionary word in the source language, and the translation button speaks the translated
	 * text in the target language.
	 */
	private View.OnClickListener btnSpeakOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The current languages are read from the tags of btnFrom and btnTo at click time.
			Languages.Language from = (Languages.Language) btnFrom.getTag();
			Languages.Language to = (Languages.Language) btnTo.getTag();
			String fromShortName = from.getShortName();
			String toShortName = to.getShortName();
			switch (v.getId()) {
			case R.id.btn_dict_tts_speak:
				try {

					// UTF-8 URL encoding makes the text fit in the query; for example, "good day"
					// becomes "good+day".
					String url = String.format(GOOGLE_API_URL, fromShortName,
							URLEncoder.encode(mDictWord.getText().toString(),
									"UTF-8"));

					// The checkbox stays hidden behind its spinner until the handler gets a
					// sound-complete or sound-error message and calls showSoundButton.
					btn_dict_tts_speak.setVisibility(View.GONE);
					dict_tts_loading.setVisibility(View.VISIBLE);
					new SpeechTask().execute(url);
				} catch (Exception e) {
					Toast.makeText(GSearchActivity.this,
							getString(R.string.play_sound_error),
							Toast.LENGTH_LONG).show();
				}

				break;
			case R.id.btn_translate_tts_speak:
				try {
					String url = String.format(GOOGLE_API_URL, toShortName,
							URLEncoder.encode(tvTextTo.getText().toString(),
									"UTF-8"));

					btn_translate_tts_speak.setVisibility(View.GONE);
					translate_tts_loading.setVisibility(View.VISIBLE);
					new SpeechTask().execute(url);
				} catch (Exception e) {
					Toast.makeText(GSearchActivity.this,
							getString(R.string.translation_failed),
							Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Selects the parser in setOutputText: 0 picks the first JSON converter, and any other value,
	 * including this 1, picks the V2 converter.
	 */
	private int TRANSLATE_TYPE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gsearch);
		setFootButtonClickListener(4);
		btnSwap.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		btn_translate_tts_speak.setOnClickListener(btnSpeakOnClickListener);
		btn_dict_tts_speak.setOnClickListener(btnSpeakOnClickListener);
		// Creates the handler that TranslateTask and the sound messages post to; both speak
		// checkboxes above share one listener.
		initSoundMessageHandler();
		initAdLayout();
		activeButton(4);

	}

	@Override
	public void onClick(View v) {
		// Search and swap are the only views routed here; clicks on any other view are ignored.
		if (v == btnSearch) {
			maybeTranslate();
		} else if (v == btnSwap) {
			// Swapping makes the old target language the source and puts the last translation into
			// the input, so the next search translates it back.
			Languages.Language newFrom = (Languages.Language) btnTo.getTag();
			Languages.Language newTo = (Languages.Language) btnFrom.getTag();
			edtSearch.setText(tvTextTo.getText().toString());
			setNewLanguage(newFrom, true, false);
			setNewLanguage(newTo, false, true);
			edtSearch.requestFocus();
		}

	}

	/**
	 * Does nothing when the input is empty or mDoTranslate is false. Otherwise it hides the old
	 * result until the new one is rendered.
	 */
	private void maybeTranslate() {
		if (mDoTranslate && !TextUtils.isEmpty(edtSearch.getText().toString())) {
			mScrollView.setVisibility(View.GONE);
			doTranslate();
		}
	}

	private void doTranslate() {
		// Both speak buttons are shown again before the new request, and the progress bar stays
		// visible until the handler receives the task's outcome.
		btn_dict_tts_speak.setVisibility(View.VISIBLE);
		btn_translate_tts_speak.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		// The argument order (text, source, target) must match the indices that TranslateTask
		// reads.
		new TranslateTask().execute(edtSearch.getText().toString(),
				((Languages.Language) btnFrom.getTag()).getShortName(),
				((Languages.Language) btnTo.getTag()).getShortName());
	}

	private void initSoundMessageHandler() {
		// Runs on the UI thread, so view changes for both speech and translation results happen
		// here; messages are told apart by comparing msg.obj with the shared constants.
		soundMessageHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// A finished sound download and a failed one are handled the same way: both
				// restore the speak buttons.
				if (msg.obj.equals(SOUND_DOWNLOAD_COMPLETE)) {
					showSoundButton();
				} else if (msg.obj.equals(SOUND_DOWNLOAD_ERROR)) {
					showSoundButton();
				}else if(msg.obj.equals(SEARCH_COMPLETE)){
					mProgressBar.setVisibility(View.INVISIBLE);
					Toast.makeText(GSearchActivity.this, getString(R.string.found_translation), Toast.LENGTH_SHORT).show();
					
					setOutputText(currentJsonString);
					// The saved copy lets onResume show the same result after the activity comes
					// back.
					getPrefs(GSearchActivity.this).edit().putString("json-string", currentJsonString).commit();
				} else if (msg.obj.equals(SEARCH_UNCOMPLETE)) {
					mProgressBar.setVisibility(View.INVISIBLE);
					Toast.makeText(GSearchActivity.this, getString(R.string.translation_failed), Toast.LENGTH_SHORT).show();
				}

			}

		};

	}
	/**
	 * Parses a raw result and fills the views; it is called both with fresh results and with the
	 * saved string from onResume.
	 */
	private void setOutputText(String jsonString){
		// An exception at any step ends the method silently, leaving the views as far as they were
		// already updated.
		try {
		TranslateResult tr;
		if(TRANSLATE_TYPE==0)
		{
		 tr = convertJsonStringToTranslateResult(jsonString);
		}
		else
		{
		 tr = convertJsonStringToTranslateResultV2(jsonString);
		}
		Sentence mainSen=null;
		// The result area is made visible again only when parsing produced an object.
		if (tr != null) {
			mScrollView.setVisibility(View.VISIBLE);
		}
		
		
		// sentences
		if (tr.sentences.size() > 0) {
			// Only the first sentence is shown, and its original text replaces the input.
			mainSen = tr.sentences.get(0);
			tvTextTo.setText(mainSen.trans);
			this.edtSearch.setText(mainSen.orig);
			// When the first sentence has no transliteration, the row is hidden and cleared so no
			// earlier value stays on screen.
			if(mainSen.translit != null){
				tvTranslitWord.setVisibility(View.VISIBLE);
				tvTranslitWord.setText(tr.sentences.get(0).translit);
			}else{
				tvTranslitWord.setVisibility(View.GONE);
				tvTranslitWord.setText("");
			}
		}
		// dictionary
		if (tr.dicts.size() > 0) {
			// Each dictionary entry adds two lines, its part of speech and then its terms; for
			// example, two entries give four lines.
			mPanelDict.setVisibility(View.VISIBLE);
			if (mainSen != null) {
				// The dictionary word is the first sentence's original text, which is also what
				// the dictionary speak button reads.
				mDictWord.setText(mainSen.orig);
			}
			StringBuilder sb = new StringBuilder();
			for (Dict d : tr.dicts) {
				sb.append(d.pos).append("\n");
				sb.append(d.terms).append("\n");
			}
			mTextDict.setText(sb.toString());
		} else {
			// With no dictionary entries the panel is hidden, unless the related words below show
			// it again.
			mPanelDict.setVisibility(View.GONE);
		}

		// show related words if applicable
		if (tr.relationWords.size() > 0) {
			// Related words replace any dictionary text in the same panel, each followed by a
			// comma; for example, "a" and "b" give "a,b,".
			mPanelDict.setVisibility(View.VISIBLE);
			StringBuilder sb = new StringBuilder();
			for (String s : tr.relationWords) {
				sb.append(s).append(",");
			}
			mTextDict.setText(sb.toString());
		}
		} catch (Exception e) {
		}
	}

	/**
	 * Restores both speak checkboxes and hides both spinners, whichever of the two requests
	 * finished.
	 */
	private void showSoundButton() {
		btn_dict_tts_speak.setVisibility(View.VISIBLE);
		dict_tts_loading.setVisibility(View.GONE);
		btn_translate_tts_speak.setVisibility(View.VISIBLE);
		translate_tts_loading.setVisibility(View.GONE);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Languages come from the "from" and "to" preferences, with DEFAULT_FROM and DEFAULT_TO
		// when those are not set.
		SharedPreferences prefs = getPrefs(this);
		Languages.Language from = Languages.Language.findLanguageByShortName(prefs
				.getString("from", DEFAULT_FROM));
		updateButton(btnFrom, from, false);
		Languages.Language to = Languages.Language.findLanguageByShortName(prefs
				.getString("to", DEFAULT_TO));
		updateButton(btnTo, to, true);
		// The last successful result is rendered again from preferences.
		String jsonString = prefs.getString("json-string","");
		setOutputText(jsonString);
		// Re-enables searching each time the activity resumes.
		mDoTranslate = true;
	}

	/**
	 * Reports through soundMessageHandler instead of onPostExecute: SEARCH_COMPLETE on success,
	 * SEARCH_UNCOMPLETE on any exception. Its params, read on the UI thread, are the text and the
	 * source and target short names.
	 */
	private class TranslateTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Starts empty and is returned without use, since results travel through the handler.
			String jsonString = "";
			
			try {
				String fromShortName = params[1];
				String toShortName = params[2];
				 String word = params[0];
				jsonString =   translator.translate(
						word, fromShortName, toShortName);
				 // A null result is turned into an exception so it takes the same failure path as
				 // any other error.
				 if(jsonString==null) throw new Exception(getString(R.string.translation_failed));
				 
				 Message m= Message.obtain();
				 m.obj=SEARCH_COMPLETE;
				 // Stored before the message is sent, so the handler finds a result already in
				 // place when it handles SEARCH_COMPLETE.
				 currentJsonString = jsonString;
			     soundMessageHandler.sendMessage(m);
			} catch (Exception e) {
				Message m= Message.obtain();
				 m.obj=SEARCH_UNCOMPLETE;
			     soundMessageHandler.sendMessage(m);
			}
			return jsonString;
		}
	}

}
