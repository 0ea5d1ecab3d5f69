// Stand-in for Realm's io.realm.RealmSchema (real library cannot run here): the names of the model
// classes that have rows in the store.
package io.realm;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

public class RealmSchema {
    private final Set<String> names;

    RealmSchema(Set<String> names) { this.names = Collections.unmodifiableSet(new TreeSet<>(names)); }

    public boolean contains(String className) { return names.contains(className); }

    public Set<String> getAll() { return names; }
}
