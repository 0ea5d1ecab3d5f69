package com.raldator.intelligentrecorder.application;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.raldator.intelligentrecorder.db.DataRealmMigration;
import com.raldator.zh.bafenyilib.BFYMethod;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Sets up the utilities, the default Realm and the SDK. SplashActivity polls isInit, which turns
 * true once the SDK has its config.
 */
public class App extends Application {
    public static boolean isInit;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .name("recorder.realm")
                .schemaVersion(1)
                .migration(new DataRealmMigration())
                .build());
        BFYMethod.init(this, () -> isInit = true);
    }
}
