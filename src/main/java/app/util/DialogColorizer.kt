/*
 * Recolors an AlertDialog's title, message, panel background and three buttons with colors that
 * AppUtils.getColorFromAttr reads from theme attributes. The title and panel are found by resource
 * name in the app's own package through findDialogView. The other views use android.R ids.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.res.AttrIds

/**
 * Colors the title, message, panel and buttons of an alert dialog from theme attributes.
 */
object DialogColorizer {

    @SuppressLint("DiscouragedApi")
    fun applyColors(context: Context, dialog: AlertDialog) {
        // Any view that is missing, including any of the three buttons, returns before a color is
        // set, so the dialog is recolored completely or not at all. The views exist only once the
        // dialog has been created.
        val alertTitle = findDialogView<TextView>(context, dialog, "alertTitle") ?: return
        val message = dialog.findViewById<TextView>(android.R.id.message) ?: return
        val parentPanel = findDialogView<View>(context, dialog, "parentPanel") ?: return
        val button1 = dialog.findViewById<TextView>(android.R.id.button1) ?: return
        val button2 = dialog.findViewById<TextView>(android.R.id.button2) ?: return
        val button3 = dialog.findViewById<TextView>(android.R.id.button3) ?: return

        alertTitle.setTextColor(AppUtils.getColorFromAttr(context, AttrIds.textColor))
        message.setTextColor(AppUtils.getColorFromAttr(context, AttrIds.textColor))
        parentPanel.setBackgroundColor(AppUtils.getColorFromAttr(context, AttrIds.backgroundColor))
        button1.setTextColor(AppUtils.getColorFromAttr(context, AttrIds.buttonTextColor))
        button2.setTextColor(AppUtils.getColorFromAttr(context, AttrIds.buttonTextColor))
        button3.setTextColor(AppUtils.getColorFromAttr(context, AttrIds.buttonTextColor))
    }

    private fun <T : View> findDialogView(context: Context, dialog: AlertDialog, name: String): T? {
        val id = context.resources.getIdentifier(name, "id", context.packageName)
        // getIdentifier returns 0 for an unknown name, and that case yields null here.
        return if (id > 0) dialog.findViewById(id) else null
    }
}
