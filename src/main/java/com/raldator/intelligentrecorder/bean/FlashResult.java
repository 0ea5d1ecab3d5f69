package com.raldator.intelligentrecorder.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the nested flash_result object: total duration, latency, a completion flag and the
 * list of recognised sentences. It has no setters, so only deserialisation fills it.
 */
public class FlashResult {

	@SerializedName("duration")
	private int duration;

	@SerializedName("sentences")
	private List<SentencesItem> sentences;

	@SerializedName("latency")
	private int latency;

	@SerializedName("completed")
	private boolean completed;

	public int getDuration() {
		return duration;
	}

	public List<SentencesItem> getSentences() {
		return sentences;
	}

	public int getLatency() {
		return latency;
	}

	public boolean isCompleted() {
		return completed;
	}

}
