// Stand-in for Realm's io.realm.RealmModel (the real library needs its Gradle bytecode transformer
// and Android-only native code, which cannot run here): marker for classes kept in the store.
package io.realm;

public interface RealmModel {}
