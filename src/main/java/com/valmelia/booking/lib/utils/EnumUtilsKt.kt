/*
 * Looks up an enum constant of a class by its text, falling back to a default the caller supplies.
 */
@file:JvmName("EnumUtilsKt")

package com.valmelia.booking.lib.utils

/**
 * valueOf
 * get enum value of current type by its string value. If there is no enumValue with
 * provided name - return [defaultValue] instead.
 *
 * @param defaultValue - default enum value to be used if enumType has no value with provided name
 *
 * @return enumValue with provided enumName or [defaultValue] if there is no suitable one
 */
@JvmName("valueOfOrDefault")
fun <T : Enum<*>> Class<T>.valueOf(enumName: String?, defaultValue: T): T =
        this.enumConstants!!.firstOrNull {
            // Compares with toString, not name; a null enumName never matches, so it yields the
            // default.
            enumName == it.toString()
        } ?: defaultValue
