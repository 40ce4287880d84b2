/*
 * Shows a bottom dialog for building an explicit Intent aimed at one activity of a given package,
 * then starts it. The companion's show sets the package name and the activities, sorted so
 * exported ones come first, onto a new instance. onViewCreated fills in defaults from those
 * fields. The listeners wired in bindListeners open QuickActionView popups for the component, the
 * action and each extra's type. onActionItemClicked tells these apart by the ActionItem type code:
 * 0 for a component, 1 for an action, 2 for an extra type. On launch, buildIntentData validates
 * the form into an IntentData, and the click handler turns that into an Intent.
 */
package app.intentlauncher

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.provider.AlarmClock
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.ExtrasAdapter
import app.apkinfo.ViewBackgroundUtils
import app.dialog.BaseBottomDialog
import app.dialog.InputDialog
import app.ui.actionpopup.QuickActionView
import action.ActionItem
import action.ActionItemClickListener
import app.res.AttrIds
import app.res.LayoutIds
import app.res.StringIds
import app.res.ViewIds
import app.ui.holder.BaseItemHolder
import app.ui.holder.PropertyItemViewHolder
import app.util.AppUtils
import app.util.hideKeyboard
import app.util.PremiumHelperUtils
import com.jallevia.myapk.fwa.item.PropertyItem

class IntentLauncherDialog : BaseBottomDialog(), ActionItemClickListener,
    BaseItemHolder.ClickListener {
    private lateinit var adapter: ExtrasAdapter

    /**
     * Activities the user may target, in the order the companion's show sorted them. When null,
     * the component popup has nothing to list.
     */
    private var targetComponents: List<ActivityInfo>? = null
    private var pkgName: String? = null

    private lateinit var tvPkgName: TextView
    private lateinit var tvTargetComp: TextView
    private lateinit var etIntentAction: EditText
    private lateinit var loSelectTargetComp: FrameLayout
    private lateinit var ibSelectIntentAction: ImageButton
    private lateinit var rvExtras: RecyclerView
    private lateinit var ibLaunch: View
    private lateinit var ibClose: View
    private lateinit var etUriString: EditText
    private lateinit var ibAddExtra: View

    private var actionPopup: QuickActionView? = null
    /**
     * Row whose type popup is open. It is set in onItemClick and read and cleared when a type-2
     * popup item is picked, so a later pick cannot retype an old row.
     */
    private var pendingItem: PropertyItemViewHolder? = null

    /**
     * Preselects the first activity, which is an exported one when any exists because of the sort
     * in show. It also preselects the first known action, ACTION_VIEW. The extras list starts
     * empty.
     */
    private fun populateFields() {
        tvPkgName.text = pkgName
        targetComponents?.let {
            it.firstOrNull()
        }?.let {
            tvTargetComp.text = it.name
        }

        etIntentAction.setText(knownActions.first())
    }

    /**
     * Makes one type-0 popup entry per target activity, showing its name. A 6dp circle marks each
     * entry in the exported or not-exported theme color.
     */
    private fun buildComponentItems(): List<ActionItem> {
        val items = ArrayList<ActionItem>()

        val radius = AppUtils.dpToPx(requireContext(), 6f).toInt()
        val exportedColor = AppUtils.getColorFromAttr(requireContext(), AttrIds.colorExported)
        val notExportedColor = AppUtils.getColorFromAttr(requireContext(), AttrIds.colorNotExported)

        // The two drawables are built once and shared by every entry rather than made per
        // activity.
        val exportedDrawable = ViewBackgroundUtils.createCircleDrawable(radius, exportedColor)
        val notExportedDrawable = ViewBackgroundUtils.createCircleDrawable(radius, notExportedColor)

        targetComponents?.forEach {
            items.add(
                ActionItem(
                    0,
                    if (it.exported) exportedDrawable else notExportedDrawable,
                    it.name
                )
            )
        }

        return items
    }

    /**
     * Checks the form in a fixed order: package, component, action, then each extra. The first
     * failure shows a message and returns null, so the launch handler simply stops. The URI is
     * never rejected and may be empty.
     */
    private fun buildIntentData(): IntentData? {
        if (pkgName.isNullOrEmpty()) {
            showShortMessage(
                getString(
                    StringIds.invalid_input, getString(
                        StringIds.package_name
                    )
                )
            )

            return null
        }

        val compName = tvTargetComp.text.toString()
        if (compName.isEmpty()) {
            showShortMessage(
                getString(
                    StringIds.invalid_input, getString(
                        StringIds.target_component
                    )
                )
            )

            return null
        }

        val action = etIntentAction.text.toString()
        if (action.isEmpty()) {
            showShortMessage(
                getString(
                    StringIds.invalid_input, getString(
                        StringIds.intent_action
                    )
                )
            )

            return null
        }

        val uriString = etUriString.text.toString()

        val extras = ArrayList<Extra>()

        // The return null statements inside this inline forEachIndexed leave buildIntentData
        // itself, not only the current row. Rows that are not PropertyItem are skipped.
        adapter.items?.forEachIndexed { index, item ->
            if (item is PropertyItem) {
                val key = item.key

                if (key.isNullOrEmpty()) {
                    // The row number is 1-based for the user. For example, the third row with a
                    // blank key reports "#3: [type=<name>, key=???]".
                    showMessage(
                        getString(
                            StringIds.invalid_input,
                            "#${index + 1}: [type=${PropertyItem.typeName(item.type)}, key=???]"
                        )
                    )

                    return null
                }

                // A null typed value means the row's text could not be turned into its declared
                // type, so the whole build is rejected.
                val value = item.getTypedValue()

                if (value == null) {
                    showMessage(
                        getString(
                            StringIds.invalid_input,
                            "#${index + 1}: [type=${
                                PropertyItem.typeName(item.type)
                            }, key=$key] -> [value=???]"
                        )
                    )

                    return null
                }

                extras.add(
                    Extra(item.type, key, value)
                )
            }
        }

        // The non-null assertion on pkgName holds because of the check at the top of this method.
        return IntentData(
            pkgName = pkgName!!,
            compName = compName,
            action = action,
            uriString = uriString,
            extras = extras
        )
    }

    /**
     * Only one popup is kept at a time in actionPopup, and any visible one is dismissed first. The
     * popup is shown inside rootView, which must be a FrameLayout. It always returns true.
     */
    private fun showComponentPopup(anchor: View, items: List<ActionItem>): Boolean {
        actionPopup?.apply {
            if (isShowing) {
                dismiss()
            }
        }

        val popup = QuickActionView(context)
        popup.setOnActionItemClickedListener(this)
        popup.setUseSmallStyle(true)
        popup.show(anchor, rootView as FrameLayout, items)

        actionPopup = popup

        return true
    }

    /**
     * Lists every known action as a type-1 entry, so picking one copies its name into the editable
     * action field.
     */
    private fun showActionPopup(anchor: View): Boolean {
        actionPopup?.apply {
            if (isShowing) {
                dismiss()
            }
        }

        val popup = QuickActionView(context)
        popup.setOnActionItemClickedListener(this)
        popup.setUseSmallStyle(true)

        val actionItems = ArrayList<ActionItem>(knownActions.size)
        knownActions.forEach {
            actionItems.add(
                ActionItem(1, 0, it)
            )
        }

        popup.show(anchor, rootView as FrameLayout, actionItems)

        actionPopup = popup

        return true
    }

    override fun getLayoutId() = LayoutIds.dialog_comp_launcher

    /**
     * The dialog fills the full height.
     */
    override fun getDialogHeight() = ViewGroup.LayoutParams.MATCH_PARENT

    /**
     * Binds every view before bindListeners runs. The adapter reports row clicks back to this
     * dialog through onItemClick.
     */
    override fun initViews() {
        super.initViews()

        tvPkgName = findView(ViewIds.tvPkgName)
        tvTargetComp = findView(ViewIds.tvTargetComp)
        etIntentAction = findView(ViewIds.etIntentAction)
        loSelectTargetComp = findView(ViewIds.loSelectTargetComp)
        ibSelectIntentAction = findView(ViewIds.ibSelectIntentAction)
        rvExtras = findView(ViewIds.rvExtras)
        ibLaunch = findView(ViewIds.ibLaunch)
        ibClose = findView(ViewIds.ibClose)
        etUriString = findView(ViewIds.etUriString)
        ibAddExtra = findView(ViewIds.ibAddExtra)

        adapter = ExtrasAdapter()
        adapter.clickListener = this

        val layoutManager = LinearLayoutManager(requireContext())
        rvExtras.layoutManager = layoutManager
        rvExtras.adapter = adapter
    }

    /**
     * pkgName and targetComponents are plain fields, not fragment arguments or saved state. An
     * instance recreated by the system, or one shown without a package, would therefore have
     * nothing to show, so it dismisses itself instead.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        if (savedInstanceState == null && !pkgName.isNullOrEmpty()) {
            populateFields()

            return
        }

        dismissAllowingStateLoss()
    }

    override fun bindListeners() {
        super.bindListeners()

        // dismiss keyboard and clear focus from edit texts on root view clicked
        rootView.setOnClickListener {
            etIntentAction.clearFocus()
            etUriString.clearFocus()

            etUriString.hideKeyboard()
        }

        ibClose.setOnClickListener {
            dismissAllowingStateLoss()
        }

        ibLaunch.setOnClickListener {
            try {
                // A null result means a validation message was already shown.
                val intentData = buildIntentData() ?: return@setOnClickListener

                val intent = Intent(intentData.action)
                // The activity is started from the application context, which is not an Activity.
                // Android requires NEW_TASK in that case.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Sets both the component and the package, so the Intent resolves only to the
                // chosen activity in that package.
                intent.component = ComponentName(intentData.pkgName, intentData.compName)
                intent.setPackage(intentData.pkgName)

                // An empty URI field leaves the Intent without data instead of parsing an empty
                // string.
                intentData.uriString?.let {
                    if (it.isNotEmpty()) {
                        intent.data = Uri.parse(it)
                    }
                }

                for (extra in intentData.extras.orEmpty()) {
                    // Each cast matches the Kotlin type getTypedValue produced for the row's type
                    // code, so the right putExtra overload is chosen. A type code not listed here
                    // is dropped silently.
                    when (extra.type) {
                        PropertyItem.TYPE.string -> intent.putExtra(extra.key, extra.value as String)
                        PropertyItem.TYPE.int -> intent.putExtra(extra.key, extra.value as Int)
                        PropertyItem.TYPE.byte -> intent.putExtra(extra.key, extra.value as Byte)
                        PropertyItem.TYPE.char -> intent.putExtra(extra.key, extra.value as Char)
                        PropertyItem.TYPE.long -> intent.putExtra(extra.key, extra.value as Long)
                        PropertyItem.TYPE.float -> intent.putExtra(extra.key, extra.value as Float)
                        PropertyItem.TYPE.short -> intent.putExtra(extra.key, extra.value as Short)
                        PropertyItem.TYPE.double -> intent.putExtra(extra.key, extra.value as Double)
                        PropertyItem.TYPE.boolean -> intent.putExtra(
                            extra.key, extra.value as Boolean
                        )

                        PropertyItem.TYPE.int_arr -> intent.putExtra(
                            extra.key, extra.value as IntArray
                        )

                        PropertyItem.TYPE.byte_arr -> intent.putExtra(
                            extra.key, extra.value as ByteArray
                        )

                        PropertyItem.TYPE.char_arr -> intent.putExtra(
                            extra.key, extra.value as CharArray
                        )

                        PropertyItem.TYPE.long_arr -> intent.putExtra(
                            extra.key, extra.value as LongArray
                        )

                        PropertyItem.TYPE.float_arr -> intent.putExtra(
                            extra.key, extra.value as FloatArray
                        )

                        PropertyItem.TYPE.short_arr -> intent.putExtra(
                            extra.key, extra.value as ShortArray
                        )

                        PropertyItem.TYPE.double_arr -> intent.putExtra(
                            extra.key, extra.value as DoubleArray
                        )

                        PropertyItem.TYPE.boolean_arr -> intent.putExtra(
                            extra.key, extra.value as BooleanArray
                        )

                        PropertyItem.TYPE.string_arr -> intent.putExtra(
                            extra.key, extra.value as Array<String>
                        )

                        else -> {}
                    }
                }

                PremiumHelperUtils.reloadPremiumState()

                // Starting a non-exported activity of another app, or one behind a permission,
                // throws SecurityException. A missing component throws ActivityNotFoundException.
                // Anything else is reported with its message.
                requireContext().applicationContext.startActivity(intent)

            } catch (e: SecurityException) {
                showMessage(getString(StringIds.launch_failed, getString(StringIds.permission_denied)))
            } catch (e: ActivityNotFoundException) {
                showMessage(getString(StringIds.launch_failed, getString(StringIds.activity_not_found)))
            } catch (e: Exception) {
                showMessageMultiline(getString(StringIds.launch_failed, e.message))
            }
        }

        // With no target activities the tap does nothing, so an empty popup is never opened.
        loSelectTargetComp.setOnClickListener {
            val items = buildComponentItems()
            if (items.isEmpty()) {
                return@setOnClickListener
            }

            showComponentPopup(it, items)
        }

        ibSelectIntentAction.setOnClickListener {
            showActionPopup(it)
        }

        // Adds a row with the first type, in getTypeIds order, that no current row uses. This
        // button therefore never adds a duplicate type, and once every type is in use it does
        // nothing.
        ibAddExtra.setOnClickListener {
            // find type not added to adapter
            val addedTypes = ArrayList<Int>()

            if (adapter.itemCount > 0) {
                adapter.items.forEach {
                    if (it is PropertyItem) {
                        addedTypes.add(it.type)
                    }
                }
            }

            val type = PropertyItem.getTypeIds().firstOrNull {
                !addedTypes.contains(it)
            } ?: return@setOnClickListener

            adapter.addItem(
                PropertyItem(
                    type = type
                )
            )

            // Posted so the scroll runs after the RecyclerView has laid out the new last row.
            rvExtras.post {
                rvExtras.layoutManager?.scrollToPosition(adapter.itemCount - 1)
            }
        }
    }

    /**
     * Dispatches on the type code given when the popup entries were built. Names are trimmed
     * before use. Codes other than 0, 1 and 2 are ignored.
     */
    override fun onActionItemClicked(
        position: Int,
        item: ActionItem?,
    ) {
        if (item == null) {
            return
        }

        if (item.type == 0) {
            tvTargetComp.text = item.name.trim()
        } else if (item.type == 1) {
            etIntentAction.setText(item.name.trim())
            etIntentAction.clearFocus()
        } else if (item.type == 2) {
            // Converts the shown type name back to its code, reversing the typeName call used in
            // onItemClick.
            pendingItem?.setType(PropertyItem.typeCode(item.name.trim()))
            pendingItem = null
        }
    }

    /**
     * Handles taps inside an extras row and always reports the click as consumed. Taps that are
     * not on a PropertyItemViewHolder are ignored.
     */
    override fun onItemClick(
        view: View?,
        holder: BaseItemHolder,
    ): Boolean {
        if (view == null || holder !is PropertyItemViewHolder) {
            return true
        }

        if (view.id == ViewIds.tvType) {
            actionPopup?.apply {
                if (isShowing) {
                    dismiss()
                }
            }

            // This type popup uses the default style, unlike the small-style component and action
            // popups.
            val popup = QuickActionView(context)
            popup.setOnActionItemClickedListener(this)

            val actionItems = ArrayList<ActionItem>()
            PropertyItem.getTypeIds().forEach {
                actionItems.add(
                    ActionItem(2, 0, PropertyItem.typeName(it))
                )
            }

            popup.show(view, rootView as FrameLayout, actionItems)

            actionPopup = popup
            // Remembered so the type-2 branch of onActionItemClicked knows which row to retype.
            pendingItem = holder
        } else if (view.id == ViewIds.ibRemove) {
            // Uses the holder's current adapter position, so the right row is removed even after
            // earlier rows were added or removed.
            adapter.removeItem(holder.adapterPosition)
        } else if (view.id == ViewIds.tvKey) {
            // Opens an input dialog prefilled with the row's current key. The callback writes the
            // entered text back through the holder. The value branch below works the same way.
            InputDialog.show(
                childFragmentManager, holder.keyHint, holder.key
            ) {
                holder.setKey(it)
            }
        } else if (view.id == ViewIds.tvValue) {
            InputDialog.show(
                childFragmentManager, holder.valueHint, holder.value
            ) {
                holder.setValue(it)
            }
        }

        return true
    }

    /**
     * Validated form data handed from buildIntentData to the launch handler. A null uriString or
     * extras list is treated as absent when the Intent is built.
     */
    class IntentData(
        val pkgName: String,
        val compName: String,
        val action: String,
        val uriString: String?,
        val extras: List<Extra>?,
    ) {
        override fun toString(): String {
            return "IntentData(pkgName='$pkgName', compName='$compName', action='$action', uriString=$uriString, extras=$extras)"
        }
    }

    /**
     * value holds the object produced by getTypedValue for the given type code, and launch casts
     * it back by that code.
     */
    class Extra(val type: Int, val key: String, val value: Any)

    companion object Opener {
        /**
         * The first entry is the default action set by populateFields. The list order is also the
         * order shown in the action popup.
         */
        private val knownActions = listOf(
            Intent.ACTION_VIEW,
            Intent.ACTION_MAIN,

            AlarmClock.ACTION_SET_ALARM,
            AlarmClock.ACTION_SET_TIMER,

            MediaStore.ACTION_IMAGE_CAPTURE,
            MediaStore.ACTION_VIDEO_CAPTURE,
            MediaStore.INTENT_ACTION_VIDEO_CAMERA,

            Intent.ACTION_PICK,
            Intent.ACTION_EDIT,
            Intent.ACTION_INSERT,
            Intent.ACTION_SEND,
            Intent.ACTION_SENDTO,
            Intent.ACTION_SEND_MULTIPLE,
            Intent.ACTION_GET_CONTENT,
            MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH,
            Intent.ACTION_CALL,
            Intent.ACTION_SEARCH,
            Intent.ACTION_WEB_SEARCH
        )

        /**
         * Opens a fresh dialog for a package and its activities. The sort puts exported activities
         * first, because true compares greater than false, and sortedWith keeps the original order
         * within each group.
         */
        fun show(
            fm: FragmentManager, pkgName: String, names: List<ActivityInfo>,
        ) {
            val sortedNames =
                names.sortedWith { o1, o2 -> o2.exported.compareTo(o1.exported) }

            // remove if already present
            fm.findFragmentByTag("CompLauncherDialog").let {
                (it as? DialogFragment)?.dismissAllowingStateLoss()
            }

            // The fields are set directly on the new instance before show. onViewCreated depends
            // on this and dismisses an instance that lacks them.
            IntentLauncherDialog().apply {
                this.pkgName = pkgName
                targetComponents = sortedNames
            }
                .show(fm, "CompLauncherDialog")
        }
    }
}
