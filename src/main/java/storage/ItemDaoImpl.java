/*
 * Implements ItemDao over the apks table with Room's runtime classes. Both write statements share
 * bindColumns, so their placeholders stay in one column order; the update then adds the id again
 * as argument 18 for its WHERE clause. Each write runs inside a transaction that commits only when
 * the statement returns without throwing. The two reads look up every column index by name once.
 * They then build an AppItem per row through its twelve-argument constructor and fill the five
 * data columns with setters.
 */
package storage;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ItemDao over the apks table. Columns data1 to data5 hold description, iconUrl, category, genre
 * and developer, in that order.
 */
public final class ItemDaoImpl implements ItemDao {
    /**
     * The adapters below compile their statements against this database, and every read and
     * transaction goes through it.
     */
    private final RoomDatabase __db;

    /**
     * Prepares its INSERT once and reuses it on each insert call.
     */
    private final EntityInsertionAdapter<AppItem> __insertionAdapterOfAppItem;

    /**
     * Runs the UPDATE that matches a row by its id.
     */
    private final EntityDeletionOrUpdateAdapter<AppItem> __updateAdapterOfAppItem;

    public ItemDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAppItem = new EntityInsertionAdapter<AppItem>(__db) {
            @Override
            public String createQuery() {
                // nullif turns id 0 into NULL, so a new row gets the next AUTOINCREMENT id.
                return "INSERT OR ABORT INTO `apks` (`id`,`name`,`pkgName`,`versionCode`,`versionName`,`minSdk`,`targetSdk`,`filePath`,`buildType`,`size`,`lastModify`,`fileSource`,`data1`,`data2`,`data3`,`data4`,`data5`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AppItem value) {
                // Any nonzero id is inserted as given, so reusing an id that already exists fails
                // the statement under OR ABORT.
                bindColumns(stmt, value);
            }
        };
        this.__updateAdapterOfAppItem = new EntityDeletionOrUpdateAdapter<AppItem>(__db) {
            @Override
            public String createQuery() {
                // The row's own id is written back into id, so only the other columns change.
                return "UPDATE OR ABORT `apks` SET `id` = ?,`name` = ?,`pkgName` = ?,`versionCode` = ?,`versionName` = ?,`minSdk` = ?,`targetSdk` = ?,`filePath` = ?,`buildType` = ?,`size` = ?,`lastModify` = ?,`fileSource` = ?,`data1` = ?,`data2` = ?,`data3` = ?,`data4` = ?,`data5` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AppItem value) {
                bindColumns(stmt, value);
                // Argument 18 is the WHERE id, and binding it after the shared columns keeps
                // bindColumns' numbering intact. An item still holding id 0 matches no row added
                // through insert, because insert turns 0 into a fresh id.
                stmt.bindLong(18, value.getId());
            }
        };
    }

    /**
     * Binds the 17 columns to arguments 1 to 17, in the column order of both statements.
     */
    private static void bindColumns(SupportSQLiteStatement stmt, AppItem value) {
        // These positions must match the column lists of both createQuery strings. Inserting a
        // column means renumbering every later bind and the update's WHERE argument.
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getName());
        stmt.bindString(3, value.getPkgName());
        stmt.bindLong(4, value.getVersionCode());
        stmt.bindString(5, value.getVersionName());
        stmt.bindLong(6, value.getMinSdk());
        stmt.bindLong(7, value.getTargetSdk());
        stmt.bindString(8, value.getFilePath());
        stmt.bindLong(9, value.getBuildType());
        stmt.bindLong(10, value.getSize());
        stmt.bindLong(11, value.getLastModify());
        stmt.bindLong(12, value.getFileSource());
        stmt.bindString(13, value.getDescription());
        stmt.bindString(14, value.getIconUrl());
        stmt.bindString(15, value.getCategory());
        stmt.bindString(16, value.getGenre());
        stmt.bindString(17, value.getDeveloper());
    }

    @Override
    public long insert(final AppItem item) {
        // Room's guard against a blocking call made from the context of a suspending transaction;
        // it throws instead of running.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the rowid SQLite gives the new row; for an item with id 0, that is the
            // freshly assigned id.
            long _result = __insertionAdapterOfAppItem.insertAndReturnId(item);
            // Without this mark, endTransaction rolls the insert back, and that is what happens
            // when the insert throws.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs on success and on failure, so the transaction never stays open.
            __db.endTransaction();
        }
    }

    @Override
    public void update(final AppItem item) {
        // Same guard and transaction as insert, so a failing update leaves the table as it was.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds and runs the update once; the number of rows it changed is not passed
            // on to the caller.
            __updateAdapterOfAppItem.handle(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<AppItem> getAll() {
        // No ORDER BY, so rows come in whatever order SQLite returns them.
        final String _sql = "SELECT * FROM apks";
        // Taken from Room's statement pool with zero arguments and handed back by release in the
        // finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Requests no cursor copy and no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indices are found once before the loop, so a missing column throws here rather than
            // causing a wrong field to be read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkgName");
            final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "versionCode");
            final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "versionName");
            final int _cursorIndexOfMinSdk = CursorUtil.getColumnIndexOrThrow(_cursor, "minSdk");
            final int _cursorIndexOfTargetSdk = CursorUtil.getColumnIndexOrThrow(_cursor, "targetSdk");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfBuildType = CursorUtil.getColumnIndexOrThrow(_cursor, "buildType");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfLastModify = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModify");
            final int _cursorIndexOfFileSource = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSource");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfDeveloper = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
            // Sized to the row count, so an empty table gives an empty list, never null.
            final List<AppItem> _result = new ArrayList<AppItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AppItem _item;
                final long _tmpId;
                // id, size and lastModify come back as long and the other numeric columns as int,
                // the types the AppItem constructor takes.
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpPkgName;
                _tmpPkgName = _cursor.getString(_cursorIndexOfPkgName);
                final int _tmpVersionCode;
                _tmpVersionCode = _cursor.getInt(_cursorIndexOfVersionCode);
                final String _tmpVersionName;
                _tmpVersionName = _cursor.getString(_cursorIndexOfVersionName);
                final int _tmpMinSdk;
                _tmpMinSdk = _cursor.getInt(_cursorIndexOfMinSdk);
                final int _tmpTargetSdk;
                _tmpTargetSdk = _cursor.getInt(_cursorIndexOfTargetSdk);
                final String _tmpFilePath;
                _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                final int _tmpBuildType;
                _tmpBuildType = _cursor.getInt(_cursorIndexOfBuildType);
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                final long _tmpLastModify;
                _tmpLastModify = _cursor.getLong(_cursorIndexOfLastModify);
                final int _tmpFileSource;
                _tmpFileSource = _cursor.getInt(_cursorIndexOfFileSource);
                // The constructor takes only the first twelve columns; the five data columns are
                // set afterwards by setters.
                _item = new AppItem(_tmpId, _tmpName, _tmpPkgName, _tmpVersionCode, _tmpVersionName, _tmpMinSdk, _tmpTargetSdk, _tmpFilePath, _tmpBuildType, _tmpSize, _tmpLastModify, _tmpFileSource);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item.setDescription(_tmpDescription);
                final String _tmpIconUrl;
                _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                _item.setIconUrl(_tmpIconUrl);
                final String _tmpCategory;
                _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
                _item.setCategory(_tmpCategory);
                final String _tmpGenre;
                _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
                _item.setGenre(_tmpGenre);
                final String _tmpDeveloper;
                _tmpDeveloper = _cursor.getString(_cursorIndexOfDeveloper);
                _item.setDeveloper(_tmpDeveloper);
                // One AppItem per row, in cursor order.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and then releasing the statement happens even when mapping a row
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public AppItem findByPackage(final String pkgName) {
        // LIMIT 1 keeps only the first match when several rows share a package name; which one
        // comes first is up to SQLite.
        final String _sql = "SELECT * FROM apks WHERE pkgName = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // Room numbers query arguments from 1.
        int _argIndex = 1;
        _statement.bindString(_argIndex, pkgName);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // These are looked up even when no row matches, so a table missing one of these
            // columns throws before the empty check.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkgName");
            final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "versionCode");
            final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "versionName");
            final int _cursorIndexOfMinSdk = CursorUtil.getColumnIndexOrThrow(_cursor, "minSdk");
            final int _cursorIndexOfTargetSdk = CursorUtil.getColumnIndexOrThrow(_cursor, "targetSdk");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfBuildType = CursorUtil.getColumnIndexOrThrow(_cursor, "buildType");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfLastModify = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModify");
            final int _cursorIndexOfFileSource = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSource");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfDeveloper = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
            final AppItem _result;
            // moveToFirst is false when nothing matches, and the method then returns null rather
            // than an empty item.
            if (_cursor.moveToFirst()) {
                final AppItem _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpPkgName;
                _tmpPkgName = _cursor.getString(_cursorIndexOfPkgName);
                final int _tmpVersionCode;
                _tmpVersionCode = _cursor.getInt(_cursorIndexOfVersionCode);
                final String _tmpVersionName;
                _tmpVersionName = _cursor.getString(_cursorIndexOfVersionName);
                final int _tmpMinSdk;
                _tmpMinSdk = _cursor.getInt(_cursorIndexOfMinSdk);
                final int _tmpTargetSdk;
                _tmpTargetSdk = _cursor.getInt(_cursorIndexOfTargetSdk);
                final String _tmpFilePath;
                _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                final int _tmpBuildType;
                _tmpBuildType = _cursor.getInt(_cursorIndexOfBuildType);
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                final long _tmpLastModify;
                _tmpLastModify = _cursor.getLong(_cursorIndexOfLastModify);
                final int _tmpFileSource;
                _tmpFileSource = _cursor.getInt(_cursorIndexOfFileSource);
                // Same mapping as getAll, so a column change must be made in both methods.
                _item = new AppItem(_tmpId, _tmpName, _tmpPkgName, _tmpVersionCode, _tmpVersionName, _tmpMinSdk, _tmpTargetSdk, _tmpFilePath, _tmpBuildType, _tmpSize, _tmpLastModify, _tmpFileSource);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item.setDescription(_tmpDescription);
                final String _tmpIconUrl;
                _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                _item.setIconUrl(_tmpIconUrl);
                final String _tmpCategory;
                _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
                _item.setCategory(_tmpCategory);
                final String _tmpGenre;
                _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
                _item.setGenre(_tmpGenre);
                final String _tmpDeveloper;
                _tmpDeveloper = _cursor.getString(_cursorIndexOfDeveloper);
                _item.setDeveloper(_tmpDeveloper);
                _result = _item;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Runs whether a row was found, not found, or mapping threw.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Empty because every column maps to a long, int or String that SQLite stores directly, so no
     * type converter is needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
