package com.zalrino.wordproficient.dao;

import android.content.Context;

import com.zalrino.wordproficient.data.UnitInfo;
import com.zalrino.wordproficient.util.Session;
import com.zalrino.wordproficient.util.SharedPreferencesUtil;

import java.util.List;

public class UnitInfoDataProcess {
	public UnitInfoDataProcess(Context context) {
	}

	/** The units held in the Session for the current course, or null. */
	@SuppressWarnings("unchecked")
	public List<UnitInfo> getUnitInfoList() {
		return (List<UnitInfo>) Session.getSession().get(SharedPreferencesUtil.GetCourseId());
	}
}
