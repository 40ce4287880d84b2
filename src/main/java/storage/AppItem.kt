/*
 * Row model for stored app items, with mapping to and from the source AppItem. fromSource copies a
 * source item into a new row. fillItem writes row values back onto a source item and sets its
 * versionCode to a code comparing the row's versionCode with the installed package's version.
 */
package storage

import android.content.Context
import android.content.pm.PackageManager
import com.jallevia.myapk.fwa.item.AppItem as SourceAppItem

class AppItem(
    var id: Long = 0,
    var name: String = "",
    var pkgName: String = "",
    var versionCode: Int = 0,
    var versionName: String = "",
    var minSdk: Int = 0,
    var targetSdk: Int = 0,
    var filePath: String = "",
    var buildType: Int = 0,
    var size: Long = 0,
    var lastModify: Long = 0,
    var fileSource: Int = 0
) {
    var description: String = ""
    var iconUrl: String = ""
    var category: String = ""
    var genre: String = ""
    var developer: String = ""

    companion object {
        /**
         * Fields are paired by this mapping, not by name; for example, downloadCount goes into
         * versionCode, ratings into minSdk and apkPath into description. Null source strings
         * become empty.
         */
        @JvmStatic
        fun fromSource(id: Long, src: SourceAppItem) : AppItem {

            return AppItem(
                id = id,
                name = src.title,
                pkgName = src.packageName ?: "",
                versionCode = src.downloadCount,
                versionName = src.versionName ?: "",
                minSdk = src.ratings,
                targetSdk = src.priority,
                filePath = src.filePath ?: "",
                buildType = src.status,
                size = src.size,
                lastModify = src.timestamp,
                fileSource = src.score,
            ).also { item ->
                item.description = src.apkPath ?: ""
            }
        }
    }

    /**
     * A null item is left alone and nothing is looked up.
     */
    fun fillItem(ctx: Context, item: SourceAppItem?) {
        if (item == null)
            return
        // These writes happen before the package lookup, so they stay even when the lookup fails.
        item.packageName = pkgName
        item.downloadCount = versionCode
        item.setDeveloper(versionName)
        item.priority = targetSdk
        item.ratings = minSdk
        item.status = buildType
        item.apkPath = description

        try {
            // Flag 0 asks for no extra package data; only versionCode is read from the result.
            val installedItem = ctx.packageManager.getPackageInfo(pkgName, 0)
            val installedVer = installedItem.versionCode

            // 500: newer than installed, 100: older, 10: same version
            item.versionCode =
                if (this.versionCode > installedVer)
                    500
                else if (this.versionCode < installedVer)
                    100
                else
                    10

        } catch (e: PackageManager.NameNotFoundException) {

        } catch (e: Throwable) {
            // Any other failure sets 900. A package that is not installed throws
            // NameNotFoundException, which leaves item.versionCode as it was.
            item.versionCode = 900
        }
    }
}
