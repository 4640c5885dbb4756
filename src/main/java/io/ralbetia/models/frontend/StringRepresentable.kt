package io.ralbetia.models.frontend

interface StringRepresentable {
    /**
     * Array.getValue looks up instances by an exact match on this value.
     */
    val stringValue: String
}
