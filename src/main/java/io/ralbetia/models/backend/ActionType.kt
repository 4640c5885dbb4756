/*
 * Each action type carries a string value, and two of them differ from their constant names:
 * FULL_PAGE maps to "TEMPLATE_FULL_PAGE" and NONE maps to "NO_ACTION".
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.StringRepresentable

/**
 * Action types and their string values.
 */
enum class ActionType : StringRepresentable {
    URL {
        override val stringValue: String
            get() = "URL"
    },
    FULL_PAGE{
        override val stringValue: String
            get() = "TEMPLATE_FULL_PAGE"
    },
    IN_APP_LINK{
        override val stringValue: String
            get() = "IN_APP_LINK"
    },
    NONE {
        override val stringValue: String
            get() = "NO_ACTION"
    }
}
