/*
 * Produces indented XML text from an APK's binary AndroidManifest.xml. getManifestXml walks the
 * manifest with an XmlResourceParser and rebuilds its tags and attributes as plain text, then
 * reformats that text through a javax.xml Transformer. When a package name is given and its
 * resources load, the parser is opened through those resources' assets, and "@<number>" values are
 * resolved to names or strings. Otherwise ApkManifestLoader parses the file at packagePath
 * directly. Failures are printed, never thrown, and usually end as an empty string.
 */
package app.util

import android.content.pm.PackageManager
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.text.TextUtils
import java.io.ByteArrayInputStream
import java.io.File
import java.io.StringWriter
import java.nio.charset.Charset
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerFactory
import javax.xml.transform.stream.StreamResult
import javax.xml.transform.stream.StreamSource

class ManifestXmlDumper(private val packageManager : PackageManager) {

    /**
     * Re-serialises the text with an identity Transformer, indenting two spaces per level. Any
     * parse or transform error is printed and yields "", so unbalanced input gives an empty
     * result.
     */
    private fun formatXml(xml : String) : String {
        return try{
            val serializer = TransformerFactory.newInstance().newTransformer().apply {
                setOutputProperty(OutputKeys.INDENT, "yes")
                // OutputKeys has no standard indent-width key, so the width is set through this
                // property in the Apache XSLT namespace.
                setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2")
            }
            val writer = StringWriter()
            val result = StreamResult(writer)
            // The text is turned into UTF-8 bytes, and the parser reads them as UTF-8 because the
            // dump writes no XML declaration.
            val source = StreamSource(ByteArrayInputStream(xml.toByteArray(Charset.forName("UTF-8"))))

            serializer.transform(source, result)
            result.writer.toString()
        } catch (e : Exception){
            e.printStackTrace()
            ""
        }
    }

    // Turns an "@<id>" reference into the resource's entry name (theme/resource) or its string value.
    private fun resolveResourceValue(
        name: String,
        value : String,
        resources : Resources?
    ) : String {
        // Without the package's resources no id can be looked up, so the raw value is kept.
        if (resources == null) return value

        return if(value.startsWith("@")){
            try {
                // Everything after "@" must parse as a decimal Int. For example, "@123" gives id
                // 123, while "@abc" or "@3000000000" throws and falls back to the raw text.
                val resourceId = value.substring(1).toInt()
                // Only attributes named exactly "theme" or "resource" yield an entry name. Any
                // other attribute name treats the id as a string resource, which throws if no such
                // string exists.
                if (name == "theme" || name == "resource") {
                    resources.getResourceEntryName(resourceId)
                } else {
                    resources.getString(resourceId)
                }
            } catch (e : Exception) {
                // Any lookup failure is printed, and the original "@..." text is returned
                // unchanged.
                e.printStackTrace()
                value
            }
        } else {
            value
        }
    }

    /**
     * Rebuilds the manifest as unindented text from parser events. Start tags are written with all
     * their attributes and end tags as closing tags. Any exception is printed, and the text
     * appended up to that point is returned.
     */
    private fun dumpManifest(
        pm : PackageManager,
        packageName : String?,
        packagePath : String
    ) : String {
        val output = StringBuilder()
        try {
            var resources: Resources? = null
            // A null or empty package name skips resource loading, so values stay raw and the file
            // at packagePath is parsed directly.
            if (!packageName.isNullOrEmpty()) {
                resources = try {
                    // A package that is not installed throws NameNotFoundException, which is
                    // mapped to null here.
                    pm.getResourcesForApplication(packageName)
                } catch (_: PackageManager.NameNotFoundException) {
                    null
                }
            }

            // Prefer the installed package's assets so references can be resolved, else parse the file directly.
            val parser = resources?.assets?.let { assets ->
                ApkManifestLoader.addAssetPath(File(packagePath), assets)
                    .takeIf { it >= 0 }
                    ?.let { cookie ->
                        assets.openXmlResourceParser(
                            cookie,
                            "AndroidManifest.xml"
                        )
                    }
            } ?: ApkManifestLoader.openManifestParser(File(packagePath))
            ?: return ""

            // The finally block closes the parser even when the walk throws; the outer catch then
            // returns the partial text.
            try {
                // Calling next() first moves past the initial START_DOCUMENT event.
                var eventType = parser.next()
                while (eventType != XmlResourceParser.END_DOCUMENT) {
                    // Only start and end tags are written; every other event type is dropped.
                    when (eventType) {
                        XmlResourceParser.START_TAG -> {
                            output.append("<").append(parser.name)
                            var i = 0
                            while (i < parser.attributeCount) {
                                val attrName = parser.getAttributeName(i)
                                val value = parser.getAttributeValue(i)
                                // Resolution matches on the attribute's name as reported, so a
                                // namespaced "theme" attribute still counts as "theme".
                                val updatedValue = resolveResourceValue(attrName, value, resources)
                                // Attribute names are written as the parser reports them; no namespace
                                // prefix is added.
                                // Every value is encoded because it is written between double quotes;
                                // an unescaped quote, "&" or "<" would make formatXml fail and return "".
                                output.append(" ").append(attrName).append("=\"").append(TextUtils.htmlEncode(updatedValue))
                                    .append("\"")
                                i++
                            }
                            output.append(">")

                            val text = parser.text
                            if (text != null) {
                                output.append(text)
                            }
                        }
                        XmlResourceParser.END_TAG -> {
                            // Open and close tags are always written separately, so an empty
                            // element comes out as a pair, e.g. <uses-permission
                            // ...></uses-permission>.
                            output.append("</").append(parser.name).append(">")
                        }
                    }
                    eventType = parser.next()
                }
            } finally {
                parser.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // If the walk stopped early, this text has unclosed tags, and formatXml then turns it into
        // "".
        return output.toString()
    }

    /**
     * packagePath names the APK file to read. packageName enables resource resolution only when it
     * is non-empty and installed. The result is "" whenever no parser opens or formatting fails.
     */
    fun getManifestXml(packageName : String?, packagePath : String): String {
        return formatXml(dumpManifest(packageManager, packageName, packagePath))
    }
}
