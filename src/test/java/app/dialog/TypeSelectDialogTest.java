/*
 * Shows TypeSelectDialog over FileSaverActivity, changes the chosen name fields by tapping chips,
 * and checks the preview pattern and the code string the listener gets on OK. The last check
 * formats a PackageDetails with the types loaded back from storage, so it also shows that OK saved
 * them: the name becomes version code, version name and package name, in tap order.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jallevia.myapk.fwa.R;
import com.jallevia.myapk.fwa.TestUtil;
import com.jallevia.myapk.fwa.item.PackageDetails;
import com.jallevia.myapk.fwa.myapk.dialog.FileSaverActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The name fields chosen here make the default export name (ApkDetailActivity.openEditor). */
@RunWith(RobolectricTestRunner.class)
public class TypeSelectDialogTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * Children are compared by their text, so every child of a chip row must be a TextView or the
     * cast fails; a missing label throws an AssertionError that names it.
     */
    private static void tap(ViewGroup row, String label) {
        for (int i = 0; i < row.getChildCount(); i++) {
            if (label.equals(((TextView) row.getChildAt(i)).getText().toString())) {
                row.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no chip " + label);
    }

    @Test
    public void chosenFieldsInTapOrderNameTheExport() {
        // Storage and write permission are set up before FileSaverActivity is built.
        TestUtil.useExternalStorage(storage.getRoot());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppCompatActivity a = Robolectric.buildActivity(FileSaverActivity.class).setup().get();
        TypeSelectDialog dialog = new TypeSelectDialog();
        List<String> chosen = new ArrayList<>();
        // The listener collects every string the dialog reports; exactly one, on OK, is expected.
        dialog.setListener(chosen::add);
        dialog.show(a.getSupportFragmentManager(), "types");
        shadowOf(Looper.getMainLooper()).idle();
        View v = dialog.getView();
        ViewGroup selected = v.findViewById(R.id.layout_selected_types);
        ViewGroup available = v.findViewById(R.id.layout_types);

        // Saved default "145"; drop the app name, add the package name at the end.
        tap(selected, a.getString(R.string.type_app_name));
        tap(available, a.getString(R.string.type_package_name));
        // The preview joins the chosen fields with underscores in tap order and lists the possible
        // extensions.
        assertEquals("vCode_vName_pkgName.apk|aspk|apks",
                ((TextView) v.findViewById(R.id.tv_pattern_preview)).getText().toString());
        v.findViewById(R.id.tv_ok).performClick();

        // The codes come in tap order: the remaining defaults first, then the added package name.
        assertEquals(List.of("453"), chosen);
        PackageDetails d = new PackageDetails();
        d.title = "Sample";
        d.packageName = "com.example.sample";
        d.versionCode = 1;
        d.versionName = "1.0";
        assertEquals("1_1.0_com.example.sample",
                TypeSelectDialog.formatTypes(TypeSelectDialog.loadSavedTypes(app), d));
    }
}
