/*
 * Tracks four tutorials: ride proposition, pick-up walk time, waiting for pick-up and ride
 * assistance. Each has a shown-yet query and a mark call.
 */
package io.ralbetia.managers.tutorials

/**
 * Remembers which tutorials were already shown.
 */
interface TutorialDelegate {
    fun isTutorialRidePropositionMarked(): Boolean
    fun markTutorialRideProposition()
    fun isTutorialRideDetailsPickUpWalkTimeMarked(): Boolean
    fun markTutorialRideDetailsPickUpWalkTime()
    fun isTutorialWaitingPickUpMarked(): Boolean
    fun markTutorialWaitingPickUp()
    fun isTutorialRideAssistanceMarked(): Boolean
    fun markTutorialRideAssistance()
}
