/*
 * Turns a color string into a Compose Color. It accepts single hex forms and a two-color form
 * split by a bar, and the flag picks one of the two colors. resolveColor wraps the parsing, prints
 * the input and falls back to black when any step throws.
 */
package color

import androidx.compose.ui.graphics.Color

internal fun resolveColor(colorString: String, useSecond: Boolean): Color = runCatching {
    parseColorOrPair(colorString, useSecond)
}.onFailure {
    println("Failed to resolve color: $colorString")
}.getOrDefault(Color.Black)


/**
 * Hỗ trợ:
 *  - #RRGGBB / #AARRGGBB
 *  - #RGB / #ARGB
 *  - #COLOR1|#COLOR2 (dual)
 */
private fun parseColorOrPair(colorString: String, useSecond: Boolean): Color {

    return when {
        // Dual color: #COLOR1|#COLOR2
        colorString.startsWith("#") && colorString.contains("|") -> {
            val parts = colorString.split("|")
            // Each side needs its own leading hash. Both sides are parsed, so a bad unused side
            // still fails. For example, "#F00|#00FF00" with useSecond true yields opaque green.
            require(parts.size == 2) {
                "Invalid dual color format (expected #COLOR|#COLOR): $colorString"
            }
            val c1 = parseHexColor(parts[0])
            val c2 = parseHexColor(parts[1])
            if (useSecond) c2 else c1
        }

        // Single color
        colorString.startsWith("#") -> {
            parseHexColor(colorString)
        }

        else -> {
            throw IllegalArgumentException("Invalid color format: $colorString")
        }
    }
}

private fun parseHexColor(hexColor: String): Color {
    val hex = hexColor.removePrefix("#")

    return when (hex.length) {
        // For example, "1A2B3C" becomes FF1A2B3C, which is fully opaque.
        6 -> Color(("FF$hex").toLong(16))                // RGB → ARGB
        8 -> Color(hex.toLong(16))                       // ARGB
        // Each digit is doubled and full alpha is prepended, so "F0A" becomes FFFF00AA.
        3 -> {
            val r = hex[0].toString().repeat(2)
            val g = hex[1].toString().repeat(2)
            val b = hex[2].toString().repeat(2)
            Color("FF$r$g$b".toLong(16))    // RGB short → ARGB
        }

        // The first digit is alpha, so "8F0A" becomes 88FF00AA.
        4 -> {
            val a = hex[0].toString().repeat(2)
            val r = hex[1].toString().repeat(2)
            val g = hex[2].toString().repeat(2)
            val b = hex[3].toString().repeat(2)
            Color("$a$r$g$b".toLong(16))   // ARGB short
        }

        else -> {
            throw IllegalArgumentException("Invalid hex color format: $hexColor")
        }
    }
}
