package com.jallevia.myapk.fwa.db;

import i3.o_2;
import i3.u_2;
import i3.w_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import o3.g_2;
import o3.h_2;
import storage.ItemDao;
import storage.ItemDaoImpl;

/**
 * Database subclass for the single apks table; itemDao hands out one shared ItemDao per instance.
 */
public final class MyAPKDb_Impl extends MyAPKDb {
    /**
     * Volatile so the unlocked read in itemDao sees a fully constructed ItemDaoImpl published by
     * another thread.
     */
    private volatile ItemDao apkDao;

    @Override
    protected o_2 g() {
        // Both maps stay empty; "apks" is the only table name given to o_2.
        HashMap<String, String> tableMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTableMap = new HashMap<>(0);
        return new o_2(this, tableMap, viewTableMap, "apks");
    }

    @Override
    protected h_2 h(i3.f_2 config) {
        w_2 openHelper = new w_2(config, new w_2.b_2(2) {
            @Override
            public void a(g_2 db) {
                // Column names, types and NOT NULL flags here must match the expected columns
                // built in g, or the check there fails.
                db.execSQL("CREATE TABLE IF NOT EXISTS `apks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `pkgName` TEXT NOT NULL, `versionCode` INTEGER NOT NULL, `versionName` TEXT NOT NULL, `minSdk` INTEGER NOT NULL, `targetSdk` INTEGER NOT NULL, `filePath` TEXT NOT NULL, `buildType` INTEGER NOT NULL, `size` INTEGER NOT NULL, `lastModify` INTEGER NOT NULL, `fileSource` INTEGER NOT NULL, `data1` TEXT NOT NULL, `data2` TEXT NOT NULL, `data3` TEXT NOT NULL, `data4` TEXT NOT NULL, `data5` TEXT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the first hash passed to w_2 below; INSERT OR REPLACE keeps
                // a single row with id 42 however often this runs.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '183b02877ca5359826524f1e7ff3aecb')");
            }

            @Override
            public void b(g_2 db) {
                // The table is dropped before any h entry is notified.
                db.execSQL("DROP TABLE IF EXISTS `apks`");
                if (MyAPKDb_Impl.this.h != null) {
                    int size = MyAPKDb_Impl.this.h.size();
                    for (int i = 0; i < size; i++) {
                        ((u_2.b_2) MyAPKDb_Impl.this.h.get(i)).b(db);
                    }
                }
            }

            @Override
            public void c(g_2 db) {
                if (MyAPKDb_Impl.this.h != null) {
                    int size = MyAPKDb_Impl.this.h.size();
                    for (int i = 0; i < size; i++) {
                        ((u_2.b_2) MyAPKDb_Impl.this.h.get(i)).a(db);
                    }
                }
            }

            @Override
            public void d(g_2 db) {
                MyAPKDb_Impl.this.a = db;
                MyAPKDb_Impl.this.u(db);
                if (MyAPKDb_Impl.this.h != null) {
                    int size = MyAPKDb_Impl.this.h.size();
                    for (int i = 0; i < size; i++) {
                        ((u_2.b_2) MyAPKDb_Impl.this.h.get(i)).c(db);
                    }
                }
            }

            @Override
            public void e(g_2 db) {
            }

            @Override
            public void f(g_2 db) {
                k3.b_2.a(db);
            }

            @Override
            public w_2.c_2 g(g_2 db) {
                // Capacity 17 matches the 17 columns; only id has 1 as its fourth argument, in
                // line with its PRIMARY KEY in the CREATE statement.
                HashMap<String, k3.e_2.a_2> columns = new HashMap<>(17);
                columns.put("id", new k3.e_2.a_2("id", "INTEGER", true, 1, null, 1));
                columns.put("name", new k3.e_2.a_2("name", "TEXT", true, 0, null, 1));
                columns.put("pkgName", new k3.e_2.a_2("pkgName", "TEXT", true, 0, null, 1));
                columns.put("versionCode", new k3.e_2.a_2("versionCode", "INTEGER", true, 0, null, 1));
                columns.put("versionName", new k3.e_2.a_2("versionName", "TEXT", true, 0, null, 1));
                columns.put("minSdk", new k3.e_2.a_2("minSdk", "INTEGER", true, 0, null, 1));
                columns.put("targetSdk", new k3.e_2.a_2("targetSdk", "INTEGER", true, 0, null, 1));
                columns.put("filePath", new k3.e_2.a_2("filePath", "TEXT", true, 0, null, 1));
                columns.put("buildType", new k3.e_2.a_2("buildType", "INTEGER", true, 0, null, 1));
                columns.put("size", new k3.e_2.a_2("size", "INTEGER", true, 0, null, 1));
                columns.put("lastModify", new k3.e_2.a_2("lastModify", "INTEGER", true, 0, null, 1));
                columns.put("fileSource", new k3.e_2.a_2("fileSource", "INTEGER", true, 0, null, 1));
                columns.put("data1", new k3.e_2.a_2("data1", "TEXT", true, 0, null, 1));
                columns.put("data2", new k3.e_2.a_2("data2", "TEXT", true, 0, null, 1));
                columns.put("data3", new k3.e_2.a_2("data3", "TEXT", true, 0, null, 1));
                columns.put("data4", new k3.e_2.a_2("data4", "TEXT", true, 0, null, 1));
                columns.put("data5", new k3.e_2.a_2("data5", "TEXT", true, 0, null, 1));
                k3.e_2 expected = new k3.e_2("apks", columns, new HashSet<k3.e_2.c_2>(0), new HashSet<k3.e_2.e_3>(0));
                k3.e_2 existing = k3.e_2.a(db, "apks");
                // Any difference in columns or in the two empty sets counts as a mismatch; the
                // message prints both forms for comparison.
                if (expected.equals(existing)) {
                    return new w_2.c_2(true, null);
                }
                return new w_2.c_2(false, "apks(com.jallevia.myapk.fwa.db.ApkEntity).\n Expected:\n" + expected + "\n Found:\n" + existing);
            }
        }, "183b02877ca5359826524f1e7ff3aecb", "40572350cfc93f9044b619c0943ccd7a");
        h_2.b_2 helperConfig = h_2.b_2.a(config.a).d(config.b).c(openHelper).b();
        return config.c.a(helperConfig);
    }

    @Override
    public List<j3.b_2> j(Map<Class<? extends j3.a_2>, j3.a_2> map) {
        // Always empty: this database supplies no j3.b_2 instances.
        return Arrays.asList(new j3.b_2[0]);
    }

    @Override
    public Set<Class<? extends j3.a_2>> o() {
        return new HashSet<>();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> p() {
        HashMap hashMap = new HashMap();
        // ItemDao is the only key, mapped to the converters ItemDaoImpl reports.
        hashMap.put(ItemDao.class, ItemDaoImpl.getRequiredConverters());
        return hashMap;
    }

    @Override
    public ItemDao itemDao() {
        ItemDao itemDao;
        // Fast path without locking once the instance exists.
        if (this.apkDao != null) {
            return this.apkDao;
        }
        // Re-checked under the lock so two first callers cannot each create an ItemDaoImpl.
        synchronized (this) {
            if (this.apkDao == null) {
                this.apkDao = new ItemDaoImpl(this);
            }
            itemDao = this.apkDao;
        }
        return itemDao;
    }
}
