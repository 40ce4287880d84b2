/*
 * A bottom-sheet dialog that shows storage folders as an expandable tree in a RecyclerView and
 * saves the folders the user selects to AppSettings. The roots load on a background task once the
 * activity exists, and tapping a folder loads its subfolders on another task, which are then
 * inserted under the parent row. Checkbox taps spread selection down through loaded children and
 * refresh every ancestor. rootItems and currentItems are filled by loadRoots on a worker thread
 * and later read by listSubfolders and the save task. loadTask holds at most one folder load at a
 * time.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.ui.holder.BaseItemHolder;
import app.ui.holder.FileItemHolder;

import com.jallevia.myapk.fwa.item.FileNode;

import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

import adapter.ExtrasAdapter;

import model.EmptyItem;
import model.ListItem;

import app.apkinfo.ApkBackupManager;
import app.apkinfo.SessionStore;

import app.settings.AppSettings;

import app.util.AppUtils;
import app.util.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FolderPickerFragment extends BaseBottomDialog implements BaseItemHolder.ClickListener {

    private ExtrasAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Only one folder load runs at a time; starting a new one cancels this one first.
     */
    private AsyncTask<Void, Void, List<FileNode>> loadTask;

    /**
     * Storage roots built by loadRoots; initViews gives the adapter this field before any load has
     * filled it.
     */
    private List<FileNode> rootItems;
    /**
     * Folders previously saved in AppSettings, used to preselect subfolders and as the starting
     * list when saving.
     */
    private List<FileNode> currentItems;
    /**
     * Every folder whose children were attached to the list is recorded here.
     */
    private Set<FileNode> openedFolders = new HashSet<>();
    private View saveButton;

    @Override
    public int getLayoutId() {
        return LayoutIds.dialogFolderPicker;
    }

    @Override
    protected void initViews() {
        super.initViews();
        saveButton = findView(ViewIds.btnSave);
        recyclerView = (RecyclerView) findView(ViewIds.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Change animations are off so the frequent updateItem calls for check state rebind rows
        // in place instead of cross-fading them.
        SimpleItemAnimator default_animator = new DefaultItemAnimator();
        default_animator.setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(default_animator);

        adapter = new ExtrasAdapter();
        adapter.setOnItemClickListener(this);
        adapter.setItems(rootItems);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null node with rootsOnly set is the only way a roots load is requested.
        loadChildrenAsync(null, true);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled to block a second save while one runs; the save task re-enables it only
                // if the fragment is still added.
                v.setEnabled(false);
                saveSelectedFolders();
            }
        });
    }

    @Override
    public boolean onItemClick(View view, final BaseItemHolder baseItemHolder) {
        if (baseItemHolder instanceof FileItemHolder) {
            final FileNode node = (FileNode) baseItemHolder.getItem();

            final int id = view.getId();

            if (id == ViewIds.checkBox) {
                // A folder with subfolders selects or clears its whole loaded subtree; any other
                // row toggles itself alone.
                if (node.isRecursive()) {
                    setSelectedRecursive(node, !node.isSelected());
                    updateParents(node);
                } else {
                    toggleSelection(node);
                }
                return true;
            } else if (id == ViewIds.itemContainer) {
                // Tapping the row body opens or closes a folder that has subfolders, but acts as a
                // selection tap on a folder without them.
                if (node.isRecursive()) {
                    toggleFolder(node);
                } else {
                    toggleSelection(node);
                }
                return true;
            }
        }
        return false;
    }

    private void loadChildren(FileNode node) {
        loadChildrenAsync(node, false);
    }

    private void loadChildrenAsync(final FileNode node, final boolean rootsOnly) {
        // A null node is accepted only for the roots load.
        if (node == null && !rootsOnly) {
            return;
        }

        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }

        loadTask = new AsyncTask<Void, Void, List<FileNode>>() {

            @Override
            protected void onPreExecute() {
                if (node != null) {
                    // Expanded marks a load in progress, and toggleFolder ignores taps while it is
                    // set, so repeated taps start no duplicate loads.
                    node.setExpanded(true);
                    adapter.updateItem(node);
                }
            }

            @Override
            protected List<FileNode> doInBackground(Void... params) {
                if (rootsOnly) {
                    try {
                        // Waits 250 ms before reading the roots; an interrupt from cancel(true) is
                        // only printed and the load still runs.
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    loadRoots();
                    // The roots path reads rootItems in onPostExecute, so this return value goes
                    // unused there.
                    return rootItems;
                }
                return listSubfolders(node);
            }

            @Override
            protected void onCancelled() {
                // A load replaced by a newer one frees its folder, so the next tap loads it again.
                if (node != null && isAdded()) {
                    node.setExpanded(false);
                    adapter.updateItem(node);
                }
            }

            @Override
            protected void onPostExecute(List<FileNode> children) {
                if (!isAdded()) {
                    return;
                }

                if (rootsOnly) {
                    // The empty item is set before the rows so the adapter has a message to show
                    // when no roots were found.
                    adapter.setEmptyItem(new EmptyItem(getString(StringIds.msgNoFolders)));
                    adapter.setItems(rootItems);
                }

                if (node != null) {
                    node.setExpanded(false);
                    node.setChildren(children);

                    // Checked acts as the open flag (see toggleFolder); if the parent row is
                    // closed, the children stay stored on the node but are not inserted.
                    if (node.getParent() != null && !node.getParent().isChecked()) {
                        return;
                    }

                    // A folder whose listing is empty ends up closed, yet attachChildren still
                    // runs with that list.
                    node.setChecked(AppUtils.isNotEmpty(children));
                    attachChildren(node, children);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void toggleSelection(final FileNode node) {
        node.setSelected(!node.isSelected());
        adapter.updateItem(node);
        // Ancestors are refreshed after every toggle so their selected or partial look follows the
        // change.
        updateParents(node);
    }

    private void setSelectedRecursive(final FileNode node, boolean value) {
        node.setSelected(value);
        adapter.updateItem(node);

        // Only children already loaded are touched; later loads pick up the selection in
        // listSubfolders from the parent's state.
        if (AppUtils.isNotEmpty(node.getChildren())) {
            for (FileNode child : node.getChildren()) {
                child.setSelected(value);
                adapter.updateItem(child);

                if (AppUtils.isNotEmpty(child.getChildren())) {
                    setSelectedRecursive(child, value);
                }
            }
            // Runs after all children changed, so the node works out its own state from their
            // final values.
            node.refreshState();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void saveSelectedFolders() {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                List<FileNode> dataFolders = null;
                if (currentItems != null) {
                    // Starting from the saved list keeps saved folders that are not visible as
                    // rows.
                    dataFolders = new ArrayList<>(currentItems);
                } else {
                    dataFolders = new ArrayList<>();
                }

                List<? extends ListItem> items = adapter.getItems();
                for (int i = 0; i < items.size(); i++) {
                    ListItem item = items.get(i);
                    if (!(item instanceof FileNode)) {
                        continue;
                    }

                    if (!item.isSelected()) {
                        // A visible row that is not selected drops out of the saved list.
                        if (dataFolders.contains(item)) {
                            dataFolders.remove(item);
                        }
                        continue;
                    }

                    boolean found = dataFolders.contains(item);
                    if (!found) {
                        final String path = ((FileNode) item).getPath();
                        for (FileNode folder : dataFolders) {
                            // A selected row counts as covered when FileUtils.isDirectChildOf
                            // matches it against a listed folder; with "/sd/A" saved, "/sd/A/B" is
                            // usually not added.
                            if (FileUtils.isDirectChildOf(path, folder.getPath())) {
                                found = true;
                            }
                        }
                    }

                    if (!found) {
                        dataFolders.add((FileNode) item);
                    }
                }

                // Drop folders that lie inside another folder of the list
                List<FileNode> toBeRemoved = new ArrayList<>();
                for (FileNode folder : dataFolders) {
                    final String path = folder.getPath();
                    for (FileNode subfolder : dataFolders) {
                        // For ["/sd/A", "/sd/A/B/C"] the second entry is removed; the trailing
                        // slash keeps "/sd/AB" from matching "/sd/A".
                        if (subfolder.getPath().startsWith(path + "/")) {
                            toBeRemoved.add(subfolder);
                        }
                    }
                }
                dataFolders.removeAll(toBeRemoved);

                if (dataFolders.isEmpty()) {
                    // With nothing selected the save returns false, the dialog stays open and
                    // shows a message.
                    return false;
                }

                // Writing needs a context, so nothing is stored once the fragment is detached.
                if (isAdded()) {
                    AppSettings.getInstance().setDataFolders(getContext(), dataFolders);
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (!isAdded()) {
                    return;
                }

                saveButton.setEnabled(true);
                // This flag is set after every finished save, whether or not anything was stored.
                SessionStore.getInstance().putBoolean("key_data_folder_changed", true);

                if (result) {
                    dismissAllowingStateLoss();
                } else {
                    showMessage(getString(StringIds.msgNoFolderSelected));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void toggleFolder(FileNode node) {
        // A load is in flight for this folder, so the tap is ignored.
        if (node.isExpanded()) {
            return;
        }

        // Cached children just switch the open state: closing removes their rows, opening inserts
        // them again without reading the disk.
        if (AppUtils.isNotEmpty(node.getChildren())) {
            final boolean toBeCollapsed = node.isChecked();

            node.setChecked(!toBeCollapsed);
            if (toBeCollapsed) {
                collapseFolder(node);
            } else {
                attachChildren(node, node.getChildren());
            }
        } else {
            loadChildren(node);
        }
    }

    private void collapseFolder(FileNode node) {
        // Depth-first, so rows of deeper open folders are removed before this folder's own
        // children.
        if (AppUtils.isNotEmpty(node.getChildren())) {
            for (FileNode child : node.getChildren()) {
                collapseFolder(child);
            }
        }

        adapter.removeItems(node.getChildren());
        node.setChecked(false);
        adapter.updateItem(node);
    }

    private void updateParents(FileNode node) {
        if (node.getParent() != null) {
            node.getParent().refreshState();
            adapter.updateItem(node.getParent());

            updateParents(node.getParent());
        }
    }

    private List<FileNode> listSubfolders(final FileNode parent) {
        // A null result for a missing path or an unreadable folder makes onPostExecute leave the
        // folder closed.
        if (parent == null || parent.getPath() == null) {
            return null;
        }

        File dir = new File(parent.getPath());
        if (!dir.canRead()) {
            return null;
        }

        final List<FileNode> subfolders = new ArrayList<>();
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory();
            }
        });

        // The field is read once into a local so the whole loop uses one list even if loadRoots
        // replaces it.
        final List<FileNode> currentItems = this.currentItems;
        if (files != null && files.length > 0) {
            for (File file : files) {
                FileNode subfolder = new FileNode();
                subfolder.setParent(parent);
                subfolder.setPath(file.getAbsolutePath());
                subfolder.setName(file.getName());
                // This flag decides whether a row tap opens the folder or only selects it.
                subfolder.setRecursive(FileUtils.hasSubdirectories(file));
                subfolder.setDepth(parent.getDepth() + 1);
                // && binds tighter than ||, so a subfolder is selected when the parent is selected
                // and includes it, or when it is itself a saved folder.
                subfolder.setSelected(parent.isSelected() && parent.isIncluded(subfolder) || (AppUtils.isNotEmpty(currentItems) && currentItems.contains(subfolder)));

                subfolder.refreshPartial(currentItems);
                subfolders.add(subfolder);
            }
        }

        // All entries share the parent path, so comparing lowercased full paths orders them by
        // name without regard to case; null paths sort first.
        Collections.sort(subfolders, new Comparator<FileNode>() {
            @Override
            public int compare(FileNode folder1, FileNode folder2) {
                if (folder1 == null && folder2 == null) {
                    return 0;
                } else if (folder1 == null) {
                    return -1;
                } else if (folder1.getPath() == null) {
                    return -1;
                } else if (folder2.getPath() == null) {
                    return 1;
                }
                return folder1.getPath().toLowerCase().compareTo(folder2.getPath().toLowerCase());
            }
        });

        return subfolders;
    }

    private void loadRoots() {
        // The list is rebuilt on every roots load.
        rootItems = new ArrayList<>();
        currentItems = AppSettings.getInstance().getDataFolders(getActivity());

        if (getContext() == null) {
            // Without a context the roots list stays empty.
            return;
        }
        final List<FileNode> currentItems = this.currentItems;

        final boolean hasSavedFolders = AppUtils.isNotEmpty(currentItems);
        final List<FileNode> roots = new ApkBackupManager(getContext()).getStorageLocations();

        if (AppUtils.isNotEmpty(roots)) {
            for (FileNode root : roots) {
                // The first saved folder that either equals the root or lies under it decides: an
                // exact match selects the root, a deeper one marks it partial. With "/sd/A" saved,
                // root "/sd" becomes partial.
                if (hasSavedFolders) {
                    for (FileNode folder : currentItems) {
                        if (folder.getPath().equals(root.getPath())) {
                            root.setSelected(true);
                            break;
                        }

                        if (folder.getPath().startsWith(root.getPath() + "/")) {
                            root.setPartial(true);
                            break;
                        }
                    }
                } else {
                    // When no folders are saved, every root starts selected.
                    root.setSelected(true);
                }
            }
        }
        rootItems.addAll(roots);
    }

    private void attachChildren(FileNode parent, List<FileNode> children) {
        parent.setChildren(children);
        openedFolders.add(parent);

        adapter.updateItem(parent);
        // Children are inserted directly below the parent's current position, after the parent row
        // is refreshed.
        adapter.insertItems(children, adapter.indexOf(parent) + 1);
    }
}
