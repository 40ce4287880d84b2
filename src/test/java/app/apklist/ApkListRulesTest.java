/*
 * Checks the rules under the APK list directly, without a screen: AppSettings time and
 * install-state filters, AppItem sort codes and package grouping, and the rename helpers. Filters
 * and sorts are chosen by integer codes passed to setFilter or compareWith, and each call to
 * setFilter changes what both matchers accept. Install states come from filling an AppItem from a
 * storage row while Robolectric's package manager holds, or does not hold, the package. The tables
 * in each test pair a code with inputs and the result it must give.
 */
package app.apklist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.jallevia.myapk.fwa.item.AppItem;
import com.jallevia.myapk.fwa.item.PackageDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.apkinfo.ApkInfoReader;
import app.dialog.CustomNameDialog;
import app.dialog.TypeSelectDialog;
import app.settings.AppSettings;

/** The rules under the APK-files tab: filters, sorts and the names a rename gives. */
@RunWith(RobolectricTestRunner.class)
public class ApkListRulesTest {
    private static final long HOUR = 3600 * 1000L, DAY = 24 * HOUR;

    /**
     * Builds an AppItem with only the fields the sorts read; the targetSdk argument goes to
     * setPriority and code to setDownloadCount.
     */
    private static AppItem item(String name, String dir, String pkg, long size, long time, int targetSdk, int code) {
        AppItem item = new AppItem();
        item.setName(name);
        item.setDirPath(dir);
        item.setPackageName(pkg);
        item.setSize(size);
        item.setTimestamp(time);
        item.setPriority(targetSdk);
        item.setDownloadCount(code);
        return item;
    }

    /** The install state storage.AppItem.fillItem gives an archive of versionCode against the device. */
    private static int installState(int versionCode) {
        AppItem item = new AppItem();
        // The storage row carries only the archive's version code; fillItem compares it with the
        // device, and the result is read back through getVersionCode of the filled item.
        new storage.AppItem(0, "a.apk", "com.example.sample", versionCode, "", 0, 0, "", 0, 0, 0, 0)
                .fillItem(RuntimeEnvironment.getApplication(), item);
        return item.getVersionCode();
    }

    @Test
    public void timeWindowsAndInstallStates() {
        AppSettings s = AppSettings.getInstance();
        long now = System.currentTimeMillis();
        // Each row gives a filter code, an age inside its window and one just outside it; for
        // example, 100 accepts 23 hours ago and rejects 25, so it is a 24-hour window, and 130 is
        // the 365-day one.
        long[][] windows = {{100, 23 * HOUR, 25 * HOUR}, {110, 6 * DAY, 8 * DAY}, {120, 29 * DAY, 31 * DAY}, {130, 364 * DAY, 366 * DAY}};
        for (long[] w : windows) {
            s.setFilter((int) w[0]);
            assertTrue(s.matchesTimestamp(now - w[1]));
            assertFalse(s.matchesTimestamp(now - w[2]));
        }
        // 135 turns the year window around: it accepts 366 days ago and rejects 364.
        s.setFilter(135);
        assertTrue(s.matchesTimestamp(now - 366 * DAY));
        assertFalse(s.matchesTimestamp(now - 364 * DAY));

        // With nothing installed the state is 0.
        assertEquals(0, installState(5));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.sample";
        installed.versionCode = 5;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        // With code 5 installed, an archive at 5 gives 10, at 6 gives 500 and at 4 gives 100; each
        // filter code accepts its own state and rejects 0.
        int[][] states = {{140, 5, 10}, {145, 6, 500}, {142, 4, 100}};
        for (int[] st : states) {
            s.setFilter(st[0]);
            assertEquals(st[2], installState(st[1]));
            assertTrue(s.matchesVersion(st[2]));
            assertFalse(s.matchesVersion(0));
        }
        // 149 accepts only state 0; filter 0 accepts every version and time.
        s.setFilter(149);
        assertTrue(s.matchesVersion(0));
        assertFalse(s.matchesVersion(10));
        s.setFilter(0);
        assertTrue(s.matchesVersion(500) && s.matchesTimestamp(0));
    }

    @Test
    public void sortOrdersAndGroupsByPackage() {
        long now = System.currentTimeMillis();
        AppItem a = item("alpha.apk", "/s/b", "p.one", 30, now - DAY, 33, 2);
        AppItem b = item("Beta.apk", "/s/a", "p.two", 10, now, 21, 9);
        AppItem c = item("gamma.apk", "/s/c", null, 20, now - 2 * DAY, 28, 0);
        // Each row is a sort code and the order it must give; for example, 1005 orders by size (b
        // 10, c 20, a 30) and 1006 reverses it, while 0 places Beta.apk between alpha and gamma,
        // so names compare ignoring case.
        Object[][] orders = {{0, a, b, c}, {1, c, b, a}, {1000, b, a, c}, {1001, c, a, b}, {1005, b, c, a}, {1006, a, c, b},
                {1010, b, a, c}, {1020, c, a, b}, {1030, b, c, a}, {1031, a, c, b}};
        for (Object[] o : orders) {
            // A fresh list per code, so every sort starts from c, a, b.
            List<AppItem> list = new ArrayList<>(Arrays.asList(c, a, b));
            list.sort((x, y) -> x.compareWith(y, (Integer) o[0]));
            assertEquals("sort " + o[0], Arrays.asList(o[1], o[2], o[3]), list);
        }
        // a2 shares package p.one with a, so grouping must keep them together.
        AppItem a2 = item("alpha2.apk", "/s/b", "p.one", 30, now, 33, 5);
        // Groups in package order, files without a package last; each group keeps its own order.
        assertEquals(Arrays.asList(a, a2, b, c), AppItem.flatten(AppItem.groupByPackage(Arrays.asList(c, a, b, a2))));
    }

    @Test
    public void renamePatternsFillTheArchiveFactsAndKeepTheExtension() {
        PackageDetails d = new PackageDetails();
        d.title = "Café";
        d.packageName = "p.q";
        d.versionCode = 3;
        d.versionName = "1.2";
        d.minSdk = 21;
        d.targetSdk = 33;
        // i1 gives the title, i2 the title without its accent, then i3 to i7 the package, code,
        // version name, minSdk and targetSdk; the unknown {i8} stays as written.
        assertEquals("Café_Cafe_p.q_3_1.2_21_33 {i8}", CustomNameDialog.fillPlaceholders("{i1}_{i2}_{i3}_{i4}_{i5}_{i6}_{i7} {i8}", d));
        assertNull(CustomNameDialog.fillPlaceholders("{i1}", null));
        // Each digit picks a field (1 title, 3 package, 6 and 7 the SDKs with a minsdk or
        // targetsdk prefix), joined by underscores.
        assertEquals("Café_p.q_minsdk21_targetsdk33", TypeSelectDialog.formatTypes("1367", d));
        for (String ext : new String[]{".apk", ".aspk", ".apks", ".xapk", ".apkm"}) {
            // The old path's extension is added to a bare name, and a name that already ends with
            // it is left unchanged.
            assertEquals("n" + ext, ApkInfoReader.ensureApkExtension("n", ApkInfoReader.getArchiveExtension("/d/old" + ext)));
            assertEquals("n" + ext, ApkInfoReader.ensureApkExtension("n" + ext, ext));
        }
    }
}
