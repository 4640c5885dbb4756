/*
 * Each booking status carries a string value through StringRepresentable, and every value here
 * equals its constant's name; for example, CANCELED_BY_ADMIN maps to "CANCELED_BY_ADMIN".
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.StringRepresentable

/**
 * Enumerate the different status booking can be set to
 */
enum class BookingStatus : StringRepresentable {
    INITIAL {
        override val stringValue: String
            get() = "INITIAL"
    },
    ONBOARD {
        override val stringValue: String
            get() = "ONBOARD"
    },
    DROPOFF {
        override val stringValue: String
            get() = "DROPOFF"
    },
    ABSENT {
        override val stringValue: String
            get() = "ABSENT"
    },
    CHANGED {
        override val stringValue: String
            get() = "CHANGED"
    },
    CHANGED_BY_USER {
        override val stringValue: String
            get() = "CHANGED_BY_USER"
    },
    /**
     * Cancellation is split by source into user, admin and system, so a check for any cancellation
     * has to test all three constants.
     */
    CANCELED_BY_USER {
        override val stringValue: String
            get() = "CANCELED_BY_USER"
    },
    CANCELED_BY_ADMIN {
        override val stringValue: String
            get() = "CANCELED_BY_ADMIN"
    },
    CANCELED_BY_SYSTEM {
        override val stringValue: String
            get() = "CANCELED_BY_SYSTEM"
    }
}
