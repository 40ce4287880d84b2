/*
 * Checks the usage-stats app op for this app, opens its settings screen, and resolves theme
 * attributes.
 */
package app.util

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.util.TypedValue

object UsageAccess {

    fun hasUsageAccess(context: Context): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager
            ?: return false
        // On API 29 and above the deprecated checkOpNoThrow is replaced by unsafeCheckOpNoThrow,
        // and both return a mode without throwing.
        val mode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            appOps.unsafeCheckOpNoThrow(
                "android:get_usage_stats",
                Process.myUid(),
                context.packageName
            )
        } else {
            @Suppress("DEPRECATION")
            appOps.checkOpNoThrow(
                "android:get_usage_stats",
                Process.myUid(),
                context.packageName
            )
        }
        // Only MODE_ALLOWED counts as access. MODE_DEFAULT and all other modes return false.
        return mode == AppOpsManager.MODE_ALLOWED
    }

    fun openUsageAccessSettings(context: Context) {
        val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
        // Nothing happens when no activity handles the intent, and reloadPremiumState runs only
        // when the screen is opened.
        if (intent.resolveActivity(context.packageManager) != null) {
            PremiumHelperUtils.reloadPremiumState()
            context.startActivity(intent)
        }
    }

    fun resolveThemeAttr(context: Context, attr: Int): Int {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(attr, typedValue, true)
        // Returns the raw data field, such as a color int for a color attribute. The boolean that
        // resolveAttribute returns is not checked.
        return typedValue.data
    }
}
