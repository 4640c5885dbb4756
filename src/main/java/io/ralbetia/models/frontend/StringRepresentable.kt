package io.ralbetia.models.frontend

interface StringRepresentable {
    /**
     * Array.getValue looks up instances by an exact match on this value.
     */
    val stringValue: String
}

/**Find the instance matching a string value, or the first one if none matches**/
inline fun <reified T: StringRepresentable> Array<T>.getValue(value: String): T {
    // Matching is case-sensitive. first() throws if the array is empty.
    return find { it.stringValue == value } ?: first()
}

/**Find the enum constant whose string value is this text, or the first one if none matches**/
inline fun <reified T> String?.getValue(): T where T : Enum<T>, T : StringRepresentable {
    return enumValues<T>().getValue(this ?: "")
}

/**Function form of Array.getValue**/
@JvmName("getValueFromArray")
fun <T: StringRepresentable> getValue(fromObjectArray: Array<T>, withStringValue: String): T {
    return fromObjectArray.find { it.stringValue == withStringValue } ?: fromObjectArray.first()
}
