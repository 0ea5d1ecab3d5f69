// Stand-in for the maker SDK's requests (not served): the more-app pictures are read from the
// local config (BFYConfig) off the main thread, and the answer comes back on the main thread.
package com.raldator.zh.bafenyilib.request;

import android.os.Handler;
import android.os.Looper;

import com.raldator.zh.bafenyilib.config.BFYConfig;

import java.util.List;

public class BFYRequest {

    public interface MoreAppPicCallBack {
        void onResult(boolean success, List<String> data);
    }

    public static void getMoreAppPic(MoreAppPicCallBack callBack) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<String> pics = BFYConfig.readMoreAppPics();
            BFYConfig.setMoreAppPics(pics);
            main.post(() -> callBack.onResult(true, pics));
        }).start();
    }
}
