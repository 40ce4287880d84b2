/*
 * Holds a property as a free-text value plus a numeric type code from TYPE, and turns that text
 * into a typed Kotlin value when getTypedValue is called. The value is parsed again on every call
 * and nothing is cached, so changing type or value changes the next result. Scalar types use the
 * standard toXOrNull conversions. Array types use the private parse*Array helpers, which split the
 * text through splitValues and return null for the whole array as soon as one element fails. The
 * companion object maps codes to lowercase names and back, sending unknown input to string.
 */
package com.jallevia.myapk.fwa.item

import model.BaseItem
import app.util.replaceFirst

/**
 * type defaults to TYPE.string; key is carried along but is not read by the parsing code in this
 * class.
 */
class PropertyItem(var type: Int = 0) : BaseItem() {
    var key: String? = null
    var value: String? = null

    override val itemViewType: Int
        get() = 1230

    /**
     * Example: "1 2 3" gives [1, 2, 3], while "1 x 3" gives null; an element outside the Long
     * range also fails toLongOrNull and nulls the whole array.
     */
    private fun parseLongArray(input: String): LongArray? {
        val values = splitValues(input)
        if(values == null || values.isEmpty()) {
            return null
        } else {
            val result = LongArray(values.size)
            for((index, value) in values.withIndex()) {
                val longValue = value.toLongOrNull()
                if(longValue != null) {
                    result[index] = longValue
                } else {
                    return null
                }
            }

            return result
        }
    }

    /**
     * Elements must fit -32768..32767, so "1 40000" gives null rather than a partial array.
     */
    private fun parseShortArray(input: String): ShortArray? {
        val values = splitValues(input)
        if(values == null || values.isEmpty()) {
            return null
        } else {
            val result = ShortArray(values.size)
            for((index, value) in values.withIndex()) {
                val shortValue = value.toShortOrNull()
                if(shortValue != null) {
                    result[index] = shortValue
                } else {
                    return null
                }
            }

            return result
        }
    }

    /**
     * Splits on each single space only, so "1  2" yields ["1", "", "2"], and the empty middle
     * element fails every numeric parser. Tabs or newlines between elements are not separators;
     * trim only cleans the ends of each piece. Empty input gives null.
     */
    private fun splitValues(input: String): List<String>? {
        if(input.isEmpty()) return null

        val values = input.split(" ").map { it.trim() }
        if(values.isEmpty()) return null

        return values
    }

    /**
     * Elements are separated by the three characters quote, space, quote, and then one leading and
     * one trailing quote is stripped from each piece. The text "x y" "z" gives the two strings x y
     * and z, keeping the inner space. Input without that separator comes back as a single element.
     */
    private fun parseStringArray(input: String): Array<String>? {
        if(input.isEmpty()) {
            return null
        } else {
            val values = input.split("\" \"")
            if(values.isEmpty()) return null

            for(item in values) {
                item.trim()
            }

            val result = ArrayList<String>()
            for(item in values) {
                var v = item
                if(item.startsWith("\"")) {
                    v = v.removePrefix("\"")
                }
                if(v.endsWith("\"")) {
                    v = v.removeSuffix("\"")
                }

                result.add(v)
            }

            return result.toTypedArray()
        }
    }



    /**
     * toBooleanStrictOrNull accepts only the exact lowercase words true and false, so "true false"
     * gives [true, false], but "True" or "1" gives null.
     */
    private fun parseBooleanArray(input: String): BooleanArray? {
        val values = splitValues(input)

        if(values == null || values.isEmpty()) {
            return null
        } else {
            val result = BooleanArray(values.size)
            for((index, value) in values.withIndex()) {
                val boolValue = value.toBooleanStrictOrNull()
                if(boolValue != null) {
                    result[index] = boolValue
                } else {
                    return null
                }
            }

            return result
        }
    }

    /**
     * Elements must fit -128..127; "1 200" makes the whole result null.
     */
    private fun parseByteArray(input: String): ByteArray? {
        val values = splitValues(input)

        if(values == null || values.isEmpty()) {
            return null
        } else {
            val result = ByteArray(values.size)
            for((index, value) in values.withIndex()) {
                val byteValue = value.toByteOrNull()
                if(byteValue != null) {
                    result[index] = byteValue
                } else {
                    return null
                }
            }

            return result
        }
    }

    /**
     * Each space-separated element must be exactly one character: "a b" gives ['a', 'b'], while
     * "ab c" gives null.
     */
    private fun parseCharArray(input: String): CharArray? {
        val values = splitValues(input)

        if(values == null || values.isEmpty()) {
            return null
        } else {
            val result = CharArray(values.size)
            for((index, value) in values.withIndex()) {
                val charValue = parseChar(value)
                if(charValue != null) {
                    result[index] = charValue
                } else {
                    return null
                }
            }

            return result
        }
    }

    /**
     * Length is counted in UTF-16 units, so a character stored as a surrogate pair has length 2
     * and yields null.
     */
    private fun parseChar(input: String): Char? {
        return if(input.length == 1) {
            return input.toCharArray().singleOrNull()
        } else {
            null
        }
    }

    /**
     * Accepts the usual decimal and exponent forms, so "1.5 1e3" gives [1.5, 1000.0]; any element
     * that cannot be parsed yields null.
     */
    private fun parseDoubleArray(input: String): DoubleArray? {
        val values = splitValues(input)

        if(values == null || values.isEmpty()) {
            return null
        } else {
            val result = DoubleArray(values.size)
            for((index, value) in values.withIndex()) {
                val doubleValue = value.toDoubleOrNull()
                if(doubleValue != null) {
                    result[index] = doubleValue
                } else {
                    return null
                }
            }

            return result
        }
    }

    /**
     * Follows the same splitting and all-or-nothing rule as the double version, converting with
     * toFloatOrNull.
     */
    private fun parseFloatArray(input: String): FloatArray? {
        val values = splitValues(input)

        if(values == null || values.isEmpty()) {
            return null
        } else {
            val result = FloatArray(values.size)
            for((index, value) in values.withIndex()) {
                val floatValue = value.toFloatOrNull()
                if(floatValue != null) {
                    result[index] = floatValue
                } else {
                    return null
                }
            }

            return result
        }
    }

    /**
     * Elements must fit the Int range; "1 2147483648" gives null.
     */
    private fun parseIntArray(input: String): IntArray? {
        val values = splitValues(input)

        if(values == null || values.isEmpty()) {
            return null
        } else {
            val result = IntArray(values.size)
            for((index, value) in values.withIndex()) {
                val intValue = value.toIntOrNull()
                if(intValue != null) {
                    result[index] = intValue
                } else {
                    return null
                }
            }

            return result
        }
    }

    // Parses the value according to its type: null if it can't be parsed, false if no value is set
    fun getTypedValue(): Any? {
        var result: Any? = null

        // A return inside let leaves getTypedValue itself, so return false is reached only when
        // value is null. A boolean property whose text is "false" also returns false, so the
        // result alone cannot tell it from the unset case.
        value?.let {
            // Trimming happens before dispatch, so " 42 " parses as int 42, and a string property
            // comes back without its surrounding whitespace.
            val internalValue = it.trim()
            // A code outside TYPE falls through to else and yields null, the same result as a
            // parse failure.
            when(type) {
                TYPE.string -> {
                    // This result is never null; a blank value gives "" for this type, while the
                    // array types return null for blank text through their helpers.
                    result = internalValue
                }
                TYPE.boolean -> {
                    result = internalValue.toBooleanStrictOrNull()
                }
                TYPE.boolean_arr -> {
                    result = parseBooleanArray(internalValue)
                }
                TYPE.byte -> {
                    result = internalValue.toByteOrNull()
                }
                TYPE.byte_arr -> {
                    result = parseByteArray(internalValue)
                }
                TYPE.char -> {
                    result = parseChar(internalValue)
                }
                TYPE.char_arr -> {
                    result = parseCharArray(internalValue)
                }
                TYPE.double -> {
                    result = internalValue.toDoubleOrNull()
                }
                TYPE.double_arr -> {
                    result = parseDoubleArray(internalValue)
                }
                TYPE.float -> {
                    result = internalValue.toFloatOrNull()
                }
                TYPE.float_arr -> {
                    result = parseFloatArray(internalValue)
                }
                TYPE.int -> {
                    result = internalValue.toIntOrNull()
                }
                TYPE.int_arr -> {
                    result = parseIntArray(internalValue)
                }
                TYPE.long -> {
                    result = internalValue.toLongOrNull()
                }
                TYPE.long_arr -> {
                    result = parseLongArray(internalValue)
                }
                TYPE.short -> {
                    result = internalValue.toShortOrNull()
                }
                TYPE.short_arr -> {
                    result = parseShortArray(internalValue)
                }
                TYPE.string_arr -> {
                    result = parseStringArray(internalValue)
                }
                else -> {
                    result = null
                }
            }

            return result
        }

        return false
    }

    /**
     * Codes run from 0 to 17, one per supported type. allTypeIds, typeName and typeCode each list
     * them separately, so adding a type means updating all three and the when block in
     * getTypedValue.
     */
    object TYPE {
        const val string = 0
        const val int = 1
        const val byte = 2
        const val char = 3
        const val long = 4
        const val float = 5
        const val short = 6
        const val double = 7
        const val boolean = 8
        const val int_arr = 9
        const val byte_arr = 10
        const val char_arr = 11
        const val long_arr = 12
        const val float_arr = 13
        const val short_arr = 14
        const val double_arr = 15
        const val boolean_arr = 16
        const val string_arr = 17
    }

    companion object {
        /**
         * Holds all 18 codes in numeric order.
         */
        private val allTypeIds: List<Int> = listOf(TYPE.string, TYPE.int, TYPE.byte, TYPE.char, TYPE.long,
            TYPE.float, TYPE.short, TYPE.double, TYPE.boolean, TYPE.int_arr, TYPE.byte_arr, TYPE.char_arr,
            TYPE.long_arr, TYPE.float_arr, TYPE.short_arr, TYPE.double_arr, TYPE.boolean_arr, TYPE.string_arr)

        /**
         * Returns the same read-only list on each call.
         */
        fun getTypeIds(): List<Int> {
            return allTypeIds
        }

        /**
         * An unknown code such as 99 maps to "string", so typeCode(typeName(99)) is 0 rather than
         * 99; codes 0 to 17 round-trip exactly.
         */
        fun typeName(type: Int): String {
            return when(type) {
                TYPE.string -> "string"
                TYPE.int_arr -> "int_arr"
                TYPE.byte -> "byte"
                TYPE.byte_arr -> "byte_arr"
                TYPE.char -> "char"
                TYPE.char_arr -> "char_arr"
                TYPE.double -> "double"
                TYPE.double_arr -> "double_arr"
                TYPE.float -> "float"
                TYPE.float_arr -> "float_arr"
                TYPE.int -> "int"
                TYPE.long -> "long"
                TYPE.long_arr -> "long_arr"
                TYPE.short -> "short"
                TYPE.short_arr -> "short_arr"
                TYPE.boolean -> "boolean"
                TYPE.boolean_arr -> "boolean_arr"
                TYPE.string_arr -> "string_arr"
                else -> "string"
            }
        }

        /**
         * Matching is case-sensitive, so "Int" or any unknown name returns TYPE.string.
         */
        fun typeCode(name: String): Int {
            return when(name) {
                "string" -> TYPE.string
                "int_arr" -> TYPE.int_arr
                "byte" -> TYPE.byte
                "byte_arr" -> TYPE.byte_arr
                "char" -> TYPE.char
                "char_arr" -> TYPE.char_arr
                "double" -> TYPE.double
                "double_arr" -> TYPE.double_arr
                "float" -> TYPE.float
                "float_arr" -> TYPE.float_arr
                "int" -> TYPE.int
                "long" -> TYPE.long
                "long_arr" -> TYPE.long_arr
                "short" -> TYPE.short
                "short_arr" -> TYPE.short_arr
                "boolean" -> TYPE.boolean
                "boolean_arr" -> TYPE.boolean_arr
                "string_arr" -> TYPE.string_arr
                else -> TYPE.string
            }
        }
    }
}
