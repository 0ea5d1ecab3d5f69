// Stand-in for Realm's io.realm.Realm (the real library needs its Gradle bytecode transformer and
// Android-only native libraries, so it cannot run here). A small object store: the rows of each
// model class live as a Gson JSON array in <filesDir>/<config name>/<SimpleName>.json, and the
// schema version in <filesDir>/<config name>/version.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Unlike Realm, each getDefaultInstance call builds a new object with no close and no thread
 * check, and a migration gets an empty schema, so nothing it changes reaches the stored rows.
 */
public class Realm {
    private static final Object LOCK = new Object();
    private static final Gson GSON = new Gson();
    private static final String VERSION_FILE = "version";
    private static final Set<String> checkedDirs = new HashSet<>();
    private static Context appContext;
    private static RealmConfiguration defaultConfig;

    private final File dir;
    private final long schemaVersion;
    private Map<Class<?>, JsonArray> pending;

    private Realm(File dir, long schemaVersion) { this.dir = dir; this.schemaVersion = schemaVersion; }

    public static void init(Context context) {
        synchronized (LOCK) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
            if (defaultConfig == null) defaultConfig = new RealmConfiguration.Builder().build();
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        synchronized (LOCK) { defaultConfig = configuration; }
    }

    public static Realm getDefaultInstance() {
        synchronized (LOCK) {
            if (appContext == null) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
            RealmConfiguration config = defaultConfig != null ? defaultConfig : new RealmConfiguration.Builder().build();
            File dir = new File(appContext.getFilesDir(), config.name);
            if (checkedDirs.add(dir.getAbsolutePath())) openStore(dir, config);
            return new Realm(dir, config.schemaVersion);
        }
    }

    /** Creates the store or runs the migration when its stored version is older. Holds LOCK. */
    private static void openStore(File dir, RealmConfiguration config) {
        File versionFile = new File(dir, VERSION_FILE);
        Set<String> names = classNames(dir);
        long stored;
        if (versionFile.isFile()) stored = Long.parseLong(read(versionFile).trim());
        else stored = names.isEmpty() ? config.schemaVersion : 0; // new store starts at the configured version
        if (stored > config.schemaVersion)
            throw new IllegalArgumentException("Provided schema version " + config.schemaVersion + " is less than last set version " + stored + ".");
        if (stored < config.schemaVersion) {
            if (config.migration == null)
                throw new IllegalStateException("Migration is required due to schema version change from " + stored + " to " + config.schemaVersion);
            config.migration.migrate(new DynamicRealm(new RealmSchema()), stored, config.schemaVersion);
        }
        if (!versionFile.isFile() || stored != config.schemaVersion) write(versionFile, Long.toString(config.schemaVersion));
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        if (pending != null) throw new IllegalStateException("The Realm is already in a write transaction.");
        pending = new LinkedHashMap<>();
    }

    public void commitTransaction() {
        if (pending == null) throw new IllegalStateException("Changes cannot be committed outside of a write transaction.");
        synchronized (LOCK) {
            // Each class file is written on its own, so unlike Realm's all-or-nothing commit, a
            // failure part way leaves the classes already written saved.
            for (Map.Entry<Class<?>, JsonArray> e : pending.entrySet()) {
                File file = fileFor(e.getKey());
                JsonArray rows = file.isFile() ? JsonParser.parseString(read(file)).getAsJsonArray() : new JsonArray();
                rows.addAll(e.getValue());
                write(file, GSON.toJson(rows));
            }
            File versionFile = new File(dir, VERSION_FILE); // recreated if the store was deleted meanwhile
            if (!versionFile.isFile()) write(versionFile, Long.toString(schemaVersion));
        }
        pending = null;
    }

    /** Copies the object's current field values; they are stored on commitTransaction. */
    public void insert(RealmModel object) {
        if (pending == null) throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        // Rows are only ever appended: unlike Realm, an object whose primary key is already stored
        // is not rejected and becomes a second row.
        pending.computeIfAbsent(object.getClass(), c -> new JsonArray()).add(GSON.toJsonTree(object));
    }

    /** Rows of the class as stored in its file (changes of an open transaction are not visible). */
    <E> List<E> readRows(Class<E> clazz) {
        String json;
        synchronized (LOCK) {
            File file = fileFor(clazz);
            if (!file.isFile()) return new ArrayList<>();
            json = read(file);
        }
        List<E> out = new ArrayList<>();
        for (JsonElement row : JsonParser.parseString(json).getAsJsonArray()) out.add(GSON.fromJson(row, clazz));
        return out;
    }

    private File fileFor(Class<?> clazz) { return new File(dir, clazz.getSimpleName() + ".json"); }

    private static Set<String> classNames(File dir) {
        Set<String> names = new HashSet<>();
        String[] files = dir.list();
        if (files != null) for (String f : files) if (f.endsWith(".json")) names.add(f.substring(0, f.length() - 5));
        return names;
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    private static void write(File file, String text) {
        try {
            File parent = file.getParentFile();
            if (!parent.isDirectory() && !parent.mkdirs()) throw new IOException("Cannot create " + parent);
            File tmp = new File(parent, file.getName() + ".tmp");
            Files.write(tmp.toPath(), text.getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }
}
