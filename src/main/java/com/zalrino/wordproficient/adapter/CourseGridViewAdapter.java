/*
 * Adapter that gives each course a full-width, centred TextView 150 pixels tall showing its name.
 * setEditionDatas replaces the list and redraws the grid. A tap saves the course ID to
 * preferences, opens UnitSelectActivity with that ID as the "CourseID" extra, and finishes the
 * hosting activity.
 */
package com.zalrino.wordproficient.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrino.wordproficient.activity.UnitSelectActivity;
import com.zalrino.wordproficient.data.CourseInfo;
import com.zalrino.wordproficient.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/** The course grid: tapping a course saves it and opens its units, closing course selection. */
public class CourseGridViewAdapter extends BaseAdapter {
	/**
	 * Must be an Activity, since a tap casts it in order to finish the screen.
	 */
	private final Context context;
	/**
	 * Starts empty, so getCount is 0 until setEditionDatas supplies a list.
	 */
	private List<CourseInfo> courses = new ArrayList<CourseInfo>();

	public CourseGridViewAdapter(Context context) {
		this.context = context;
	}

	public void setEditionDatas(List<CourseInfo> courses) {
		this.courses = courses;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return courses.size();
	}

	@Override
	public Object getItem(int position) {
		return courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as is, but its text, layout and click listener are all reset
		// below, so it never keeps the previous course.
		TextView tv = convertView == null ? new TextView(context) : (TextView) convertView;
		final CourseInfo course = courses.get(position);
		tv.setText(course.getCourseName());
		tv.setGravity(Gravity.CENTER);
		// The 150 is in pixels, since LayoutParams take raw pixel sizes.
		tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferencesUtil.saveCourseId(course.getCourseID());
				Intent intent = new Intent(context, UnitSelectActivity.class);
				intent.putExtra("CourseID", course.getCourseID());
				context.startActivity(intent);
				((Activity) context).finish();
			}
		});
		return tv;
	}
}
