package io.ralbetia.models.backend

import io.ralbetia.models.frontend.StringRepresentable

/**
 * Enumerate the different type booking can be set to
 */
enum class BookingType : StringRepresentable {
    PICKUP {
        override val stringValue: String
            get() = "PICKUP"
    },
    /**
     * This shares the "DROPOFF" string with BookingStatus.DROPOFF, so the enum type decides which
     * one is meant.
     */
    DROPOFF {
        override val stringValue: String
            get() = "DROPOFF"
    }
}
