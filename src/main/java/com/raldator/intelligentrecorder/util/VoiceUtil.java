/*
 * Posts the raw bytes of a recording to the configured speech service and joins the sentences in
 * its JSON answer into one text, one per line. start() shows the wait dialog and runs the upload
 * and parsing on a new thread. It then returns to the main looper to hide the dialog and either
 * store the text with DataDB or report an error. Exceptions, a missing or non-success answer, and
 * an empty result all end in onError, and nothing is stored in those cases.
 */
package com.raldator.intelligentrecorder.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.raldator.intelligentrecorder.base.BaseActivity;
import com.raldator.intelligentrecorder.bean.SentencesItem;
import com.raldator.intelligentrecorder.bean.VoiceToTextBean;
import com.raldator.intelligentrecorder.db.DataDB;
import com.raldator.zh.bafenyilib.config.BFYConfig;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Sends a recording to the speech recognizer set in the config (voiceUrl, voiceAppKey,
 * voiceToken) and stores the text it answers.
 */
public class VoiceUtil {
    /**
     * The status the answer must carry for its sentences to be used.
     */
    public static final int STATUS_SUCCESS = 20000000;

    public interface IResultCallback {
        void onSuccess();

        void onError(String errorMsg);
    }

    /**
     * The request runs off the main thread behind the wait dialog; the text is stored and the
     * callback runs on the main thread.
     */
    public static void start(BaseActivity activity, Realm realm, String filePath, IResultCallback callback) {
        activity.showDialog(activity, "正在转文字…");
        // Bound to the main looper, so the result is handled on the UI thread.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String text = null;
            String error = null;
            try {
                VoiceToTextBean bean = request(filePath);
                if (bean == null || bean.getStatus() != STATUS_SUCCESS) {
                    error = "转文字失败：" + (bean == null ? "无结果" : bean.getMessage());
                } else {
                    StringBuilder builder = new StringBuilder();
                    if (bean.getFlashResult() != null && bean.getFlashResult().getSentences() != null) {
                        for (SentencesItem item : bean.getFlashResult().getSentences()) {
                            // A newline goes only between sentences: A and B give "A\nB".
                            if (builder.length() > 0) builder.append('\n');
                            builder.append(item.getText());
                        }
                    }
                    text = builder.toString().trim();
                    // A success with no sentences, or only blank ones, is reported as an error.
                    if (text.isEmpty()) error = "没有识别到文字";
                }
            } catch (Exception e) {
                // Any exception, whether network, file or JSON parsing, gets this one message.
                error = "网络连接失败，请稍后重试";
            }
            // Final copies for the lambda, since text and error are reassigned above.
            String result = text;
            String message = error;
            main.post(() -> {
                activity.hideDialog();
                if (message != null) {
                    callback.onError(message);
                } else {
                    // The insert runs on the main thread rather than the worker, because a Realm
                    // instance may only be used on the thread that opened it.
                    DataDB.insertForDB(realm, filePath, result);
                    callback.onSuccess();
                }
            });
        }).start();
    }

    private static VoiceToTextBean request(String filePath) throws Exception {
        // The app key is URL-encoded; voiceUrl is used as given. format=mp3 declares the body's
        // format.
        String url = BFYConfig.getOtherParamsForKey("voiceUrl", "")
                + "?appkey=" + URLEncoder.encode(BFYConfig.getOtherParamsForKey("voiceAppKey", ""), "UTF-8") + "&format=mp3";
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        // Up to 10 s to connect and 120 s to wait for the answer.
        connection.setReadTimeout(120000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        connection.setRequestProperty("X-NLS-Token", BFYConfig.getOtherParamsForKey("voiceToken", ""));
        // The file is streamed in chunks rather than loaded whole. Closing the output stream
        // completes the request body before the response is read.
        try (InputStream file = new FileInputStream(filePath); OutputStream out = connection.getOutputStream()) {
            copy(file, out);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // A status of 400 or more reads the error body instead, so a JSON error answer still
        // parses into a bean with its message.
        try (InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
            copy(in, body);
        } finally {
            connection.disconnect();
        }
        // An empty body makes Gson return null, which start() reports as no result.
        return new Gson().fromJson(body.toString(StandardCharsets.UTF_8.name()), VoiceToTextBean.class);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Loops until read returns -1; 0 also ends it, which read(byte[]) returns only for an
        // empty buffer.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
    }
}
