/*
 * Shows one word with its translation and synonym and lets the user save it as a favourite, hear
 * it spoken and page through example sentences. onCreate loads the word by the intent's id and
 * wires the buttons. When the stored example setting is on, it starts ExampleTask. The task fills
 * exampleList off the UI thread and posts EXAMPLE_COMPLETE to exampleHandler. The handler hides
 * the spinner and shows the first example or a toast. indexExample is the page shown; prev and
 * next move it and fillExampleTextView redraws.
 */
package com.cylafen.tren;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylafen.dict.model.Example;
import com.cylafen.dict.model.ExampleService;
import com.cylafen.dict.model.WordModel;
import com.cylafen.utils.Config;

import java.util.List;

import roboguice.inject.InjectView;

public class DetailActivity extends BaseActivity {

	@InjectView(R.id.btnBack)
	Button btnBack;
	@InjectView(R.id.btnStar)
	Button btnStar;
	@InjectView(R.id.btnSound)
	Button btnSound;
	@InjectView(R.id.btnNext)
	ImageButton btnNext;
	@InjectView(R.id.btnPrev)
	ImageButton btnPrev;
	@InjectView(R.id.tvLangFrom)
	TextView tvLangFrom;
	@InjectView(R.id.tvLangTo)
	TextView tvLangTo;
	@InjectView(R.id.tvSynonym)
	TextView tvSynonym;
	@InjectView(R.id.tvPageNo)
	TextView tvPageNo;
	@InjectView(R.id.tvExample)
	TextView tvExample;
	@InjectView(R.id.pbExample)
	ProgressBar pbExample;
	@InjectView(R.id.cbExample)
	CheckBox cbExample;
	@InjectView(R.id.progressSound)
	ProgressBar progressSound;
	@InjectView(R.id.layoutExample)
	RelativeLayout layoutExample;

	WordModel detailWord;

	private static String K_EXAMPLE = "k_example";
	Config config;
	int indexExample = 0;
	List<Example> exampleList;
	int configShowExample = 1;
	Handler exampleHandler;
	private static String EXAMPLE_COMPLETE = "example_complete";
	private static String EXAMPLE_ERROR = "example_error";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_view);

		// A missing id falls back to 0; initWordService runs before the lookup so the table
		// matches the saved direction.
		int id = getIntent().getIntExtra(DETAIL_MODEL_ID, 0);
		initWordService();
		detailWord = wordService.getById(id);
		progressSound.setVisibility(View.INVISIBLE);

		// Assigned before any SpeechTask can run, since the task posts its outcome here; both
		// outcomes hide the sound spinner and an error also shows a toast.
		soundMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (msg.obj.equals(SOUND_DOWNLOAD_COMPLETE)) {
					progressSound.setVisibility(View.INVISIBLE);
				} else if (msg.obj.equals(SOUND_DOWNLOAD_ERROR)) {
					progressSound.setVisibility(View.INVISIBLE);
					Toast.makeText(DetailActivity.this,
							getString(R.string.play_sound_error), Toast.LENGTH_LONG)
							.show();
				}

			}
		};
		pbExample.setVisibility(View.GONE);
		pbExample.setIndeterminate(false);
		// The text views are filled only when the lookup found a row; an empty synonym keeps the
		// layout's own text.
		if (detailWord != null) {

			tvLangFrom.setText(detailWord.langFrom);
			tvLangTo.setText(detailWord.langTo);
			if (!TextUtils.isEmpty(detailWord.synonym))
				tvSynonym.setText(detailWord.synonym);

		}

		btnBack.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				DetailActivity.this.finish();
			}
		});

		btnStar.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				wordService.addToFav(detailWord.id);
				Toast.makeText(DetailActivity.this,
						R.string.success_add_to_fav, Toast.LENGTH_SHORT).show();
			}
		});

		btnSound.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {

				try {
					// The spinner is shown only after the URL is built, so an encoding failure
					// leaves nothing visible.
					String url = getPlayUrl(detailWord.langFrom);
					progressSound.setVisibility(View.VISIBLE);
					new SpeechTask().execute(url);
				} catch (Exception e) {

				}

			}
		});

		initAdLayout();

		exampleHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (msg.obj.equals(EXAMPLE_COMPLETE)) {
					pbExample.setVisibility(View.GONE);
					pbExample.setIndeterminate(false);

					// A null or empty list counts as failure and keeps the example area hidden.
					if (exampleList == null || exampleList.size() == 0) {
						Toast.makeText(DetailActivity.this,
								getString(R.string.example_error),
								Toast.LENGTH_SHORT).show();
						layoutExample.setVisibility(View.GONE);
					} else {
						layoutExample.setVisibility(View.VISIBLE);

						fillExampleTextView();
					}

				}
			}
		};

		// 5 matches no footer screen, so every footer button navigates and finishes this screen.
		setFootButtonClickListener(5);

		btnNext.setOnClickListener(btnExampleNavOnClickListener);
		btnPrev.setOnClickListener(btnExampleNavOnClickListener);

		config = Config.getConfig();

		layoutExample.setVisibility(View.GONE);
		if (config.getCon(this, K_EXAMPLE, true)) {
			pbExample.setVisibility(View.VISIBLE);
			pbExample.setIndeterminate(true);
			cbExample.setChecked(true);
			new ExampleTask().execute();
		} else {
			cbExample.setChecked(false);
		}

		// Attached only after the initial setChecked above, so restoring the box does not start a
		// second fetch or rewrite the setting.
		cbExample.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each check fetches again; unchecking hides the area, saves the choice and resets
				// to the first example.
				if (isChecked) {
					pbExample.setVisibility(View.VISIBLE);
					pbExample.setIndeterminate(true);
					config.setCon(DetailActivity.this, K_EXAMPLE, true);
					new ExampleTask().execute();
				} else {
					layoutExample.setVisibility(View.GONE);
					config.setCon(DetailActivity.this, K_EXAMPLE, false);
					indexExample = 0;
				}
			}

		});

	}

	/**
	 * Renders the example at indexExample as HTML with a label such as 2/5 for index 1 of five; an
	 * empty list changes nothing.
	 */
	private void fillExampleTextView() {
		if (exampleList != null && exampleList.size() > 0) {
			Example example = exampleList.get(indexExample);
			tvExample.setText(Html.fromHtml(example.toString()));

			tvPageNo.setText(new StringBuilder().append(indexExample + 1)
					.append("/").append(exampleList.size()));
		}
	}

	private android.view.View.OnClickListener btnExampleNavOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnPrev:
				// Prev stops at 0 and next at size - 1, keeping the index in range: with three
				// examples next moves 0, 1, 2 and then does nothing.
				if (indexExample > 0) {
					indexExample--;
					fillExampleTextView();
				}
				break;
			case R.id.btnNext:
				if (indexExample < exampleList.size() - 1) {
					indexExample++;
					fillExampleTextView();
				}
				break;
			}
		}
	};

	/**
	 * LANG_TYPE selects the source code and the opposite code as destination, sent with the word
	 * and its translation; the handler reads exampleList only after this message arrives.
	 */
	private class ExampleTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... uri) {

			exampleList = new ExampleService().getExampleAPI(
					detailWord.langFrom, Languages.Language.getShortNameByType(LANG_TYPE),
					Languages.Language.getOtherShortNameByType(LANG_TYPE),
					detailWord.langTo);

			Message msg = Message.obtain();
			msg.obj = DetailActivity.EXAMPLE_COMPLETE;

			exampleHandler.sendMessage(msg);
			return null;
		}
	}
}
