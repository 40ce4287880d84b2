/*
 * Bottom dialog that lists APK entries and opens the manifest viewer for the tapped one, passing
 * along the caller key. show() closes any earlier dialog with the same tag, stores the paths and
 * key in plain fields, and then shows the new dialog. onViewCreated builds the list. A single
 * split archive is first unpacked off the main thread, and any other input is listed as given.
 * onResume closes the dialog once any unpacked file has gone.
 */
package app.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.apkinfo.ApkInfoReader
import app.apkinfo.AspkManager
import app.binding.ItemManifestEntryBinding
import app.res.LayoutIds
import app.res.ViewIds
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 用于选择并展示AndroidManifest.xml的弹窗。
 * 输入可为 apk 路径列表，或 ASPK 路径（单元素列表）。
 * 显示 manifest 列表，点击后转发为 showManifestViewer。
 */
public class SelectManifestDialog : BaseBottomDialog() {

    private var itemContainer: LinearLayout? = null
    private var progressView: android.view.ViewGroup? = null
    // 待展示的原始路径列表（可能包含ASPK）
    private var manifestPaths: List<String>? = null
    // ASPK解包后可用的 APK 列表
    private var availablePaths: List<String>? = null
    // 调用方 key，点击条目时传给清单查看弹窗
    private var callerKey: String? = null

    override fun getLayoutId(): Int = LayoutIds.dialog_select_manifest

    /**
     * addItemViews returns without adding anything while itemContainer is null.
     */
    override fun initViews() {
        super.initViews()
        itemContainer = findView<LinearLayout>(ViewIds.item_container)
        progressView = findView<android.view.ViewGroup>(ViewIds.progress_container)
    }

    override fun onResume() {
        super.onResume()
        // 若任一待展示文件已不存在，关闭弹窗
        if (!allPathsExist()) {
            dismissAllowingStateLoss()
        }
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val paths = manifestPaths
        // 重建时或初始参数缺失时关闭弹窗
        if (savedInstanceState != null || paths == null || paths.isEmpty()) {
            dismissAllowingStateLoss()
            return
        }

        // 规则：
        // 1) 单元素且为split包：委派到后台线程动态加载以避免阻塞UI
        // 2) 其他情况（含多元素或非split包）：按顺序展示
        val only = paths.singleOrNull()
        // For example, ["x.aspk"] that isSplitArchive accepts is unpacked in the background, while
        // ["a.apk", "b.apk"] is listed directly, even if one of them is a split archive.
        if (only != null && ApkInfoReader.isSplitArchive(only)) {
            lifecycleScope.launch {
                // 展示进度条
                progressView?.visibility = android.view.View.VISIBLE

                val newList = withContext(Dispatchers.IO) {
                    // Backup files already on disk are reused, and extraction runs only when none
                    // are listed. If the second listing is still null or empty, the dialog ends up
                    // with no entries.
                    var files = AspkManager.listBackupFiles(requireContext(), only)
                    if (files.isNullOrEmpty()) {
                        AspkManager.extractApksFromAspk(requireContext(), only)
                        files = AspkManager.listBackupFiles(requireContext(), only)
                    }
                    files
                }

                // 记录解包得到的路径，供 onResume 检查文件是否仍存在
                availablePaths = newList

                // 隐藏进度条并展示列表
                progressView?.visibility = android.view.View.GONE
                addItemViews(newList ?: emptyList())
            }
        } else {
            addItemViews(paths)
        }
    }

    /** 检查解包得到的全部路径是否仍存在。 */
    private fun allPathsExist(): Boolean {
        return try {
            val paths = availablePaths
            // No unpacked paths, or an exception while checking them, counts as "all exist", so
            // the dialog stays open.
            if (paths.isNullOrEmpty()) {
                true
            } else {
                paths.all { File(it).exists() }
            }
        } catch (_: Exception) {
            true
        }
    }

    /** 构造单个清单条目视图，并绑定点击事件。 */
    private fun createItemView(path: String): android.view.View {
        val entryBinding = ItemManifestEntryBinding.inflate(
            layoutInflater,
            itemContainer,
            false
        )
        val fileName = File(path).name
        // For example, "base.apk.apk" is shown as "base.apk". The click handler still receives the
        // unchanged path.
        val displayName = fileName.replace(".apk.apk", ".apk")
        entryBinding.nameText.text = displayName
        entryBinding.nameText.setOnClickListener {
            // 打开清单查看弹窗
            ManifestViewerDialog.showManifestViewer(childFragmentManager, callerKey, path, displayName)
        }
        return entryBinding.root
    }

    /** 将所有条目按顺序添加到容器中。 */
    private fun addItemViews(paths: List<String>) {
        val container = itemContainer ?: return
        paths.forEach { path ->
            container.addView(createItemView(path))
        }
    }

    public companion object {
        /**
         * 展示清单选择弹窗。
         * @param fm FragmentManager
         * @param callerKey 传给清单查看弹窗的 key
         * @param paths 待展示的源路径列表（APK 或 ASPK 单元素）
         */
        public fun show(fm: FragmentManager, callerKey: String?, paths: List<String>) {
            // Any dialog already shown under this tag is closed first, so at most one instance is
            // shown through this method.
            val old = fm.findFragmentByTag("SelectManifestDialog") as? DialogFragment
            old?.dismissAllowingStateLoss()

            val dialog = SelectManifestDialog().apply {
                this.manifestPaths = paths
                this.callerKey = callerKey
            }
            dialog.show(fm, "SelectManifestDialog")
        }
    }
}
