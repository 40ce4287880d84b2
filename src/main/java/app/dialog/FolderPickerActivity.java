/*
 * Activity that lets the user browse storage folders and confirm one as a target. It starts from a
 * sorted list of storage roots, descends into a tapped folder and goes back up through the up
 * button or Back. The list in items is shared with the adapter and is refilled in place by
 * loadDirectory. depth counts how many levels below the root list the user is, and currentPath
 * holds the folder shown. Subclasses supply the layout and the entry names, and they receive the
 * confirmed folder through onPathChosen.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.ItemAdapter;
import app.apkinfo.ApkBackupManager;
import app.res.StringIds;
import app.res.ViewIds;
import app.util.FileUtils;
import app.util.StoragePermissionUtils;

import com.jallevia.myapk.fwa.activity.BaseActivity;
import com.jallevia.myapk.fwa.item.SortEntry;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FolderPickerActivity extends BaseActivity {
    private ListView listView;
    private ItemAdapter adapter;
    private List<SortEntry> items;

    private ImageButton closeButton;
    private TextView selectText;
    private ImageButton upButton;
    private TextView pathLabel;

    /**
     * 0 means the root list is shown, and each tap on a folder adds 1.
     */
    private int depth = 0;

    private String currentPath;

    // Mount points where removable storage may be found
    @SuppressLint("SdCardPath")
    private final String[] knownStoragePaths = new String[]{
            "/storage/sdcard0",
            "/storage/sdcard1",
            "/storage/extsdcard",
            "/storage/sdcard0/external_sdcard",
            "/storage/extSdcard",
            "/storage/extSdCard",
            "/mnt/extsdcard",
            "/mnt/sdcard/external_sd",
            "/mnt/external_sd",
            "/mnt/media_rw/sdcard1",
            "/removable/microsd",
            "/mnt/emmc",
            "/storage/external_SD",
            "/storage/ext_sd",
            "/storage/removable/sdcard1",
            "/data/sdext",
            "/data/sdext2",
            "/data/sdext3",
            "/data/sdext4",
            "/mnt/Removable/MicroSD",
            "/Removable/MicroSD",
    };

    /**
     * The primary external storage is always the first root added. Next come known mount points
     * that exist, are readable, are not yet listed and do not duplicate a listed one, then the
     * path from ApkBackupManager under the same checks. Last comes a document-tree entry when that
     * access is granted, using s[0] as the key and s[1] as the label. The list is then sorted by
     * SortEntry's own ordering.
     */
    private List<SortEntry> buildStorageRoots(Context context) {
        final List<SortEntry> list = new ArrayList<>();
        final List<String> dirs = new ArrayList<>();
        File rootStorage = Environment.getExternalStorageDirectory().getAbsoluteFile();

        dirs.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        list.add(new SortEntry(rootStorage.getAbsolutePath(), rootStorage.getName()));

        for (String storagePath : knownStoragePaths) {
            File file = new File(storagePath);
            // dirs is matched by exact string, so a path written another way for the same folder
            // passes this test and is caught only by the listing comparison.
            if (file.exists() && file.canRead() && !dirs.contains(storagePath)) {
                if (!isDuplicateListing(dirs, storagePath)) {
                    dirs.add(storagePath);
                    list.add(new SortEntry(file.getAbsolutePath(), file.getName()));
                }
            }
        }

        String path = new ApkBackupManager().findExternalSdCard();
        if (path != null && !path.isEmpty()) {
            File file = new File(path);
            if (file.exists() && file.canRead() && !dirs.contains(path)) {
                if (!isDuplicateListing(dirs, path)) {
                    dirs.add(path);
                    list.add(new SortEntry(file.getAbsolutePath(), file.getName()));
                }
            }
        }

        if (FileUtils.hasDocumentTreeAccess(context)) {
            String[] s = FileUtils.getStoragePaths(context);
            if (s != null && s.length > 1) {
                list.add(new SortEntry(s[0], s[1]));
            }
        }

        Collections.sort(list);

        return list;
    }

    private void refreshRoots() {
        items = buildStorageRoots(getBaseContext());
    }

    /**
     * The order of entries matters here, so ["a","b"] and ["b","a"] do not match. Two empty
     * folders, each of length 0, do match.
     */
    private boolean sameListing(String[] arr1, String[] arr2) {
        // A folder that cannot be listed gives null and matches nothing.
        if (arr1 == null || arr2 == null || arr1.length != arr2.length) {
            return false;
        }
        for (int i = 0; i < arr1.length; i++) {
            if (!arr1[i].equals(arr2[i])) {
                return false;
            }
        }
        return true;
    }

    // Two mount points with identical contents are treated as the same storage
    private boolean isDuplicateListing(List<String> dirs, String currentPath) {
        File f = new File(currentPath);
        String[] listing = f.list();
        for (String dir : dirs) {
            File o = new File(dir);
            String[] oListing = o.list();
            if (sameListing(listing, oListing)) {
                return true;
            }
        }
        return false;
    }

    public ItemAdapter getAdapter() {
        return adapter;
    }

    protected String getEnteredName() {
        return null;
    }

    protected String getEntryName() {
        return null;
    }

    protected int getContentLayoutId() {
        return -1;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before readIntent and bindViews, because bindViews looks up views in
        // that layout. The list is filled only once storage permission is held. Otherwise it is
        // filled when the request coming back with code 110 is granted.
        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutId());
        readIntent(getIntent());

        bindViews();
        bindListeners();

        if (StoragePermissionUtils.hasStoragePermission(this)) {
            setupAdapter();
        } else {
            StoragePermissionUtils.requestStoragePermissionWithCode(this, 110);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first climbs one level, and it leaves the activity only when the root list is
        // already shown.
        if (handleUpClick()) return;

        super.onBackPressed();
    }

    protected void setupAdapter() {
        // items is replaced here, so the adapter built next must take this new list. loadDirectory
        // then keeps changing the same list in place.
        refreshRoots();
        adapter = new ItemAdapter(this, items);
        listView.setAdapter(adapter);
    }

    // 10111: permission asked before confirming a folder, 110: permission asked on start
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 10111) {
            if (StoragePermissionUtils.hasStoragePermission(this)) {
                confirmSelection();
            }
        } else if (requestCode == 110) {
            if (StoragePermissionUtils.hasStoragePermission(this)) {
                setupAdapter();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The same codes are handled as in the permission result, so a grant that comes back as an
        // activity result goes on the same way.
        if (requestCode == 10111) {
            if (StoragePermissionUtils.hasStoragePermission(this)) {
                confirmSelection();
            }
        } else if (requestCode == 110) {
            if (StoragePermissionUtils.hasStoragePermission(this)) {
                setupAdapter();
            }
        }
    }

    protected void readIntent(Intent i) {

    }

    protected void bindViews() {
        listView = findViewById(ViewIds.folder_list);
        selectText = findViewById(ViewIds.tv_select);
        closeButton = findViewById(ViewIds.btn_close);
        upButton = findViewById(ViewIds.btn_up);
        // The up button stays hidden until the first folder is opened, because the root list has
        // nothing above it.
        setUpButtonVisible(false);
        pathLabel = findViewById(ViewIds.tv_path);
    }

    protected void onPathChosen(String path) {

    }

    private boolean handleUpClick() {
        // Returns whether a level was climbed. Example: at depth 2 in /storage/sdcard1/Music,
        // depth becomes 1 and /storage/sdcard1 is loaded. A second call brings depth to 0 and
        // loads the "/storage" root list.
        if (depth == 0) return false;

        depth--;

        // getParent() of "/" is null, and loadDirectory ignores a null path. Back at depth 0 the
        // storage roots are shown again, whatever folder holds the root left.
        if (currentPath != null) {
            currentPath = new File(currentPath).getParent();
            loadDirectory(depth == 0 ? "/storage" : currentPath);
        }

        if (depth < 0) depth = 0;

        // This must run after loadDirectory, which makes the up button visible on every load,
        // including when the root list is loaded.
        if (depth == 0) {
            setUpButtonVisible(false);
        }

        return true;
    }

    public void scrollToBottom() {
        // This needs setupAdapter to have run first, since adapter is null before that.
        listView.setSelection(adapter.getCount() - 1);
    }

    protected void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    protected void bindListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        selectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmOrRequestPermission();
            }
        });

        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleUpClick();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each entry's key is an absolute path, so a root and a subfolder are opened the
                // same way.
                depth++;
                currentPath = items.get(position).getKey();
                loadDirectory(currentPath);
            }
        });
    }

    protected boolean isFolderChosen(String currentPath) {
        // The argument is ignored: only depth decides, so a root itself can never be confirmed,
        // only a folder below it.
        return depth > 0;
    }

    private void confirmOrRequestPermission() {
        if (StoragePermissionUtils.hasStoragePermission(this)) {
            confirmSelection();
        } else {
            StoragePermissionUtils.requestStoragePermission(this);
        }
    }

    private void setUpButtonVisible(boolean b) {
        upButton.setEnabled(b);
        upButton.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
    }

    private void confirmSelection() {
        // The checks run in this order: a folder must be open, then a name must be entered. Each
        // failure shows a snackbar and stops.
        if (!isFolderChosen(currentPath)) {
            showSnackbar(getString(StringIds.msg_choose_folder));
            return;
        }

        if (TextUtils.isEmpty(getEnteredName())) {
            showSnackbar(getString(StringIds.msg_empty_input));
            return;
        }

        String fileName = getEntryName();
        // This path is used only to test for an existing file. onPathChosen receives the folder,
        // not this path.
        String filePath = currentPath + File.separatorChar + fileName;

        File f = new File(filePath);
        if (f.exists()) {
            String s = getString(StringIds.msg_file_exists, fileName);

            // When a file of that name already exists, the folder is passed on only after the user
            // agrees in the confirm dialog.
            showConfirmDialog(Html.fromHtml(s), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onPathChosen(currentPath);
                }
            });
        } else {
            onPathChosen(currentPath);
        }
    }

    private void loadDirectory(String path) {
        if (path == null) return;

        items.clear();
        try {
            // "/storage" stands for the root list, not a real listing of that folder, and
            // handleUpClick uses it to go back to the roots.
            if ("/storage".equals(path)) {
                List<SortEntry> list = buildStorageRoots(getBaseContext());
                if (list != null) {
                    items.addAll(list);
                }
            } else {
                File f = new File(path);
                FileUtils.isOnExternalSdCard(getBaseContext(), f);

                // Only folders are kept, so files never appear in the list.
                File[] files = f.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        if (pathname.isDirectory()) {
                            return true;
                        }
                        return false;
                    }
                });
                // listFiles gives null when the path cannot be listed. The root list is then shown
                // while depth stays where it was.
                if (files != null) {
                    List<SortEntry> list = new ArrayList<>();
                    for (File file : files) {
                        list.add(new SortEntry(file.getAbsolutePath(), file.getName()));
                    }
                    Collections.sort(list);
                    items.addAll(list);
                } else {
                    List<SortEntry> list = buildStorageRoots(getBaseContext());
                    if (list != null) {
                        items.addAll(list);
                    }
                }
            }

            adapter.notifyDataSetChanged();
            // The label shows currentPath. After climbing back to the roots, this is the parent of
            // the root that was left, not "/storage".
            pathLabel.setText(currentPath);
            setUpButtonVisible(true);
        } catch (Exception e) {
        }
    }
}
