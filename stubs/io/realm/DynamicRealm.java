// Stand-in for Realm's io.realm.DynamicRealm (real library cannot run here): what a RealmMigration
// gets while the store is being upgraded; exposes the stored schema and version.
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema;
    private final long version;

    DynamicRealm(RealmSchema schema, long version) { this.schema = schema; this.version = version; }

    public RealmSchema getSchema() { return schema; }

    public long getVersion() { return version; }
}
