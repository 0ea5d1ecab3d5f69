// Stand-in for Realm's io.realm.RealmMigration (real library cannot run here): called by Realm when
// the stored schema version is older than the configured one.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
