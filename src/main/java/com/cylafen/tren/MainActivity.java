/*
 * Lists dictionary words, lets the user search them and opens a detail screen for the chosen word.
 * On create, a database that checkDataBase reports as missing is created on a worker thread behind
 * a spinner dialog, and every word is then loaded through wordService. DictAdapter reads the
 * searchList field on each call, so pointing that field at a new list and setting the adapter
 * again refreshes the rows. Both the search button and the keyboard action start SearchTask. The
 * swap button changes the language direction and reloads all words.
 */
package com.cylafen.tren;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.admogo.AdMogoManager;
import com.cylafen.dict.common.Constants;
import com.cylafen.dict.common.DBHelper;
import com.cylafen.dict.holder.ViewHolder;
import com.cylafen.dict.model.WordModel;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * Word list backed by wordService. Searches run in the background, and messageHandler puts
 * their result in searchList and rebinds the list on the UI thread.
 */
public class MainActivity extends SearchActivity{

	// for listview
	DictAdapter dictAdapter;
	/**
	 * Holds the rows that are shown and clicked; it is null until a word set loads, and the
	 * adapter is only created once it is set.
	 */
	List<WordModel> searchList = null;
	/**
	 * Written by SearchTask on its worker thread and copied into searchList by the handler on the
	 * UI thread.
	 */
	List<WordModel> searchResult;
	@InjectView(R.id.lvSearch) ListView lvSearch;
	@InjectView(R.id.edtSearch) EditText edtSearch;
	@InjectView(R.id.btnBackGround) Button btnBackGround;
	@InjectView(R.id.btnSearch) Button btnSearch;
	@InjectView(R.id.progressbar_search)ProgressBar progressBar;
	@InjectView(R.id.no_result_text) TextView noResultTextView;
	Handler messageHandler;
	/**
	 * Exists only while the database is first being created; the handler cancels it once creation
	 * completes.
	 */
	ProgressDialog progressInitDialog;
	// for listview end
	@Override
	public void onPause(){
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		AdMogoManager.clear();
		super.onDestroy();

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		setFootButtonClickListener(1);
		edtSearch.setOnEditorActionListener(edtSearchonEditorActionListener);
		//for init data
		initMessageHandler();
		btnBackGround.setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						hideVirtualKeyboard();
					}
			});
		// When the database has to be created, the words are loaded later by the handler rather
		// than below.
		installDatabase();
		initWordService();
		// If the database already exists, all words load synchronously here; any failure leaves
		// searchList null and the list without an adapter.
		try {
			DBHelper dh = new DBHelper(this);
			if (dh.checkDataBase()) {
				searchList = this.wordService.getAll();
			}
		} catch (Exception e) {
		}
		//end init data
		
		if(searchList!=null){
			// Without words yet, the adapter is created later, when DB_INSTALL_COMLETE arrives.
			dictAdapter = new DictAdapter();
			lvSearch.setAdapter(dictAdapter);	
		}
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideVirtualKeyboard();
				progressBar.setVisibility(View.VISIBLE);
				Log.v("T", edtSearch.getText().toString().toUpperCase());
				// The query is read on the UI thread and passed to the task as its parameter.
				new SearchTask().execute(edtSearch.getText().toString());
			}
		});
		
		
		//listener
		btnSwap.setOnClickListener(btnSwapOnClickListener);
		lvSearch.setOnItemClickListener(listViewOnItemClickListener);
		initFlag();
		initAdLayout();
		activeButton(1);
	}
	
	/**
	 * Hides the soft keyboard tied to the search field's window; used by the background tap and
	 * the search button.
	 */
	private void hideVirtualKeyboard(){
		InputMethodManager imm = (InputMethodManager) btnBackGround.getContext().getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private void updateCommonUI(){
	}
	
	
	private void installDatabase() {
		final DBHelper dh = new DBHelper(this);

		// Only a missing database triggers the dialog and the background creation; otherwise this
		// method does nothing.
		if (!dh.checkDataBase()) {
			
			progressInitDialog = new ProgressDialog(this);
			progressInitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressInitDialog.setTitle(this.getString(R.string.load));
			progressInitDialog.setMessage(this.getString(R.string.prepare_data));
			progressInitDialog.setIndeterminate(false);
			// The dialog can be dismissed with back or its OK button, and neither stops the
			// creation thread.
			progressInitDialog.setCancelable(true);
			progressInitDialog.setButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					
				}
			});
			progressInitDialog.show();
			// Creation runs off the UI thread. A failure is only logged, no message is sent, and
			// the dialog stays until it is dismissed.
			new Thread() {
				public void run() {

					try {
						dh.createDataBase();

						Message m = Message.obtain();
						m.obj = DB_INSTALL_COMLETE;
						messageHandler.sendMessage(m);

					} catch (Exception ex) {
						Log.v(Constants.TAG, ex.getMessage());
						ex.printStackTrace();
					}
				}
			}.start();
		}
	}
	

	private void initMessageHandler() {
		messageHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// UPDATE_UI skips every branch, but updateCommonUI still runs for each message.
				if (!msg.obj.toString().equals(UPDATE_UI)) {
					
					if (msg.obj.toString().equals(SEARCH_COMPLETE)) {
						// Setting the same adapter again makes the list re-read searchList, now
						// SearchTask's result.
						searchList = searchResult;
						lvSearch.setAdapter(dictAdapter); // update data
						
						progressBar.setVisibility(View.INVISIBLE);
					} else if (msg.obj.toString().equals(PROGRESS_START)) {
						progressBar.setVisibility(View.VISIBLE);
						lvSearch.setClickable(true);
					} else if (msg.obj.toString().equals(PROGRESS_END)) {
						progressBar.setVisibility(View.GONE);
						lvSearch.setClickable(true);
					} else if (msg.obj.toString().equals(DB_INSTALL_COMLETE)) {
						// After a first install, the full word list loads, a new adapter is bound
						// and the install dialog closes.
						searchList = wordService.getAll();
						dictAdapter = new DictAdapter();
						lvSearch.setAdapter(dictAdapter);
						progressInitDialog.cancel();
					}
				}
				updateCommonUI();
			}
		};
	}
	
	
	
	private View.OnClickListener btnSwapOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Changes the language direction, rebuilds the word service for it and shows its full
			// word list, which drops any search result.
			changeLangType();
			initWordService();
			searchList = wordService.getAll();
			lvSearch.setAdapter(dictAdapter);
			initFlag();
		} 
	};
	
	TextView.OnEditorActionListener edtSearchonEditorActionListener = new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Any editor action starts a search of the field's text; returning false leaves the
			// event unconsumed.
			progressBar.setVisibility(View.VISIBLE);
			new SearchTask().execute(v.getText().toString());
			return false;
		}
	};
	
	
	AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// The position indexes searchList, which is the list the adapter displays when the
			// click happens.
			WordModel wm = searchList.get(position);
			Intent detailIntent = new Intent();
			detailIntent.setClass(getApplicationContext(), DetailActivity.class);
			Bundle localBundle = new Bundle();
			// Only the word's id is passed to the detail screen, under the DETAIL_MODEL_ID key.
			localBundle.putInt(DETAIL_MODEL_ID, wm.id);
			detailIntent.putExtras(localBundle);
			startActivity(detailIntent);
		}
	};
	
	/**
	 * Reads searchList on every call rather than holding a copy, so it follows whichever list the
	 * field points to.
	 */
	class DictAdapter extends BaseAdapter {

		LayoutInflater inflater;
		ViewHolder holder;

		@Override
		public int getCount() {
			return searchList.size();
		}

		@Override
		public Object getItem(int position) {
			return searchList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so they change whenever the list is replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 
			inflater = LayoutInflater.from(getApplicationContext());
			ViewHolder holder;
			// A row is inflated only when none is recycled; its two text views are kept in a
			// ViewHolder in the row's tag, so reused rows skip the lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item, null);
				holder = new ViewHolder();
				TextView tvLangFrom = convertView.findViewById(R.id.tvLangFrom);
				TextView tvLangTo = convertView.findViewById(R.id.tvLangTo);
				holder.tvLangFrom = tvLangFrom;
				holder.tvLangTo = tvLangTo;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				WordModel tempWm = searchList.get(position);
				holder.tvLangFrom.setText(tempWm.langFrom);
				if(tempWm.langTo.length()>50){
					holder.tvLangTo.setText(tempWm.langTo.substring(0, 49));
				}else{
					holder.tvLangTo.setText(tempWm.langTo);
				}
			} catch (Exception e) {

			}
			return convertView;
		}

	}
	/* nested class */
	private class SearchTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Without a non-null query, nothing is searched and no message is posted.
			if (params.length > 0 && params[0] != null) {
				// The search runs on the worker thread, and its result waits in searchResult until
				// the handler moves it into searchList.
				searchResult = wordService.search(params[0]);
				Message m = Message.obtain();
				m.obj = SEARCH_COMPLETE;
				messageHandler.sendMessage(m);
			}
			return null;
		}
	}



}
