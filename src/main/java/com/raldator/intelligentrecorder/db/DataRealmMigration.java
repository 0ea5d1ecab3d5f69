package com.raldator.intelligentrecorder.db;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * Realm migration that only fetches the schema and changes nothing, whatever the old and new
 * versions.
 */
public class DataRealmMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        realm.getSchema();
    }
}
