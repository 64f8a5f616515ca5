/*
 * Gallery adapter that draws each unit as a 240 by 300 pixel card with white text, grey except for
 * the selected one, which gets the highlight colour. setSelectItem records the position, saves it
 * with saveSelectUnit and redraws, so only that card is marked.
 */
package com.zalrino.wordproficient.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.zalrino.wordproficient.data.UnitInfo;
import com.zalrino.wordproficient.util.SharedPreferencesUtil;

import java.util.List;

/** One gallery card per unit; the selected card is marked and its position saved. */
public class UnitAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<UnitInfo> units;
	/**
	 * -1 matches no position, so no card is marked until setSelectItem runs; the saved selection
	 * is not read back here.
	 */
	private int selectItem = -1;

	public UnitAdapter(Activity activity, List<UnitInfo> units) {
		this.activity = activity;
		this.units = units;
	}

	public void setSelectItem(int position) {
		selectItem = position;
		SharedPreferencesUtil.saveSelectUnit(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return units.size();
	}

	@Override
	public Object getItem(int position) {
		return units.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView card = convertView == null ? new TextView(activity) : (TextView) convertView;
		card.setLayoutParams(new Gallery.LayoutParams(240, 300));
		card.setGravity(Gravity.CENTER);
		card.setText(units.get(position).getUnitName());
		card.setTextColor(Color.WHITE);
		// The background is set on every bind, so a recycled card drops an old highlight.
		card.setBackgroundColor(position == selectItem ? Color.parseColor("#0DB290") : Color.GRAY);
		return card;
	}
}
