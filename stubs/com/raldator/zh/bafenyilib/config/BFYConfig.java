// Stand-in for the maker SDK's remote config (not served, no server here): the values come from
// the app's assets/bfy_config.json, overlaid key by key by <files dir>/bfy_config.json, which a
// run can edit. The file is read again whenever it changes.
package com.raldator.zh.bafenyilib.config;

import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BFYConfig {
    public static final String FILE_NAME = "bfy_config.json";
    private static JsonObject config;
    private static long loadedStamp = -1;
    private static List<String> moreAppPics = new ArrayList<>();

    public static File localFile() {
        return new File(Utils.getApp().getFilesDir(), FILE_NAME);
    }

    /** The whole config: defaults from the assets with the local file's keys on top. */
    public static synchronized JsonObject get() {
        File local = localFile();
        long stamp = local.exists() ? local.lastModified() * 31 + local.length() : 0;
        if (config != null && stamp == loadedStamp) return config;
        JsonObject merged;
        try (Reader reader = new InputStreamReader(Utils.getApp().getAssets().open(FILE_NAME), StandardCharsets.UTF_8)) {
            merged = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            merged = new JsonObject();
        }
        if (local.exists()) {
            try {
                JsonObject override = JsonParser.parseString(new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : override.entrySet()) {
                    if (entry.getValue().isJsonObject() && merged.has(entry.getKey()) && merged.get(entry.getKey()).isJsonObject()) {
                        for (Map.Entry<String, JsonElement> inner : entry.getValue().getAsJsonObject().entrySet()) {
                            merged.getAsJsonObject(entry.getKey()).add(inner.getKey(), inner.getValue());
                        }
                    } else {
                        merged.add(entry.getKey(), entry.getValue());
                    }
                }
            } catch (Exception ignored) {
                // An unreadable local file leaves the defaults in force.
            }
        }
        config = merged;
        loadedStamp = stamp;
        return config;
    }

    public static String getString(String key, String defValue) {
        JsonElement value = get().get(key);
        return value == null || value.isJsonNull() ? defValue : value.getAsString();
    }

    public static String getOtherParamsForKey(String key, String defValue) {
        JsonObject params = get().getAsJsonObject("otherParams");
        JsonElement value = params == null ? null : params.get(key);
        return value == null || value.isJsonNull() ? defValue : value.getAsString();
    }

    public static String getAdServer() {
        return getString("adServer", "");
    }

    /** The more-app pictures fetched last by BFYRequest.getMoreAppPic. */
    public static synchronized List<String> getMoreAppPics() {
        return moreAppPics;
    }

    public static synchronized void setMoreAppPics(List<String> pics) {
        moreAppPics = pics;
    }

    /** The pictures the config lists now. */
    public static List<String> readMoreAppPics() {
        List<String> pics = new ArrayList<>();
        if (get().has("moreAppPics")) {
            for (JsonElement element : get().getAsJsonArray("moreAppPics")) pics.add(element.getAsString());
        }
        return pics;
    }
}
