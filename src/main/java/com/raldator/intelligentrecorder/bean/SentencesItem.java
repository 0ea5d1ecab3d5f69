package com.raldator.intelligentrecorder.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One recognised sentence from the sentences array: its text, begin and end times and channel id.
 * Gson maps these from snake_case keys, and the fields stay at 0 or null when a key is missing.
 */
public class SentencesItem {

	@SerializedName("end_time")
	private int endTime;

	@SerializedName("begin_time")
	private int beginTime;

	@SerializedName("text")
	private String text;

	@SerializedName("channel_id")
	private int channelId;

	public int getEndTime() {
		return endTime;
	}

	public int getBeginTime() {
		return beginTime;
	}

	public String getText() {
		return text;
	}

	public int getChannelId() {
		return channelId;
	}

}
