/*
 * Holds one study session and turns it into a string map of request parameters through getStuff.
 */
package com.zaldenix.imooclib.data.model;

import java.util.HashMap;
import java.util.Map;

public class StudyRecord {

	public String endFlag;
	public int lessonId;
	public String lesson;
	public String startTime;
	public String endTime;
	public int uid;

	/**
	 * Builds eleven entries, with uid and lessonId as decimal strings. TestMode is fixed at "1"
	 * and the four test and score keys at "0". Null fields go in as null values.
	 */
	public Map<String, String> getStuff() {
		Map<String, String> map = new HashMap<>(11);
		map.put("uid", String.valueOf(uid));
		map.put("BeginTime", startTime);
		map.put("EndTime", endTime);
		map.put("Lesson", lesson);
		map.put("LessonId", String.valueOf(lessonId));
		map.put("EndFlg", endFlag);
		map.put("TestMode", "1");
		map.put("TestNumber", "0");
		map.put("TestWords", "0");
		map.put("UserAnswer", "0");
		map.put("Score", "0");

		return map;
	}
}
