/*
 * Declares five position type constants, with no behavior attached here.
 */
package io.ralbetia.services

enum class PositionType {
    NODE, GOOGLE, HISTORY, GEOLOCATION, MAP
}
