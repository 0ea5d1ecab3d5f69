// Stand-in for Realm's io.realm.RealmResults (real library cannot run here): an unmodifiable
// snapshot of the rows a RealmQuery matched.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    private final List<E> rows;

    RealmResults(List<E> rows) { this.rows = rows; }

    @Override public E get(int index) { return rows.get(index); }

    @Override public int size() { return rows.size(); }
}
