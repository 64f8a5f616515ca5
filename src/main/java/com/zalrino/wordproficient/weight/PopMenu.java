/*
 * Each showAsDropDown call builds a new ListView and PopupWindow over the items collected so far
 * with addItem, sized to the given width and as tall as its content. A tap first dismisses the
 * popup and then hands the tapped position to the listener set beforehand, if any, so the listener
 * may open another popup without this one still showing.
 */
package com.zalrino.wordproficient.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

/** A drop-down list under an anchor that reports the tapped item's index and closes. */
public class PopMenu {
	public interface OnItemClickListener {
		void onItemClick(int index);
	}

	private final ArrayList<String> items = new ArrayList<String>();
	private OnItemClickListener listener;

	public void addItem(String item) {
		items.add(item);
	}

	public void clearItems() {
		items.clear();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void showAsDropDown(View anchor, Context context, int width) {
		ListView list = new ListView(context);
		list.setBackgroundColor(Color.DKGRAY);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		// The last argument makes the popup focusable, so while shown it takes key and touch focus
		// from the screen under it.
		final PopupWindow popup = new PopupWindow(list, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popup.dismiss();
				// Without a listener a tap only closes the popup; the position equals the index in
				// items because the adapter shows them in list order.
				if (listener != null) {
					listener.onItemClick(position);
				}
			}
		});
		popup.showAsDropDown(anchor);
	}
}
