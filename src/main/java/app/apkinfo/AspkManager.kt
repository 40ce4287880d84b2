/*
 * Works with .aspk archives, which are zip files holding several .apk entries. It unpacks them
 * into the external cache, looks those copies up again, installs them through one PackageInstaller
 * session, reads an icon, and repacks the archive with ApkSignatureReader. The cache layout is the
 * shared state: AspkBackup.files/<HashUtils.hash(source)>_<lastModified>, either as a folder of
 * split copies or as a single .apk file. This ties the extract, lookup and cleanup methods
 * together. Every install commits to AspkInstallerService after recording the session id in
 * SessionStore, and installFromPath falls back to installFromZip when streaming copies nothing.
 */
package app.apkinfo

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.text.TextUtils
import com.jallevia.myapk.fwa.activity.BaseActivity
import com.jallevia.myapk.fwa.service.AspkInstallerService
import hashing.HashUtils
import app.res.StringIds
import app.util.AppUtils
import app.util.FileUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

object AspkManager {

    /**
     * Gives null when the file is missing, unreadable or File throws, so callers can bail out with
     * a single elvis return.
     */
    private fun findReadableFile(aspkFile: String): File? {
        var result: File? = null
        try {
            val f = File(aspkFile)
            if (f.exists() && f.canRead()) {
            result = f
            }
        } catch (ignored: Exception) {
        }
        return result
    }

    /**
     * The suffix test is case-sensitive, so "A.APK" is not matched; this is the filter used by
     * listBackupFiles.
     */
    private fun hasApkExtension(f: File): Boolean {
        return f.name.endsWith(".apk")
    }

    /**
     * Canonical paths resolve ".." segments before comparing, and the added separator stops a
     * sibling such as /c/d2 from passing as inside /c/d. Example: base /c/d and target
     * /c/d/../e/x.apk canonicalize to /c/d/ and /c/e/x.apk, so the result is false. The base
     * folder itself also counts as not inside.
     */
    private fun isInsideDir(base: File, target: File): Boolean {
        val basePath = base.canonicalPath + File.separator
        return target.canonicalPath.startsWith(basePath)
    }

    /**
     * Removes per-archive folders and single base-apk copies alike once they are old enough. It
     * returns quietly when there is no external cache or when the backup folder can't be listed.
     */
    fun cleanOldBackups(ctx: Context) {
        var dir = ctx.externalCacheDir ?: return
        val cacheDir = dir.absolutePath ?: return
        dir = File(cacheDir + "/AspkBackup.files")
        val files = dir.listFiles() ?: return
        for (f in files) {
            // The cutoff is 7 × 86,400,000 ms = 604,800,000 ms before now, compared against each
            // entry's own lastModified.
            if (f.lastModified() < System.currentTimeMillis() - (7 * AlarmManager.INTERVAL_DAY)) {
                if (f.isDirectory) {
                    f.deleteRecursively()
                } else {
                    f.delete()
                }
            }
        }
    }

    /**
     * Copies every entry whose name ends in .apk into the per-archive folder that listBackupFiles
     * reads. Any exception is printed and swallowed, so a caller can't tell a full extraction from
     * a partial one.
     */
    fun extractApksFromAspk(ctx: Context, aspkSource: String) {
        val extCacheDir = ctx.externalCacheDir ?: return
        val cacheDir = extCacheDir.absolutePath ?: return
        var zipFile: ZipFile? = null
        var fileOut: FileOutputStream? = null
        try {
            val aspk = findReadableFile(aspkSource) ?: return
            zipFile = ZipFile(aspk)
            val entries = zipFile.entries()
            while (true) {
                if (!entries.hasMoreElements()) break
                val entry = entries.nextElement() ?: break
                if (entry.name.endsWith(".apk")) {
                    // The archive's lastModified is part of the name, so the same path with a
                    // changed archive gets a new folder. The older folder is left for
                    // cleanOldBackups.
                    val dirOut = File(cacheDir + "/AspkBackup.files/" + HashUtils.hash(aspkSource) + "_" + aspk.lastModified())
                    if (!dirOut.exists()) {
                        dirOut.mkdirs()
                    }
                    // A second ".apk" is appended, so an entry named "split.apk" is written as
                    // "split.apk.apk".
                    val apkOut = File(dirOut.absolutePath + "/" + entry.name + ".apk")
                    // Entries whose names climb out of dirOut through ".." are skipped rather than
                    // written.
                    if (!isInsideDir(dirOut, apkOut)) {
                        continue
                    }
                    fileOut = FileOutputStream(apkOut, false)
                    zipFile.getInputStream(entry).copyTo(fileOut)
                    // Each file is closed here; finally only covers an entry that failed midway.
                    fileOut.close()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                zipFile?.close()
            } catch (ignored: Exception) {
            }
            try {
                fileOut?.close()
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Copies the first entry that matches to AspkBackup.files/<hash>_<lastModified>.apk and
     * returns it. A match is base.apk, any name ending base-master.apk, or a name equal to abi
     * when abi is non-empty. Entries are tested in zip order, so whichever match comes first wins.
     * The result is null when nothing matches, the cache is unavailable, or the copy throws before
     * baseApk is set.
     */
    fun extractBaseApk(ctx: Context, aspkSource: String, abi: String?): File? {
        val extCacheDir = ctx.externalCacheDir ?: return null
        val cacheDir = extCacheDir.absolutePath ?: return null
        var zipFile: ZipFile? = null
        var fileOut: FileOutputStream? = null
        var baseApk: File? = null
        try {
            val aspk = findReadableFile(aspkSource) ?: return null
            zipFile = ZipFile(aspk)
            val entries = zipFile.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement() ?: break
                if (entry.name == "base.apk" || entry.name.endsWith("base-master.apk") ||
                    (!TextUtils.isEmpty(abi) && entry.name == abi)) {
                    val dirOut = File(cacheDir + "/AspkBackup.files")
                    if (!dirOut.exists()) {
                        dirOut.mkdirs()
                    }
                    // This is the exact path getBackupPath recomputes.
                    val apkOut = File(dirOut.absolutePath + "/" + HashUtils.hash(aspkSource) + "_" + aspk.lastModified() + ".apk")
                    fileOut = FileOutputStream(apkOut, false)
                    zipFile.getInputStream(entry).copyTo(fileOut)
                    baseApk = apkOut
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                zipFile?.close()
            } catch (ignored: Exception) {
            }
            try {
                fileOut?.close()
            } catch (ignored: Exception) {
            }
        }
        return baseApk
    }

    /**
     * Rebuilds the extractBaseApk output path and returns it only if that file exists. Once the
     * archive is touched its lastModified changes, and an earlier copy is no longer found here.
     */
    fun getBackupPath(ctx: Context, aspkSource: String): String? {
        val extCacheDir = ctx.externalCacheDir ?: return null
        val cacheDir = extCacheDir.absolutePath ?: return null
        val aspk = findReadableFile(aspkSource) ?: return null
        val backup = File(cacheDir + "/AspkBackup.files/" + HashUtils.hash(aspkSource) + "_" + aspk.lastModified() + ".apk")
        return if (backup.exists()) backup.absolutePath else null
    }

    /**
     * Returns null when the archive or its extraction folder is missing, and an empty list when
     * the folder holds no .apk names or can't be listed.
     */
    fun listBackupFiles(ctx: Context, aspkSource: String): List<String>? {
        val extCacheDir = ctx.externalCacheDir ?: return null
        val cacheDir = extCacheDir.absolutePath ?: return null
        val aspk = findReadableFile(aspkSource) ?: return null
        val dir = File(cacheDir + "/AspkBackup.files/" + HashUtils.hash(aspkSource) + "_" + aspk.lastModified())
        if (!dir.exists()) {
            return null
        }
        val apks = dir.listFiles { file -> hasApkExtension(file) } ?: emptyArray()
        return apks.map { it.absolutePath }
    }

    /**
     * Streams every readable path into one session and commits only if no write threw. Paths that
     * can't be read are skipped without clearing success. An empty list returns before any session
     * is created.
     */
    fun installApks(ctx: Context, paths: List<String>) {
        if (paths.isEmpty()) return
        val pm = ctx.packageManager
        val packageInstaller = pm.packageInstaller
        var success = true
        var session: PackageInstaller.Session? = null
        try {
            val params = PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL)
            params.setInstallReason(PackageManager.INSTALL_REASON_USER)
            SessionConfigurer.configure(params)
            val sessionId = packageInstaller.createSession(params)
            session = packageInstaller.openSession(sessionId)
            // index grows only after a successful write, so session names stay consecutive: 1.apk,
            // 2.apk and so on.
            var index = 1
            for (path in paths) {
                val fileIn: FileInputStream
                val apkFile = File(path)
                if (!apkFile.canRead()) continue
                fileIn = FileInputStream(apkFile)
                var fileOut: OutputStream? = null
                try {
                    // The declared length is read from the file once, just before the copy.
                    fileOut = session.openWrite(index.toString() + ".apk", 0, apkFile.length())
                    fileIn.copyTo(fileOut)
                    session.fsync(fileOut)
                    index++
                } catch (e: Exception) {
                    success = false
                } finally {
                    try {
                        fileOut!!.close()
                    } catch (ignored: Exception) {
                    }
                    try {
                        fileIn.close()
                    } catch (ignored: Exception) {
                    }
                }
            }
            if (success) {
                // The first path is stored under the session id before commit is called. The
                // result PendingIntent always uses request code 0 with the same service intent.
                SessionStore.getInstance().putValue(sessionId.toString(), paths[0])
                val intent = Intent(ctx, AspkInstallerService::class.java)
                session.commit(
                    PendingIntent.getService(ctx, 0, intent, AppUtils.withMutableFlag(0)).intentSender)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Closing happens on every path, including after commit and after a failed write.
            session?.close()
        }
    }

    /**
     * Reads the archive as a stream with ZipInputStream and writes each .apk entry into a new
     * session. When streaming produces an empty copy, it closes this session and repeats the whole
     * install through installFromZip.
     */
    fun installFromPath(ctx: Context, path: String) {
        val pm = ctx.packageManager
        val packageInstaller = pm.packageInstaller
        var retry = false
        var success = true
        var session: PackageInstaller.Session? = null
        var zipIn: ZipInputStream? = null
        try {
            val params = PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL)
            params.setInstallReason(PackageManager.INSTALL_REASON_USER)
            SessionConfigurer.configure(params)
            val sessionId = packageInstaller.createSession(params)
            session = packageInstaller.openSession(sessionId)
            val file = File(path)
            zipIn = ZipInputStream(FileInputStream(file))
            var index = 1
            while (true) {
                val entry: ZipEntry = zipIn.nextEntry ?: break
                if (!entry.name.endsWith(".apk")) {
                    continue
                }
                var fileOut: OutputStream? = null
                try {
                    // For streamed entries, entry.size can be -1 when the size sits in a data
                    // descriptor; PackageInstaller takes -1 as an unknown length.
                    fileOut = session.openWrite(index.toString() + ".apk", 0, entry.size)
                    val size = zipIn.copyTo(fileOut)
                    session.fsync(fileOut)
                    // Nothing was copied: give up on this session and read the archive with ZipFile instead.
                    if (size <= 0L) {
                        success = false
                        retry = true
                        break
                    }
                    // index advances only when bytes were copied, so the session names follow the
                    // order of the apk entries in the archive.
                    index++
                } catch (e: Exception) {
                    e.printStackTrace()
                    success = false
                } finally {
                    try {
                        fileOut!!.close()
                    } catch (ignored: Exception) {
                    }
                }
            }
            if (success) {
                try {
                    // Unlike installApks, only the file name is stored here, not the full path.
                    SessionStore.getInstance().putValue(sessionId.toString(), file.name)
                    val intent = Intent(ctx, AspkInstallerService::class.java)
                    session.commit(
                        PendingIntent.getService(ctx, 0, intent, AppUtils.withMutableFlag(0))
                            .intentSender)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                zipIn!!.close()
            } catch (ignored: Exception) {
            }
            session?.close()
        }
        // The retry runs only after the finally block has closed the stream and the first session,
        // so installFromZip opens everything afresh. The first session is never committed.
        if (retry) {
            installFromZip(ctx, path)
        }
    }

    /**
     * Reads entries through ZipFile, so sizes and data come from the central directory rather than
     * from a sequential stream.
     */
    private fun installFromZip(ctx: Context, aspkPath: String) {
        val pm = ctx.packageManager
        val packageInstaller = pm.packageInstaller
        var session: PackageInstaller.Session? = null
        var zipFile: ZipFile? = null
        var success = true
        try {
            val params = PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL)
            params.setInstallReason(PackageManager.INSTALL_REASON_USER)
            SessionConfigurer.configure(params)
            val sessionId = packageInstaller.createSession(params)
            session = packageInstaller.openSession(sessionId)
            val aspk = File(aspkPath)
            zipFile = ZipFile(aspk)
            var index = 1
            val entries = zipFile.entries()
            while (entries.hasMoreElements()) {
                // A null element is skipped instead of ending the loop, unlike the other methods
                // here.
                val entry = entries.nextElement() ?: continue
                if (entry.name.endsWith(".apk")) {
                    var fileOut: OutputStream? = null
                    try {
                        fileOut = session.openWrite(index.toString() + ".apk", 0, entry.size)
                        zipFile.getInputStream(entry).copyTo(fileOut)
                        session.fsync(fileOut)
                        index++
                    } catch (e: Exception) {
                        e.printStackTrace()
                        success = false
                    } finally {
                        try {
                            fileOut!!.close()
                        } catch (ignored: Exception) {
                        }
                    }
                }
            }
            if (success) {
                // zipFile.name is the path string that was passed in, so a full path is stored
                // here.
                SessionStore.getInstance().putValue(sessionId.toString(), zipFile.name)
                val intent = Intent(ctx, AspkInstallerService::class.java)
                session.commit(
                    PendingIntent.getService(ctx, 0, intent, AppUtils.withMutableFlag(0))
                        .intentSender)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                zipFile!!.close()
            } catch (ignored: Exception) {
            }
            session?.close()
        }
    }

    /**
     * Returns the first root entry named "icon" or "icon.png" decoded as a bitmap. It returns null
     * when no such entry exists, when decodeByteArray can't decode the bytes, or on any exception.
     */
    fun loadIcon(ctx: Context, aspkSource: String): Bitmap? {
        var bmp: Bitmap? = null
        var zipFile: ZipFile? = null
        try {
            zipFile = ZipFile(File(aspkSource))
            val entries = zipFile.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement() ?: break
                if (entry.name == "icon" || entry.name == "icon.png") {
                    val buffer = ByteArrayOutputStream()
                    zipFile.getInputStream(entry).copyTo(buffer)
                    bmp = BitmapFactory.decodeByteArray(buffer.toByteArray(), 0, buffer.size())
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                zipFile!!.close()
            } catch (ignored: Exception) {
            }
        }
        return bmp
    }

    /**
     * Unpacks the archive into a timestamp-named folder beside it and repacks each .apk entry with
     * ApkSignatureReader.sign. The folder contents are then zipped into newFile. Any failed repack returns
     * result with success unset. The temp folder is deleted on every path.
     */
    fun repackWithSignatures(ctx: Context, path: String, newFile: File, retrieveSignatures: Boolean): ApkSignatureReader.SignResult {
        val apkRepacker = ApkSignatureReader()
        val result = ApkSignatureReader.SignResult()
        var signatures: Array<Signature>? = null
        val sourceFile = File(path)
        val parentFile = sourceFile.parentFile ?: return result
        // The temp folder is named by the current milliseconds and placed beside the source
        // archive; whether mkdir succeeded isn't checked.
        val oldTmpFolder = File(parentFile.absolutePath + File.separator + System.currentTimeMillis())
        oldTmpFolder.mkdir()
        var origin: ZipFile? = null
        var target: ZipOutputStream? = null
        var fileIn: FileInputStream
        var fileOut: FileOutputStream
        try {
            val tmpFiles = LinkedHashMap<String, String>()
            val entries = ArrayList<String>()
            origin = ZipFile(sourceFile)
            // Each .apk entry is extracted to "<path>.<millis>" and tmpFiles maps that copy to the
            // unsuffixed path. Only the unsuffixed path goes into entries, so that is the path
            // zipped later and passed to sign as oldFile.
            val timeStamp = "." + System.currentTimeMillis()
            val zipEntries = origin.entries()
            while (zipEntries.hasMoreElements()) {
                val entry = zipEntries.nextElement()
                if (entry == null) break
                val entryName = oldTmpFolder.absolutePath + File.separator + entry.name
                // Entries that would land outside the temp folder are neither extracted nor
                // zipped.
                if (!isInsideDir(oldTmpFolder, File(entryName))) {
                    continue
                }
                entries.add(entryName)
                val fileOutName = if (entry.name.endsWith(".apk")) {
                    entryName + timeStamp
                } else {
                    entryName
                }
                if (entry.name.endsWith(".apk")) {
                    tmpFiles[fileOutName] = entryName
                }
                fileOut = FileOutputStream(File(fileOutName))
                origin.getInputStream(entry).copyTo(fileOut)
                fileOut.flush()
                fileOut.close()
            }
            for (entryEntry in tmpFiles.entries) {
                val file = File(entryEntry.key)
                val oldFile = File(entryEntry.value)
                // Retrieval is requested only until a successful result supplies signatures; after
                // that, later apks are signed with false.
                val isRetrieve = (retrieveSignatures && signatures == null)
                val repackResult = apkRepacker.sign(ctx, file, oldFile, isRetrieve)
                if (repackResult.success && repackResult.signatures != null) {
                    signatures = repackResult.signatures
                }
                if (repackResult.success) {
                    file.delete()
                } else {
                    // One failed apk aborts with success false. The finally block still closes
                    // origin, tolerates target being null, and deletes the temp folder.
                    return result
                }
            }
            target = ZipOutputStream(FileOutputStream(newFile))
            for (entry in entries) {
                val oldTmp = File(entry)
                // Only the last path component is used, so an entry "lib/a.apk" is stored in
                // newFile as "a.apk".
                val newTmp = ZipEntry(oldTmp.name)
                target.putNextEntry(newTmp)
                fileIn = FileInputStream(oldTmp)
                FileUtils.copyStream(fileIn, target, false)
                target.closeEntry()
            }
            target.flush()
            // success is set only after every entry has been written and flushed; signatures are
            // returned only when they were requested.
            result.success = true
            if (retrieveSignatures) {
                result.signatures = signatures
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                origin!!.close()
            } catch (ignored: Exception) {
            }
            try {
                target!!.close()
            } catch (ignored: Exception) {
            }
            try {
                oldTmpFolder.deleteRecursively()
            } catch (ignored: Exception) {
            }
        }
        return result
    }

    /**
     * Runs installFromPath off the main thread and shows a progress dialog around it. The activity
     * is held weakly, so if it has been collected before doInBackground runs, nothing is installed
     * and false is returned.
     */
    class InstallTask(activity: BaseActivity, apkPath: String) : AsyncTask<Void?, Void?, Boolean>() {
        private val path: String
        private var activityRef: WeakReference<BaseActivity>
        private var progressDialog: ProgressDialog? = null

        init {
            activityRef = WeakReference(activity)
            this.path = apkPath
        }

        override fun doInBackground(vararg params: Void?): Boolean {
            var success = false
            activityRef.get()?.let {
                installFromPath(it, path)
                // true only means installFromPath returned. That method swallows its own errors,
                // and the commit result is delivered to AspkInstallerService later.
                success = true
            }
            return success
        }

        /**
         * Does nothing when the activity is gone or isActivityAlive is false, so no dialog is
         * dismissed for a dead activity.
         */
        protected fun dismissProgress(success: Boolean) {
            val baseActivity = activityRef.get() ?: return
            if (!baseActivity.isActivityAlive) {
                return
            }
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog?.dismiss()
            }
        }

        public override fun onPostExecute(result: Boolean) {
            dismissProgress(result)
        }

        override fun onPreExecute() {
            val baseActivity = activityRef.get() ?: return
            // When the activity is already gone at start, no dialog is created and dismissProgress
            // finds progressDialog still null.
            progressDialog = ProgressDialog.show(baseActivity, null,
                baseActivity.getString(StringIds.installProgressMessage))
        }
    }
}
