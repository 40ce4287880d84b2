/*
 * Shows a bottom dialog that reads manifest text off the main thread, displays it, and lets the
 * user copy it. The companion's showManifestViewer creates the dialog, assigns the path, source
 * name and title fields directly, and then shows it. onViewCreated reads those fields, so they
 * must be set before show is called. The fields live only in memory, so a recreated dialog
 * dismisses itself instead of reloading.
 */
package app.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.util.AppUtils
import app.util.ManifestXmlDumper
import app.res.LayoutIds
import app.res.StringIds
import app.res.ViewIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ManifestViewerDialog : BaseBottomDialog() {

    private var buttonContainer: LinearLayout? = null
    private var contentText: TextView? = null
    private var contentContainer: ViewGroup? = null
    private var sourceName: String? = null
    private var filePath: String? = null
    private var dialogTitle: String? = null

    override fun getLayoutId(): Int =
        LayoutIds.MANIFEST_VIEWER_DIALOG

    override fun initViews() {
        super.initViews()
        buttonContainer = findView(ViewIds.BUTTON_CONTAINER)
        contentText = findView(ViewIds.CONTENT_TEXT)
        contentContainer = findView(ViewIds.CONTENT_CONTAINER)
        findView<View>(ViewIds.BTN_CLOSE)?.setOnClickListener { dismissDialog(it) }
    }

    private fun dismissDialog(view: View) {
        dismissAllowingStateLoss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A restored instance has lost filePath, sourceName and dialogTitle, because they are kept
        // neither in arguments nor in the saved bundle.
        if (savedInstanceState == null) {
            val path = filePath

            if (path.isNullOrEmpty()) {
                dismissAllowingStateLoss()
                return
            }

            findView<TextView>(ViewIds.DIALOG_TITLE)?.text = dialogTitle
            findView<View>(ViewIds.BTN_COPY)?.setOnClickListener { copyTextToClipboard(it) }
            loadManifestFile(sourceName, path)
        } else {
            dismissAllowingStateLoss()
        }
    }

    private fun loadManifestFile(sourceName: String?, filePath: String) {
        val manifestXmlDumper = ManifestXmlDumper(requireActivity().packageManager)
        lifecycleScope.launch {
            // The container is visible only while the IO read runs, and it is hidden again before
            // the result is placed in the text view.
            contentContainer?.isVisible = true
            val manifestInfo = withContext(Dispatchers.IO) {
                manifestXmlDumper.getManifestXml(sourceName, filePath)
            }
            contentContainer?.isVisible = false
            contentText?.text = manifestInfo
            // An empty string from the dumper is treated as a parsing failure, and the empty text
            // is still set.
            if (manifestInfo.isEmpty())
                showShortMessage(getString(StringIds.MANIFEST_PARSING_FAILED))
        }
    }

    private fun copyTextToClipboard(it: View) {
        val manifestInfo = contentText?.text
        // Nothing is copied when the text view is missing or empty, and no message appears when
        // copyToClipboard returns false.
        if (manifestInfo.isNullOrEmpty()) return
        if (AppUtils.copyToClipboard(requireContext(), manifestInfo))
            showShortMessage(getString(StringIds.MANIFEST_COPIED))
    }

    companion object {
        fun showManifestViewer(fm: FragmentManager, sourceName: String?, filePath: String, title: String) {
            // A viewer already shown under the same tag is dismissed first, so a repeated call
            // replaces it instead of stacking a second dialog.
            val existing = fm.findFragmentByTag("ManifestViewerDialog") as? DialogFragment
            existing?.dismissAllowingStateLoss()

            ManifestViewerDialog().apply {
                this.filePath = filePath
                this.sourceName = sourceName
                this.dialogTitle = title
                show(fm, "ManifestViewerDialog")
            }
        }
    }
}
