/*
 * Drives DeepLinkTestActivity under Robolectric on a temporary external storage. It checks that
 * opening a link starts a VIEW intent, either directly or through a generated HTML page shared by
 * FileProvider, and that opened links land in a history list stored by DeepLinkHistoryStore.
 * links() reads the visible RecyclerView rows after idling the main looper, while saved() reads
 * the store directly. Tests pause and stop the controller before waiting for saved() to show a
 * change, and menuAction drives a row's popup menu by its entry titles.
 */
package com.jallevia.myapk.fwa.activity.dlt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.jallevia.myapk.fwa.R;
import com.jallevia.myapk.fwa.TestUtil;
import com.jallevia.myapk.fwa.item.DeepLinkHistoryItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import history.DeepLinkHistoryStore;

/** The deep-link tester that the settings screen opens: opening links and the history. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTestActivityTest {
    /**
     * A fresh folder per test, so history and cache files never carry over between tests.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Storage is redirected before any screen starts, so each test sees an empty history
        // unless it seeds one.
        TestUtil.useExternalStorage(storage.getRoot());
    }

    private static ActivityController<DeepLinkTestActivity> start() {
        return Robolectric.buildActivity(DeepLinkTestActivity.class).setup();
    }

    private static void idle() {
        // Runs the main-looper tasks due within 500 ms of simulated time, so delayed list updates
        // are visible before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private static EditText input(Activity screen) {
        return screen.findViewById(R.id.search_input);
    }

    /** The links of the shown history rows, top first. */
    private static List<String> links(Activity screen) {
        idle();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        List<String> links = new ArrayList<>();
        // A hidden list yields an empty result even if it still has children.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            // item_subtitle holds the link text of a row.
            links.add(((TextView) list.getChildAt(i).findViewById(R.id.item_subtitle)).getText().toString());
        }
        return links;
    }

    private static View row(Activity screen, String link) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // For a link that is not shown, indexOf gives -1 and getChildAt then returns null.
        return list.getChildAt(links(screen).indexOf(link));
    }

    private List<String> saved() {
        List<DeepLinkHistoryItem> items = DeepLinkHistoryStore.INSTANCE.loadItems(app);
        List<String> links = new ArrayList<>();
        // A null result from the store is treated as an empty history.
        for (DeepLinkHistoryItem item : items == null ? new ArrayList<DeepLinkHistoryItem>() : items) {
            links.add(item.getData());
        }
        return links;
    }

    @Test
    public void opensTypedLinkAndKeepsItInTheSavedHistory() throws Exception {
        ActivityController<DeepLinkTestActivity> controller = start();
        Activity screen = controller.get();
        // title_text opens the typed link directly; with an empty input it shows a toast and
        // starts nothing.
        click(screen, R.id.title_text);
        assertEquals(app.getString(R.string.emptyLinkMessage), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        input(screen).setText("myapp://item/7");
        click(screen, R.id.title_text);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("myapp://item/7", view.getDataString());
        assertEquals(Arrays.asList("myapp://item/7"), links(screen));

        controller.pause().stop();
        // The store is polled after the stop until it holds the opened link.
        TestUtil.waitFor(() -> saved().equals(Arrays.asList("myapp://item/7")));
        // A new screen loads its history from the store.
        Activity reopened = start().get();
        TestUtil.waitFor(() -> links(reopened).equals(Arrays.asList("myapp://item/7")));
    }

    @Test
    public void opensLinkThroughGeneratedHtmlPage() throws Exception {
        Activity screen = start().get();
        // The & in the link checks that the generated page escapes it.
        String link = "https://example.com/?a=1&b=2";
        input(screen).setText(link);
        // subtitle_text opens the link through the HTML page; that path finishes later, hence the
        // wait for a started activity.
        click(screen, R.id.subtitle_text);
        TestUtil.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent view = shadowOf(screen).getNextStartedActivity();
        File page = new File(screen.getExternalCacheDir(), "deep_link_test.html");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/html", view.getType());
        // The page is written to the external cache and shared under the authority formed from the
        // package name plus ".provider".
        assertEquals(FileProvider.getUriForFile(app, app.getPackageName() + ".provider", page), view.getData());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Inside the href the & appears as &amp;.
        assertTrue(new String(Files.readAllBytes(page.toPath())).contains("<a href=\"https://example.com/?a=1&amp;b=2\">"));
        assertEquals(Arrays.asList(link), links(screen));
    }

    @Test
    public void filtersRemovesAndClearsTheHistory() throws Exception {
        // The history is seeded before the screen starts, so the screen loads all three rows.
        DeepLinkHistoryStore.INSTANCE.saveItems(app, Arrays.asList(new DeepLinkHistoryItem("alpha://1", 3),
                new DeepLinkHistoryItem("beta://2", 2), new DeepLinkHistoryItem("alphabet://3", 1)));
        ActivityController<DeepLinkTestActivity> controller = start();
        Activity screen = controller.get();
        TestUtil.waitFor(() -> links(screen).size() == 3);

        input(screen).setText("ALPHA");
        TestUtil.waitFor(() -> links(screen).equals(Arrays.asList("alpha://1", "alphabet://3")));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.clear_button).getVisibility());
        // The clear button empties the input and brings back the full list.
        click(screen, R.id.clear_button);
        assertEquals("", input(screen).getText().toString());
        assertEquals(3, links(screen).size());
        // Tapping a row puts its link into the input, which filters the list by it.
        row(screen, "beta://2").performClick();
        assertEquals("beta://2", input(screen).getText().toString());
        TestUtil.waitFor(() -> links(screen).equals(Arrays.asList("beta://2")));
        click(screen, R.id.clear_button);

        // The row's menu entry removes only that link.
        menuAction(screen, "beta://2", "Remove");
        assertEquals(Arrays.asList("alpha://1", "alphabet://3"), links(screen));
        controller.pause().stop();
        TestUtil.waitFor(() -> saved().equals(Arrays.asList("alpha://1", "alphabet://3")));

        // The same screen instance comes back to the foreground after the stop.
        controller.restart().resume();
        menuAction(screen, "alpha://1", "Clear all");
        // Clearing all rows hides the list view.
        assertEquals(View.GONE, screen.findViewById(R.id.recycler_view).getVisibility());
        TestUtil.waitFor(() -> saved().isEmpty());
    }

    /** Opens the row's menu and taps the entry with the given title. */
    private static void menuAction(Activity screen, String link, String title) {
        // close_button on a row opens that row's menu.
        row(screen, link).findViewById(R.id.close_button).performClick();
        idle();
        // The menu entry is found by its exact title anywhere under the decor view.
        findText(screen.getWindow().getDecorView(), title).performClick();
        idle();
    }

    private static View findText(View view, String text) {
        // The search goes depth first and returns the first TextView whose whole text matches, or
        // null when there is none.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
