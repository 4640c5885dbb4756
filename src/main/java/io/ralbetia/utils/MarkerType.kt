package io.ralbetia.utils

/**
 * The kinds of map markers MapTools draws.
 */
enum class MarkerType {
    DEPARTURE, ARRIVAL, PICKUP, DROPOFF, NODE, SELECTED_NODE
}
