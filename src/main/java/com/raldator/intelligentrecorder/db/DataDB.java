/*
 * Realm record that pairs a recording's file path with its text. insertForDB writes one such
 * record in its own transaction.
 */
package com.raldator.intelligentrecorder.db;

import io.realm.Realm;
import io.realm.RealmObject;

public class DataDB extends RealmObject {
    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getText() {
        // Null and empty text both come back as "", so callers never get null.
        return (text == null || text.isEmpty()) ?"":text;
    }

    public void setText(String text) {
        this.text = text;
    }

    private String text;

    /**
     * Opens and commits its own transaction, so it must not run inside an open write transaction
     * on the same Realm. With no primary key, repeated calls for one path add duplicate rows.
     */
    public static void insertForDB(final Realm realm, final String path, final String text) {

            DataDB entity = new DataDB();
            entity.setFilePath(path);
            entity.setText(text);
        realm.beginTransaction();
            realm.insert(entity);
        realm.commitTransaction();
    }

}
