// Stand-in for Realm's io.realm.DynamicRealm (real library cannot run here): what a RealmMigration
// gets while the store is being upgraded.
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(RealmSchema schema) { this.schema = schema; }

    public RealmSchema getSchema() { return schema; }
}
