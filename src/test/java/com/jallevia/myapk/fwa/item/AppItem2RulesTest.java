/*
 * Checks AppItem2's sort codes in compareByField and the rule groups of matches() under
 * Robolectric. order() sorts a copy by one code and spells the result as the first letters of the
 * titles, so each expected string is an ordering of a, Ä and c. matches() receives a SparseArray
 * of FilterItem rule groups and is tested against a package installed in the shadow
 * PackageManager.
 */
package com.jallevia.myapk.fwa.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The sort codes and the rule groups the installed-apps list rests on. */
@RunWith(RobolectricTestRunner.class)
public class AppItem2RulesTest {

    private static AppItem2 app(String name, String pkg, long installed, long updated, long sizeKb, int targetSdk) {
        AppItem2 item = new AppItem2();
        item.setAppName(name);
        item.setPackageName(pkg);
        item.setInstallTime(installed);
        item.setUpdateTime(updated);
        item.setLastModified(sizeKb);
        item.setTargetSdk(targetSdk);
        return item;
    }

    /**
     * The caller's list is copied, so sorting never reorders it.
     */
    private static String order(List<AppItem2> items, int sortField) {
        List<AppItem2> sorted = new ArrayList<>(items);
        sorted.sort((a, b) -> a.compareByField(b, sortField));
        StringBuilder names = new StringBuilder();
        for (AppItem2 item : sorted) names.append(item.getTitle().charAt(0));
        return names.toString();
    }

    @Test
    public void eachSortCodeOrdersByItsField() {
        AppItem2 a = app("apple", "org.z", 300, 100, 20, 33);
        AppItem2 b = app("Äpfel", "com.y", 100, 300, 10, 21);
        AppItem2 c = app("cherry", "net.x", 200, 200, 30, 28);
        // firstInstallTime is set apart from installTime so that codes which read it give an order
        // of their own: a 5, c 7, b 9.
        a.firstInstallTime = 5;
        b.firstInstallTime = 9;
        c.firstInstallTime = 7;
        List<AppItem2> items = Arrays.asList(a, b, c);
        // name: case and accents are ignored, so "Äpfel" sorts with the a's
        assertEquals("Äac", order(items, 0));
        assertEquals("caÄ", order(items, 1));
        assertEquals("Äca", order(items, 10));
        assertEquals("acÄ", order(items, 11));
        assertEquals("Äac", order(items, 1005));
        assertEquals("caÄ", order(items, 1006));
        assertEquals("acÄ", order(items, 1010));
        assertEquals("Äca", order(items, 1020));
        assertEquals("Äca", order(items, 1011));
        assertEquals("acÄ", order(items, 1021));
        assertEquals("Äca", order(items, 1030));
        assertEquals("acÄ", order(items, 1031));
        assertEquals("Äca", order(items, 1042));
        // An unknown code compares as equal, and because List.sort is stable such a sort leaves
        // the order unchanged.
        assertEquals(0, a.compareByField(b, 4242));
    }

    private static FilterItem rule(int type, String pattern) {
        // In this test, type-5 rules match the requested permissions by part of the name, ignoring
        // case.
        FilterItem rule = new FilterItem(type, "");
        rule.setPattern(pattern);
        return rule;
    }

    @Test
    public void rulesInAGroupAllHoldAndAnyGroupMatches() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.rules";
        info.requestedPermissions = new String[]{"android.permission.CAMERA", "android.permission.INTERNET"};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // The package is installed so that matches() can look up its requested permissions.
        shadowOf(context.getPackageManager()).installPackage(info);
        AppItem2 item = app("Rules", info.packageName, 0, 0, 0, 30);

        SparseArray<List<FilterItem>> groups = new SparseArray<>();
        assertTrue("no rules keep every app", item.matches(context, groups));

        // Both rules hold ("internet" matches INTERNET), so group 0 matches.
        groups.put(0, new ArrayList<>(Arrays.asList(rule(5, "CAMERA"), rule(5, "internet"))));
        assertTrue(item.matches(context, groups));
        // A leading "!" negates a rule, and this one fails because INTERNET is requested.
        groups.get(0).add(rule(5, "!internet"));
        assertFalse("a negated rule in the same group fails the group", item.matches(context, groups));

        // Now both groups fail, so the result is false.
        groups.put(1, new ArrayList<>(Arrays.asList(rule(5, "bluetooth"))));
        assertFalse(item.matches(context, groups));
        groups.get(1).set(0, rule(5, "!bluetooth"));
        assertTrue("another group that holds is enough", item.matches(context, groups));

        SparseArray<List<FilterItem>> unknownOnly = new SparseArray<>();
        unknownOnly.put(0, new ArrayList<>(Arrays.asList(rule(999, "x"))));
        // Type 999 is not handled, so this group has no rule that gives a result.
        assertFalse("a group whose rules give no result does not match", item.matches(context, unknownOnly));

        AppItem2 missing = app("Gone", "com.example.gone", 0, 0, 0, 30);
        SparseArray<List<FilterItem>> any = new SparseArray<>();
        any.put(0, new ArrayList<>(Arrays.asList(rule(5, "camera"))));
        // This package was never installed, so even a camera rule cannot match.
        assertFalse("an app that is not installed matches no rule", missing.matches(context, any));
    }
}
