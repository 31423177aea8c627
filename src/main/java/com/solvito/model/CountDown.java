/*
 * Serializable pair of a class id and a date string, printed together by toString.
 */
package com.solvito.model;

import java.io.Serializable;

public class CountDown implements Serializable {

	/**
	 * 用于保存课程的下一课是否是直播课的标志 和直播课的播放时间
	 */
	private static final long serialVersionUID = -8134885067240678459L;
	public int mClassId;
	/**
	 * Kept as raw text; nothing in this class parses or validates it.
	 */
	public String mDate; // 1990/1/1 0:0:0

	// "TeacherList": null,
	// "LessonDate": "2015/6/9 8:01:00",
	// "LessonID": 468633,
	// "LessonName": "2015/6/9 8:01:00直播课"
	// , "VideoID": ""

	@Override
	public String toString() {
		return "mClassId = " + mClassId + ", mDate = " + mDate;
	}
}
