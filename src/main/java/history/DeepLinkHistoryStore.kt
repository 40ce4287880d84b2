/*
 * Stores the history with Java object serialization in a file under filesDir. saveItems writes the
 * whole list over the previous file, and loadItems reads it back. createHtmlFile writes a page
 * with a fixed name, so each call overwrites the previous page in that folder. Failures are
 * printed and become null or no effect.
 */
package history

import android.content.Context
import android.text.TextUtils
import com.jallevia.myapk.fwa.item.DeepLinkHistoryItem
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * Keeps the deep-link tester's history in a file of the app's private storage, newest entry
 * first, and writes the HTML page through which a link is opened from a browser.
 */
object DeepLinkHistoryStore {
    private const val HISTORY_FILE = "deep_link_history"
    private const val HTML_FILE = "deep_link_test.html"

    /**
     * Returns null when nothing was saved yet or the file cannot be read.
     */
    fun loadItems(context: Context): List<DeepLinkHistoryItem>? {
        val file = File(context.filesDir, HISTORY_FILE)
        if (!file.exists()) {
            return null
        }
        return try {
            // A file whose object is not a List throws here and ends up as null; list elements of
            // other types are dropped.
            ObjectInputStream(file.inputStream().buffered()).use { input ->
                (input.readObject() as List<*>).filterIsInstance<DeepLinkHistoryItem>()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Replaces the saved history with items, in their order.
     */
    fun saveItems(context: Context, items: List<DeepLinkHistoryItem>) {
        val file = File(context.filesDir, HISTORY_FILE)
        try {
            // The items are copied into an ArrayList, a Serializable class, whatever List type was
            // passed in.
            ObjectOutputStream(file.outputStream().buffered()).use { output ->
                output.writeObject(ArrayList(items))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Writes a page holding the link into dir, so that the link is opened the way a browser opens
     * it when tapped. Returns null when the file cannot be written.
     */
    fun createHtmlFile(dir: File, link: String): File? {
        val file = File(dir, HTML_FILE)
        // htmlEncode escapes quotes, angle brackets and ampersands, so the link stays inside the
        // href attribute and the text.
        val encoded = TextUtils.htmlEncode(link)
        val html = "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n" +
                "<title>$encoded</title>\n</head>\n<body>\n" +
                "<p><a href=\"$encoded\">$encoded</a></p>\n</body>\n</html>\n"
        return try {
            // A missing folder is created first; if it still cannot be made, writeText throws and
            // the result is null.
            dir.mkdirs()
            file.writeText(html)
            file
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
