/*
 * Passes the single path to AspkManager.installApks as a one-element list, and that call does all
 * the session work.
 */
package app.apkinfo

import android.content.Context

/**
 * The detail screen's "Install (MAI)": installs one APK file through this app's own package
 * installer session instead of the system's install screen.
 */
object ApkVerifier {

    /**
     * Writes the file into a PackageInstaller session and commits it; the outcome (confirmation,
     * success or failure) reaches AspkInstallerService.
     */
    fun verify(context: Context, path: String) {
        AspkManager.installApks(context, listOf(path))
    }
}
