/*
 * Lists the favourite words for the current language direction and lets the user open, remove or
 * swap them. getFavList reloads favList from wordService and resets the adapter. Removal and swap
 * both go through it, so DictAdapter reads the fresh list. The swap button flips and saves
 * LANG_TYPE, rebuilds wordService on the other table and reloads. A tap opens DetailActivity with
 * the word's id, and a long press asks for confirmation before removing.
 */
package com.cylafen.tren;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cylafen.dict.holder.ViewHolder;
import com.cylafen.dict.model.WordModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import roboguice.inject.InjectView;

public class FavActivity extends SearchActivity {

	@InjectView(R.id.lvSearch)
	ListView lvSearch;
	@InjectView(R.id.tvNoFav)
	TextView tvNoResultText;

	@InjectView(R.id.button_swap)
	Button btnSwap;

	List<WordModel> favList;
	DictAdapter dictAdapter;

	ArrayList<Integer> idArray = new ArrayList<Integer>();
	JSONArray jsonIdArray;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fav_view);

		// 2 marks this as the favourites screen, so its own footer button does nothing and
		// activeButton(2) highlights it.
		setFootButtonClickListener(2);

		dictAdapter = new DictAdapter();

		initWordService();
		getFavList();

		initFlag();

		lvSearch.setOnItemClickListener(listViewOnItemClickListener);
		lvSearch.setOnItemLongClickListener(listViewOnItemLongClickListener);
		activeButton(2);

		btnSwap.setOnClickListener(btnSwapOnClickListener);
	}

	private void getFavList() {
		favList = wordService.getFav();
		// Setting the adapter again makes the list redraw from the new favList.
		lvSearch.setAdapter(dictAdapter);

	}

	/**
	 * position indexes favList as last drawn; the word is removed by its id and the list reloaded.
	 */
	private void removeFromFavList(int position) {
		WordModel w = favList.get(position);
		wordService.removeFromFav(w.id);
		getFavList();
	}

	private android.view.View.OnClickListener btnSwapOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Order matters: the saved direction must change before initWordService reads it, so
			// the favourites come from the other table.
			changeLangType();
			initWordService();
			getFavList();

			initFlag();
		}
	};

	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			WordModel wm = favList.get(position);

			Intent detailIntent = new Intent();
			detailIntent.setClass(getApplicationContext(),
					DetailActivity.class);
			Bundle localBundle = new Bundle();
			// Only the id is passed; DetailActivity looks the word up again in the table for the
			// saved direction.
			localBundle.putInt(BaseActivity.DETAIL_MODEL_ID, wm.id);

			detailIntent.putExtras(localBundle);
			startActivity(detailIntent);

		}
	};

	private android.widget.AdapterView.OnItemLongClickListener listViewOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			new AlertDialog.Builder(FavActivity.this)
					.setTitle(getString(R.string.remove))
					.setMessage(getString(R.string.removeconfirm))
					.setNegativeButton(R.string.no, null)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									removeFromFavList(position);
									getFavList();
								}
							}).show();

			// true consumes the long press, so no item click follows it.
			return true;
		}
	};

	class DictAdapter extends BaseAdapter {

		LayoutInflater inflater;
		ViewHolder holder;

		@Override
		public int getCount() {
			return favList.size();
		}

		@Override
		public Object getItem(int position) {
			return favList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns the row position as the id; the click handlers find the word through favList
			// positions, not this value.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row carries its ViewHolder in the view tag, so the text views are looked
			// up only when a row is first inflated.
			inflater = LayoutInflater.from(FavActivity.this
					.getApplicationContext());

			if (convertView == null) {

				convertView = inflater.inflate(R.layout.list_item, null);

				// Create holder
				holder = new ViewHolder();
				TextView tvLangFrom = convertView
						.findViewById(R.id.tvLangFrom);

				TextView tvLangTo = convertView
						.findViewById(R.id.tvLangTo);
				
				

				holder.tvLangFrom = tvLangFrom;
				holder.tvLangTo = tvLangTo;

				// Save holder into the tag of Row
				convertView.setTag(holder);
			} else {

				// Recycle existing view;
				// Get holder back...much faster than inflate
				holder = (ViewHolder) convertView.getTag();
			}

			// A binding error is swallowed, leaving a recycled row with its previous text.
			try {
				WordModel wordModel = favList.get(position);
				holder.tvLangFrom.setText(wordModel.langFrom);
				holder.tvLangTo.setText(wordModel.langTo);

			}

			catch (Exception e) {

			}

			return convertView;
		}

	}

}
