package com.raldator.intelligentrecorder.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Top-level Gson response of a speech-to-text request: a status code, a message, a task id, a
 * plain result string and the nested FlashResult holding the sentences. Fields absent from the
 * JSON stay null or 0.
 */
public class VoiceToTextBean {

	@SerializedName("result")
	private String result;

	@SerializedName("flash_result")
	private FlashResult flashResult;

	@SerializedName("task_id")
	private String taskId;

	@SerializedName("message")
	private String message;

	@SerializedName("status")
	private int status;

	public String getResult() {
		return result;
	}

	public FlashResult getFlashResult() {
		return flashResult;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getMessage() {
		return message;
	}

	public int getStatus() {
		return status;
	}

}
