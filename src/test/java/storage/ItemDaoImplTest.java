/*
 * Checks the apks table through an in-memory Room database: two rows go in, are found by package
 * name, and one is updated and read back while the other stays as it was.
 */
package storage;

import static org.junit.Assert.*;

import androidx.room.Room;

import com.jallevia.myapk.fwa.db.MyAPKDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The apks table through the Room database and ItemDaoImpl. */
@RunWith(RobolectricTestRunner.class)
public class ItemDaoImplTest {
    @Test
    public void insertsUpdatesAndFindsRows() {
        // allowMainThreadQueries is needed because the DAO is called on the test thread, where
        // Room would otherwise refuse queries.
        MyAPKDb db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), MyAPKDb.class).allowMainThreadQueries().build();
        ItemDao dao = db.itemDao();
        // An id of 0 lets the database assign one, as the positive, distinct ids checked below
        // show.
        AppItem one = new AppItem(0, "a.apk", "p.one", 1, "1.0", 21, 30, "/d/a.apk", 0, 10, 100, 0);
        one.setDescription("/d/base.apk");
        long id1 = dao.insert(one);
        long id2 = dao.insert(new AppItem(0, "b.apk", "p.two", 2, "2.0", 23, 33, "/d/b.apk", 1, 20, 200, 0));
        assertTrue(id1 > 0);
        assertNotEquals(id1, id2);

        AppItem found = dao.findByPackage("p.one");
        assertEquals(id1, found.getId());
        assertEquals("/d/a.apk", found.getFilePath());
        assertEquals("/d/base.apk", found.getDescription());
        assertEquals(21, found.getMinSdk());
        assertEquals(100, found.getLastModify());
        assertNull(dao.findByPackage("p.none"));
        // A package name is a bound value, not SQL.
        assertNull(dao.findByPackage("x' OR '1'='1"));

        found.setVersionName("1.1");
        found.setSize(11);
        // update matches the row by the id that findByPackage returned.
        dao.update(found);
        assertEquals(2, dao.getAll().size());
        assertEquals("1.1", dao.findByPackage("p.one").getVersionName());
        assertEquals(11, dao.findByPackage("p.one").getSize());
        assertEquals("2.0", dao.findByPackage("p.two").getVersionName());
        db.close();
    }
}
