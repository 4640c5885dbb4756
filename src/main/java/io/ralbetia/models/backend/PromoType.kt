/*
 * Promotion kinds, each paired with a string form equal to its constant name.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.StringRepresentable

enum class PromoType(override val stringValue: String) : StringRepresentable {
    PERCENTAGE("PERCENTAGE"),
    SUBTRACTION("SUBTRACTION")
}
