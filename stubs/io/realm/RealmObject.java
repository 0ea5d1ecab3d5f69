// Stand-in for Realm's io.realm.RealmObject (real library needs a Gradle bytecode transformer and
// native code): plain base class for models kept by this small file-backed store.
package io.realm;

public abstract class RealmObject implements RealmModel {}
