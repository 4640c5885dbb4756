/*
 * Pairs each time restriction with its French display label.
 */
package io.ralbetia.services

enum class TimeRestrictionType(val value: String) {
    DEPARTURE("Départ à"), ARRIVAL("Arrivée à");

    companion object {
        /**
         * Builds a new list on each call, with labels in declaration order, departure first.
         */
        fun stringValues(): ArrayList<String> {
            val list: ArrayList<String> = ArrayList()
            values().forEach {
                list.add(it.value)
            }
            return list
        }
    }
}
