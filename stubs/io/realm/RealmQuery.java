// Stand-in for Realm's io.realm.RealmQuery (real library cannot run here): equality filters on
// named fields, checked by reflection against the rows read from the store's files.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> clazz;
    private final Map<Field, Object> equals = new LinkedHashMap<>();

    RealmQuery(Realm realm, Class<E> clazz) { this.realm = realm; this.clazz = clazz; }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        equals.put(field(fieldName), value);
        return this;
    }

    /**
     * Returns a list fixed at the moment of the call, unlike Realm, whose RealmResults are live
     * and reflect later writes to the store.
     */
    public RealmResults<E> findAll() {
        List<E> out = new ArrayList<>();
        for (E row : realm.readRows(clazz)) if (matches(row)) out.add(row);
        return new RealmResults<>(out);
    }

    public E findFirst() {
        for (E row : realm.readRows(clazz)) if (matches(row)) return row;
        return null;
    }

    private boolean matches(E row) {
        try {
            for (Map.Entry<Field, Object> e : equals.entrySet())
                if (!Objects.equals(e.getKey().get(row), e.getValue())) return false;
            return true;
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private Field field(String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) { }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }
}
