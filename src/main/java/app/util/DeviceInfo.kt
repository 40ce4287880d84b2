/*
 * Builds readable device summaries for CPU, network and display, each returned as text by an
 * independent method. getCpuInfo parses /proc/cpuinfo and adds Build fields, and getCpuSummary
 * feeds it the joined ABI list. getNetworkInfo merges JVM system properties with
 * ConnectivityManager data, and getDisplayInfo reads an Activity's display metrics.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.net.ConnectivityManager
import android.os.Build
import android.text.TextUtils
import java.io.File
import java.util.Scanner
import kotlin.math.roundToInt

object DeviceInfo {
    fun getSupportedAbis(): String {
        return Build.SUPPORTED_ABIS.joinToString("; ")
    }

    fun getCpuInfo(abis: String?): String {
        var proc: String? = null
        var hardware: String? = null
        val sb = StringBuilder()

        var scanner: Scanner? = null
        try {
            scanner = Scanner(File("/proc/cpuinfo"))
            while (scanner.hasNextLine()) {
                val line = scanner.nextLine()
                // split breaks at every ": ", so a value keeps only the text before any second
                // separator. A line with no separator gives one part and is skipped, and a
                // repeated key keeps its last value.
                val nameAndValue = line.split(": ")
                if (nameAndValue.size >= 2) {
                    when (nameAndValue[0].trim()) {
                        "Processor" -> proc = nameAndValue[1].trim()
                        "Hardware" -> hardware = nameAndValue[1].trim()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any read or parse error returns an empty string, which drops the board and ABI lines
            // as well.
            return ""
        } finally {
            scanner?.close()
        }

        val info = StringBuilder()
        // info always starts with the board line, so it is never empty and the character removed
        // below is always a newline. For example, board B, hardware H, processor P and ABIs "a; b"
        // give the lines B, H (P) and ABIs: a; b.
        info.append(Build.BOARD).append("\n")
        if (!TextUtils.isEmpty(hardware)) {
            info.append(hardware)
            // The processor name appears only beside a hardware name and is dropped without one.
            if (!TextUtils.isEmpty(proc)) {
                info.append(" (").append(proc).append(")")
            }
            info.append("\n")
        }
        if (!TextUtils.isEmpty(abis)) {
            info.append("ABIs: ").append(abis).append("\n")
        }

        if (info.isNotEmpty()) {
            sb.insert(0, info.toString())
        }
        if (sb.isNotEmpty()) {
            sb.deleteCharAt(sb.length - 1) // Remove trailing newline
        }

        return sb.toString()
    }

    // Convenience function
    fun getCpuSummary(): String {
        return getCpuInfo(getSupportedAbis())
    }

    fun getNetworkInfo(ctx: Context): String {
        val userAgent = System.getProperty("http.agent")
        var proxyHost = System.getProperty("http.proxyHost")
        var proxyPort = System.getProperty("http.proxyPort")

        // Network type and proxy info
        var activeNetwork: String? = null
        (ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.let { cm ->
            if (proxyHost == null) {
                val proxy = cm.defaultProxy
                proxyHost = proxy?.host
                proxyPort = proxy?.port?.toString()
            }

            val activeNetworkInfo = cm.activeNetworkInfo
            if (activeNetworkInfo != null) {
                // Mobile networks add the subtype in parentheses, while other types show only the
                // type name.
                activeNetwork = if (activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                    activeNetworkInfo.typeName + " (" + activeNetworkInfo.subtypeName + ")"
                } else {
                    activeNetworkInfo.typeName
                }
            }
        }

        // Three lines: network type, user agent, and proxy as host/port, with -- for each missing
        // part.
        return "${activeNetwork ?: "--"}\nUser-Agent: $userAgent\nProxy: ${proxyHost ?: "--"}/${proxyPort ?: "--"}"
    }

    fun getDisplayInfo(ctx: Activity): String {
        // Resolution
        val size = Point()
        // getRealSize reports the full display size, including system bar areas.
        @Suppress("DEPRECATION")
        ctx.windowManager
            .defaultDisplay
            .getRealSize(size)
        val width = size.x
        val wDpi = ctx.resources.displayMetrics.xdpi.roundToInt()
        val height = size.y
        val hDpi = ctx.resources.displayMetrics.ydpi.roundToInt()

        // Frame rate
        @Suppress("DEPRECATION")
        val fps = "${ctx.windowManager.defaultDisplay.refreshRate.roundToInt()} FPS"

        // Density
        val dpi = ctx.resources.displayMetrics.densityDpi
        // Only exact listed values get a label, so 390 falls through to "390 dpi".
        val dpiClass = when (dpi) {
            120 -> "120 dpi (LDPI)"
            160 -> "160 dpi (MDPI)"
            240 -> "240 dpi (HDPI)"
            260 -> "260 dpi (~X-HDPI 320 dpi)"
            280 -> "280 dpi (~X-HDPI 320 dpi)"
            300 -> "300 dpi (~X-HDPI 320 dpi)"
            320 -> "320 dpi (X-HDPI)"
            340 -> "340 dpi (~XX-HDPI 480 dpi)"
            360 -> "360 dpi (~XX-HDPI 480 dpi)"
            400 -> "400 dpi (~XX-HDPI 480 dpi)"
            420 -> "420 dpi (~XX-HDPI 480 dpi)"
            440 -> "440 dpi (~XX-HDPI 480 dpi)"
            450 -> "450 dpi (~XX-HDPI 480 dpi)"
            460 -> "460 dpi (~XX-HDPI 480 dpi)"
            480 -> "480 dpi (XX-HDPI)"
            560 -> "560 dpi (~XXX-HDPI 640 dpi)"
            600 -> "600 dpi (~XXX-HDPI 640 dpi)"
            640 -> "640 dpi (XXX-HDPI)"
            else -> "$dpi dpi"
        }
        val density = ctx.resources.displayMetrics.density
        @Suppress("DEPRECATION")
        val scaledDensity = ctx.resources.displayMetrics.scaledDensity

        // Convert px to dp
        val dpWidth: Int
        val dpHeight: Int
        // Guards the division, dp = px / density. For example, 1080 px at density 2.625 gives 411
        // dp after rounding.
        if (density > 0) {
            dpWidth = (width / density).roundToInt()
            dpHeight = (height / density).roundToInt()
        } else {
            dpWidth = 0
            dpHeight = 0
        }

        // Two lines, with a space before the break: pixel, dp and physical-dpi size plus refresh
        // rate, then the density label, density and font scale.
        return "$width x $height px ($dpWidth x $dpHeight dp | $wDpi x $hDpi dpi), $fps \n$dpiClass, Density $density, Scale $scaledDensity"
    }
}
