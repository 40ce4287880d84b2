/*
 * Runs a screen where the user types a link and either opens it as a URI through ACTION_VIEW or
 * writes it into an HTML file in the external cache and opens that file through a file-provider
 * URI. Each launch that starts without throwing is recorded in a history list, newest first, which
 * the RecyclerView shows and filters as the user types. The full history lives in historyItems,
 * while the adapter holds only what is currently displayed, possibly a filtered subset, so every
 * edit must touch both. History is loaded off the main thread in onCreate, merged with entries
 * added meanwhile, and written back from onStop or after clear-all.
 */
package com.jallevia.myapk.fwa.activity.dlt

import action.ActionItem
import adapter.ExtrasAdapter
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.jallevia.myapk.fwa.activity.BaseActivity
import com.jallevia.myapk.fwa.item.DeepLinkHistoryItem
import app.binding.ListSearchBinding
import app.apkinfo.ViewBackgroundUtils
import history.DeepLinkHistoryStore
import app.ui.holder.BaseItemHolder
import app.res.AttrIds
import app.res.StringIds
import app.res.ViewIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.ListItem
import app.ui.actionpopup.QuickActionView
import app.util.AppUtils
import app.util.FileUtils
import app.util.PremiumHelperUtils
import java.io.File
import kotlin.concurrent.thread

class DeepLinkTestActivity : BaseActivity(),
    BaseItemHolder.ClickListener {

    companion object {
        /**
         * Ids of the two popup actions, matched against ActionItem.id in handleMenuAction.
         */
        private const val DELETE_ID = 1
        private const val CLEAR_ALL_ID = 2
    }

    private val adapter = ExtrasAdapter()
    private lateinit var binding: ListSearchBinding
    /**
     * Full history, newest first; setHistoryItems replaces it with a new list rather than editing
     * it in place.
     */
    private var historyItems: MutableList<ListItem> = mutableListOf()
    private var historyChanged = false
    private var actionMenu: QuickActionView? = null
    /**
     * The most recent filter coroutine, cancelled before each new search so an older search does
     * not overwrite the list of a newer one.
     */
    private var searchJob: Job? = null

    private fun filterHistoryList(pattern: String) {
        searchJob?.cancel()

        // An empty pattern restores the full history at once, without a coroutine.
        if (pattern.isEmpty()) {
            showList(historyItems)
            return
        }
        // With no history there is nothing to match, so the adapter keeps whatever it shows.
        if (historyItems.isEmpty()) {
            return
        }

        // The background search reads a copy, since the history may change on the main thread.
        val items = ArrayList(historyItems)
        searchJob = lifecycleScope.launch(Dispatchers.Default) {
            val resultList = arrayListOf<ListItem>()

            items.forEach { item ->
                if (item.title.contains(pattern, true)) {
                    resultList.add(item)
                }
            }

            withContext(Dispatchers.Main) {
                showList(resultList)
            }
        }
    }

    /**
     * A tap on the more button opens the action popup for that row; a tap anywhere else copies the
     * row's title into etLink. Returns true in every case.
     */
    override fun onItemClick(
        v: View?,
        holder: BaseItemHolder?
    ): Boolean {
        if (v != null && holder != null) {
            if (v.id == ViewIds.moreButton) {
                // The 8 dp size is converted to pixels for the current screen density.
                val iconDrawable = ViewBackgroundUtils.createCircleDrawable(
                    AppUtils.dpToPx(this, 8f).toInt(),
                    AppUtils.getColorFromAttr(this, AttrIds.iconColor)
                )
                val actions = arrayListOf<ActionItem>().apply {
                    add(
                        ActionItem(
                            DELETE_ID,
                            iconDrawable,
                            getString(StringIds.removeItem)
                        )
                    )
                    add(
                        ActionItem(
                            CLEAR_ALL_ID,
                            iconDrawable,
                            getString(StringIds.clearAll)
                        )
                    )
                }

                when {
                    // While a popup is showing, further taps are ignored so popups do not stack.
                    actionMenu != null && actionMenu!!.isShowing -> {
                        return true
                    }
                    else -> {
                        // The listener captures holder.item, so the chosen action applies to the
                        // row whose button was tapped.
                        actionMenu = QuickActionView(this).apply {
                            setOnActionItemClickedListener { _, actionItem ->
                                handleMenuAction(
                                    actionItem!!,
                                    holder.item
                                )
                            }
                            showAnchored(
                                v,
                                actions
                            )
                        }
                    }
                }
            } else {
                // setText fires the text watcher, so the list then narrows to entries whose titles
                // contain this one.
                binding.etLink.setText(holder.item.title)
            }
        }

        return true
    }

    /**
     * Clear-all empties both lists and saves at once; delete removes the item from both lists and
     * leaves the save to onStop.
     */
    private fun handleMenuAction(
        actionItem: ActionItem,
        item: ListItem
    ) {
        when (actionItem.id) {
            CLEAR_ALL_ID -> {
                adapter.clear()
                updateEmptyState()
                historyChanged = true

                historyItems.clear()

                saveHistoryIfChanged()
            }
            DELETE_ID -> {
                // Positions differ between the two lists when a filter is active, so each is
                // searched separately: with 2 of 5 entries shown, the item may sit at adapter
                // index 1 but history index 3.
                val index = adapter.indexOf(item)

                // An item missing from the adapter is not removed from the history either.
                if (index != -1) {
                    adapter.removeAt(index)
                    historyChanged = true

                    updateEmptyState()

                    val removeIndex = historyItems.indexOf(item)

                    if (removeIndex != -1) {
                        historyItems.removeAt(removeIndex)
                    }
                }
            }
        }
    }

    /**
     * Loads on the IO dispatcher; a null result from the store is treated as an empty list.
     */
    private fun loadHistoryData() {
        lifecycleScope.launch(Dispatchers.IO) {
            val items = DeepLinkHistoryStore.loadItems(this@DeepLinkTestActivity)
                ?: emptyList()

            withContext(Dispatchers.Main) {
                // Loading may finish after the activity is gone, and then the views are not
                // touched.
                if (isActivityAlive()) {
                    setHistoryItems(items)
                }
            }
        }
    }

    private fun setHistoryItems(items: List<DeepLinkHistoryItem>) {
        // Entries added before loading finished stay on top of the loaded ones, and an empty load
        // leaves historyItems as it is.
        if (items.isNotEmpty()) {
            // Matching uses the item's equality: entries [D, C] added early plus a loaded [A, B,
            // C] give [D, A, B, C], because the early C is dropped in favour of the loaded one.
            historyItems = ArrayList(historyItems.filter { it !in items } + items)
            adapter.setItems(historyItems)
        }

        updateEmptyState()
    }

    /**
     * A new entry goes to the top of both lists. If an equal entry already exists, only its
     * updatedDate is set to now and it keeps its place.
     */
    private fun addToHistory(historyString: String) {
        val item = DeepLinkHistoryItem(historyString, System.currentTimeMillis())
        val itemIndex = historyItems.indexOf(item)

        // The empty state is refreshed only when the list was hidden, which is the case when the
        // adapter had no items before this one.
        if (itemIndex == -1) {
            adapter.add(item, 0)
            historyItems.add(0, item)

            if (binding.rvHistory.visibility == View.GONE) {
                updateEmptyState()
            }
        } else {
            (historyItems[itemIndex] as DeepLinkHistoryItem).updatedDate = System.currentTimeMillis()
        }
    }

    /**
     * Wraps the file in a file-provider URI with the text/html type and grants the receiving app
     * read access to it; when no URI can be made, the user sees a toast and nothing is recorded.
     */
    private fun openHtmlFile(
        historyString: String,
        requestFile: File
    ) {
        val fileProviderUri = FileUtils.getFileProviderUri(
            this,
            requestFile.absolutePath
        )

        if (fileProviderUri == null) {
            showLongToast(getString(StringIds.fileUriError))
            return
        }

        val intent = Intent(Intent.ACTION_VIEW)

        intent.setDataAndType(fileProviderUri, "text/html")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // The link is added to history only after startActivity returns; ActivityNotFoundException
        // means no installed app handles the intent.
        try {
            PremiumHelperUtils.reloadPremiumState()
            startActivity(intent)
            addToHistory(historyString)
        } catch (e: ActivityNotFoundException) {
            showDefaultToast()
        }
    }

    /**
     * Any exception from startActivity, not only a missing handler, shows the default toast and
     * leaves history untouched.
     */
    private fun openUrl(historyString: String) {
        val requestUri = Uri.parse(historyString)
        val intent = Intent(Intent.ACTION_VIEW, requestUri)

        try {
            PremiumHelperUtils.reloadPremiumState()
            startActivity(intent)
            addToHistory(historyString)
        } catch (e: Exception) {
            showDefaultToast()
        }
    }

    /**
     * Creates the file on a plain thread and returns to the UI thread to open it. A null
     * externalCacheDir, or a null file from the store, ends in the file-creation error toast.
     */
    private fun openHtmlCopy(historyString: String) {
        thread {
            val requestFile = externalCacheDir?.let {
                DeepLinkHistoryStore.createHtmlFile(
                    it, historyString
                )
            }

            runOnUiThread {
                if (isActivityAlive()) {
                    requestFile?.let {
                        openHtmlFile(
                            historyString,
                            it
                        )
                    } ?: showToast(getString(StringIds.fileCreateError))
                }
            }
        }
    }

    private fun showList(items: List<ListItem>) {
        adapter.setItems(items)
        updateEmptyState()
    }

    /**
     * The title text opens the typed link as a URI and the subtitle text opens it as an HTML file;
     * the back button just finishes the activity.
     */
    private fun setupViews() {
        val layoutManager = LinearLayoutManager(this)

        binding.rvHistory.layoutManager = layoutManager
        binding.rvHistory.addItemDecoration(
            DividerItemDecoration(
                this,
                layoutManager.orientation
            )
        )

        adapter.setClickListener(this)

        binding.rvHistory.adapter = adapter

        binding.backButton.setOnClickListener { finish() }
        binding.titleText.setOnClickListener {
            val inputText = binding.etLink.text.toString()

            when {
                inputText.isEmpty() -> showLongToast(getString(StringIds.emptyLinkMessage))
                else -> {
                    // Set before the launch, so even a failed attempt makes the next onStop save
                    // the history.
                    historyChanged = true
                    openUrl(inputText)
                }
            }
        }
        binding.subtitleText.setOnClickListener {
            val inputText = binding.etLink.text.toString()

            when {
                inputText.isEmpty() -> showLongToast(getString(StringIds.emptyLinkMessage))
                else -> {
                    historyChanged = true
                    openHtmlCopy(inputText)
                }
            }
        }
        binding.etLink.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Empty text hides the clear button and shows the full history; any other text filters
            // it.
            override fun afterTextChanged(s: Editable?) {
                when {
                    s?.toString().orEmpty().isEmpty() -> {
                        binding.ibClear.visibility = View.GONE
                        filterHistoryList("")
                    }
                    else -> {
                        binding.ibClear.visibility = View.VISIBLE
                        filterHistoryList(s.toString())
                    }
                }
            }
        })
        binding.ibClear.setOnClickListener {
            // Clearing the field fires the watcher, which restores the full list.
            binding.etLink.setText("")
        }
    }

    /**
     * Writes only when historyChanged is set, which every launch, delete and clear-all sets first,
     * so merely opening and closing the screen never rewrites the stored history. The write runs
     * on a plain background thread.
     */
    private fun saveHistoryIfChanged() {
        if (!historyChanged) {
            return
        }

        // The thread saves a copy, since the main thread may change the history meanwhile.
        val items = ArrayList(historyItems) as List<DeepLinkHistoryItem>
        thread {
            DeepLinkHistoryStore.saveItems(
                this,
                items
            )
        }
    }

    private fun updateEmptyState() {
        // Driven by the adapter count, so a filter with no matches also hides the list and its
        // divider line.
        when (adapter.getItemCount() < 1) {
            true -> {
                binding.viewLine.visibility = View.GONE
                binding.rvHistory.visibility = View.GONE
            }
            else -> {
                binding.viewLine.visibility = View.VISIBLE
                binding.rvHistory.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The binding is inflated and set as the content view before setupViews and loadHistoryData,
     * since both use its views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ListSearchBinding.inflate(layoutInflater)

        setContentView(binding.root)
        setupViews()
        loadHistoryData()
    }

    override fun onDestroy() {
        super.onDestroy()

        searchJob?.cancel()
    }

    override fun onStop() {
        super.onStop()

        // Runs on each stop, including when another app comes to the front to handle an opened
        // link.
        saveHistoryIfChanged()
    }
}
