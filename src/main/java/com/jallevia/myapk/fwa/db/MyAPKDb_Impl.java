/*
 * Builds and opens the SQLite file behind MyAPKDb, whose schema is the single table apks with
 * seventeen NOT NULL columns. createOpenHelper wraps a RoomOpenHelper.Delegate that creates the
 * table and the identity row on a new file, drops the table on a destructive migration, and
 * compares the live table with the expected columns before the database is used. Create and open
 * events are passed on to any registered RoomDatabase.Callback, and onOpen also records the
 * database and starts the invalidation tracker for apks. itemDao builds one ItemDaoImpl bound to
 * this database on first use and returns that same instance afterwards.
 */
package com.jallevia.myapk.fwa.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import storage.ItemDao;
import storage.ItemDaoImpl;

public final class MyAPKDb_Impl extends MyAPKDb {
    /**
     * Cached DAO, created on first use by itemDao; volatile so the unlocked null check there sees
     * an instance that another thread has fully constructed.
     */
    private volatile ItemDao apkDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps stay empty; "apks" is the only table name given to the tracker.
        HashMap<String, String> tableMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTableMap = new HashMap<>(0);
        return new InvalidationTracker(this, tableMap, viewTableMap, "apks");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Schema version 2 and the two identity hashes below are what RoomOpenHelper checks
        // against the file to decide whether to create, migrate or reject it.
        RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Column names, types and NOT NULL flags here must match the expected columns
                // built in onValidateSchema, or the check there fails.
                db.execSQL("CREATE TABLE IF NOT EXISTS `apks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `pkgName` TEXT NOT NULL, `versionCode` INTEGER NOT NULL, `versionName` TEXT NOT NULL, `minSdk` INTEGER NOT NULL, `targetSdk` INTEGER NOT NULL, `filePath` TEXT NOT NULL, `buildType` INTEGER NOT NULL, `size` INTEGER NOT NULL, `lastModify` INTEGER NOT NULL, `fileSource` INTEGER NOT NULL, `data1` TEXT NOT NULL, `data2` TEXT NOT NULL, `data3` TEXT NOT NULL, `data4` TEXT NOT NULL, `data5` TEXT NOT NULL)");
                // Room's own bookkeeping table; it holds the identity hash that RoomOpenHelper
                // reads on later opens to confirm the file matches this schema.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the first hash passed to RoomOpenHelper below; INSERT OR
                // REPLACE keeps a single row with id 42 however often this runs.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '183b02877ca5359826524f1e7ff3aecb')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // The table is dropped before any callback is notified.
                db.execSQL("DROP TABLE IF EXISTS `apks`");
                // mCallbacks can be null, so it is checked before the loop; the same guard appears
                // in onCreate and onOpen.
                if (MyAPKDb_Impl.this.mCallbacks != null) {
                    int size = MyAPKDb_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) MyAPKDb_Impl.this.mCallbacks.get(i)).onDestructiveMigration(db);
                    }
                }
            }

            // Runs after createAllTables on a freshly created file, and notifies every registered
            // callback in list order.
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (MyAPKDb_Impl.this.mCallbacks != null) {
                    int size = MyAPKDb_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) MyAPKDb_Impl.this.mCallbacks.get(i)).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Stored before the tracker is started and before the callbacks run, so anything
                // reached from them already sees the open database.
                MyAPKDb_Impl.this.mDatabase = db;
                MyAPKDb_Impl.this.internalInitInvalidationTracker(db);
                if (MyAPKDb_Impl.this.mCallbacks != null) {
                    int size = MyAPKDb_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) MyAPKDb_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Runs before any migration step and clears Room's FTS sync triggers from the file
                // before tables are changed.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap<String, TableInfo.Column> columns = new HashMap<>(17);
                // The fourth argument is the primary-key position: 1 for id and 0 for every other
                // column, matching the single-column primary key in createAllTables.
                columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                columns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                columns.put("pkgName", new TableInfo.Column("pkgName", "TEXT", true, 0, null, 1));
                columns.put("versionCode", new TableInfo.Column("versionCode", "INTEGER", true, 0, null, 1));
                columns.put("versionName", new TableInfo.Column("versionName", "TEXT", true, 0, null, 1));
                columns.put("minSdk", new TableInfo.Column("minSdk", "INTEGER", true, 0, null, 1));
                columns.put("targetSdk", new TableInfo.Column("targetSdk", "INTEGER", true, 0, null, 1));
                columns.put("filePath", new TableInfo.Column("filePath", "TEXT", true, 0, null, 1));
                columns.put("buildType", new TableInfo.Column("buildType", "INTEGER", true, 0, null, 1));
                columns.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
                columns.put("lastModify", new TableInfo.Column("lastModify", "INTEGER", true, 0, null, 1));
                columns.put("fileSource", new TableInfo.Column("fileSource", "INTEGER", true, 0, null, 1));
                columns.put("data1", new TableInfo.Column("data1", "TEXT", true, 0, null, 1));
                columns.put("data2", new TableInfo.Column("data2", "TEXT", true, 0, null, 1));
                columns.put("data3", new TableInfo.Column("data3", "TEXT", true, 0, null, 1));
                columns.put("data4", new TableInfo.Column("data4", "TEXT", true, 0, null, 1));
                columns.put("data5", new TableInfo.Column("data5", "TEXT", true, 0, null, 1));
                // No foreign keys or indices are expected, so an index added to the live table
                // makes the comparison below fail.
                TableInfo expected = new TableInfo("apks", columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                // Reads the apks table as it actually exists in the opened file.
                TableInfo existing = TableInfo.read(db, "apks");
                if (expected.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                // A false result makes RoomOpenHelper refuse to open the database, with this
                // message showing the expected and found schemas side by side.
                return new RoomOpenHelper.ValidationResult(false, "apks(com.jallevia.myapk.fwa.db.ApkEntity).\n Expected:\n" + expected + "\n Found:\n" + existing);
            }
        }, "183b02877ca5359826524f1e7ff3aecb", "40572350cfc93f9044b619c0943ccd7a");
        // The RoomOpenHelper is installed as the SQLite callback, so the delegate methods above
        // run when the named file is created, upgraded or opened.
        SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(openHelper).build();
        return config.sqliteOpenHelperFactory.create(helperConfig);
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, since the delete and VACUUM below block on disk
        // I/O.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // Going through Room's transaction lets the delete commit, or roll back, as one step.
            super.beginTransaction();
            db.execSQL("DELETE FROM `apks`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint writes logged pages into the main
            // file; the returned cursor is closed at once.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so it is skipped when an outer
            // transaction is still open, for example when this method is called within one.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // Always empty: this database supplies no auto-migrations.
        return Arrays.asList(new Migration[0]);
    }

    /**
     * Empty, matching the empty auto-migration list above.
     */
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO class to the type converters it needs; ItemDao is the only entry.
        HashMap hashMap = new HashMap();
        hashMap.put(ItemDao.class, ItemDaoImpl.getRequiredConverters());
        return hashMap;
    }

    @Override
    public ItemDao itemDao() {
        ItemDao itemDao;
        // Fast path with no locking once the DAO exists.
        if (this.apkDao != null) {
            return this.apkDao;
        }
        synchronized (this) {
            // Checked again under the lock so two threads that both passed the first check still
            // create only one ItemDaoImpl.
            if (this.apkDao == null) {
                this.apkDao = new ItemDaoImpl(this);
            }
            itemDao = this.apkDao;
        }
        return itemDao;
    }
}
