/*
 * Binds MainPageEntry items to main-screen rows. Each row gets a fixed icon, the entry's text with
 * the "_new" marker removed, and a "new" badge. One shared click listener on every row's layout
 * passes the clicked view to the hosting MainActivity.
 */
package com.zalmetec.models;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.api.MainPageEntry;
import com.mangdo.surahrahman.R;
import com.zalmetec.recipes.MainActivity;

import java.util.ArrayList;

public class MainScreenAdapter extends BaseAdapter {
	
	private ArrayList<MainPageEntry> entities = null;
	private Context context = null;

	public MainScreenAdapter(ArrayList<MainPageEntry> entity, Context con) {
		context = con;
		entities = entity;
	}

	public int getCount() {
		return entities == null ? 0 : entities.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		// The context given to the constructor must be a MainActivity, or a click throws
		// ClassCastException.
		public void onClick(View v) {
			((MainActivity) context).OnMainItemClick(v);
		}
	};

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = RelativeLayout.inflate(
					context,
					context.getResources().getIdentifier("catrow", "layout",
							context.getPackageName()), null);
		}

		ImageView rowImageView = (ImageView) convertView
				.findViewById(R.id.rowIconImage);
		TextView rowText = (TextView) convertView.findViewById(R.id.rowText);
		RelativeLayout rowlayout = (RelativeLayout) convertView
				.findViewById(R.id.rowLayout);
		MainPageEntry entity = entities.get(position);
		// The listener sits on the inner rowLayout, so the view passed to OnMainItemClick is that
		// layout, not the tagged row.
		rowlayout.setOnClickListener(clickListener);
		ImageView newTag = (ImageView) convertView
				.findViewById(R.id.rowNewTag);
		
		// The check is case-insensitive, so "Surah_NEW" shows the badge. Both branches set
		// visibility because a recycled row keeps its previous state.
		if (entity.getValString().toLowerCase().contains("_new")) {
			newTag.setVisibility(View.VISIBLE);
		} else {
			newTag.setVisibility(View.INVISIBLE);
		}

		try {
			// Every row uses the same drawable; a failure is only logged and leaves the row
			// without its icon.
			rowImageView.setImageResource(R.drawable.main_list_icon);
		} catch (Exception e) {
			Log.e("Main Images", "Erroe");

		}
		// Only these three spellings are removed, so a name containing "_nEw" shows the badge but
		// keeps the marker in its text.
		String tex = entity.getValString().replace("_new", "")
				.replace("_NEW", "").replace("_New", "");

		rowText.setText(tex);

		convertView.setTag(entity);
		return convertView;

	}

}
