/*
 * Passenger states with their string forms; DROPPED_OFF maps to "DROPOFF", while the others match
 * their names.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.StringRepresentable

enum class PassengerStatus(override val stringValue: String) : StringRepresentable {
    INITIAL("INITIAL"),
    ONBOARD("ONBOARD"),
    DROPPED_OFF("DROPOFF"),
    CANCELED("CANCELED")
}
