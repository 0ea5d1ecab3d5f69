// Stand-in for Realm's io.realm.RealmSchema (real library cannot run here): the store keeps rows
// as JSON, so there is no schema to change; a migration only receives this.
package io.realm;

public class RealmSchema {
    RealmSchema() { }
}
