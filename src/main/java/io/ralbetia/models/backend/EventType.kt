/*
 * Lists three event kinds, each with a string value equal to its constant name.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.StringRepresentable

enum class EventType : StringRepresentable {
    INFORMATION{
        override val stringValue: String
            get() = "INFORMATION"
    },
    PROMOTION{
        override val stringValue: String
            get() = "PROMOTION"
    },
    ALERT {
        override val stringValue: String
            get() = "ALERT"
    }
}
