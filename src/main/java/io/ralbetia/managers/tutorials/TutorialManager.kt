/*
 * Builds one-time tutorial overlays with the FancyShowCase library, each highlighting a view with
 * a caption. init must supply the storage first. Each explain method then checks and marks a
 * per-tutorial flag in that storage, and returns either a configured FancyShowCaseView or null.
 * Callers pass the returned views to addToQueue, then call showQueuedShowCases, which shows the
 * whole queue after a delay.
 */
package io.ralbetia.managers.tutorials

import android.app.Activity
import android.os.Handler
import android.view.Gravity
import android.view.View
import io.ralbetia.utils.isVisible
import me.toptas.fancyshowcase.FancyShowCaseQueue
import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.FocusShape

class TutorialManager {
    private val TAG = TutorialManager::class.java.simpleName
    /**
     * Set by init; because the property is lateinit, any explain method called before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var storage: TutorialDelegate
    /**
     * Shared by addToQueue and showQueuedShowCases, so every view added before the delayed show
     * runs is part of what gets displayed.
     */
    private val fancyShowCaseQueue: FancyShowCaseQueue = FancyShowCaseQueue()

    /**
     * Sets the storage that remembers which tutorials were already shown
     */
    fun init(storage : TutorialDelegate){
        this.storage = storage
    }

    /**
     * Applies the settings every tutorial shares: the focused view, no focus animation, automatic
     * text placement and the title text. Callers add gravity and shape, then call build.
     */
    private fun createDefaultRalbetiaFancyShowCaseView(activity: Activity, focus: View, text: String?): FancyShowCaseView.Builder {
        return FancyShowCaseView.Builder(activity)
            .focusOn(focus)
            .disableFocusAnimation()
            .enableAutoTextPosition()
            .titleSize(19, 1)
            .title(text)
    }

    fun addToQueue(showCase: FancyShowCaseView) {
        this.fancyShowCaseQueue.add(showCase)
    }

    /**
     * Displays the show cases added to the queue after [delayedTime] milliseconds (default value = 700 ms)
     */

    fun showQueuedShowCases(delayedTime : Long = 700L) {
        // Handler() with no argument binds to the calling thread's Looper, so this must be called
        // from a thread that has one, normally the main thread.
        Handler().postDelayed({
            this@TutorialManager.fancyShowCaseQueue.show()
        }, delayedTime)
    }

    fun explainRideProposition(activity: Activity, focus: View, text: String): FancyShowCaseView? {
        // The flag is marked before the view is built, so each tutorial is offered at most once.
        // For example, a first call with a visible focus returns a view, and a second call returns
        // null even if that view was never queued. A hidden focus marks nothing, so a later call
        // can still offer the tutorial.
        if (!this.storage.isTutorialRidePropositionMarked() && focus.isVisible()) {
            this.storage.markTutorialRideProposition()
            val fancyShowCaseView = createDefaultRalbetiaFancyShowCaseView(
                activity,
                focus,
                text
            )
                .titleGravity(Gravity.BOTTOM)
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .roundRectRadius(36)
                .fitSystemWindows(true)
                .build()
            return fancyShowCaseView
        }
        return null
    }

    fun explainRideDetailsPickUpWalkTime(activity: Activity, focus: View, text: String): FancyShowCaseView? {
        if (!this.storage.isTutorialRideDetailsPickUpWalkTimeMarked() && focus.isVisible()) {
            this.storage.markTutorialRideDetailsPickUpWalkTime()
            val fancyShowCaseView = createDefaultRalbetiaFancyShowCaseView(
                activity,
                focus,
                text
            )
                .titleGravity(Gravity.BOTTOM)
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .roundRectRadius(5)
                .build()
            return fancyShowCaseView
        }
        return null
    }

    fun explainWaitingPickUp(activity: Activity, focus: View, text: String): FancyShowCaseView? {
        if (!this.storage.isTutorialWaitingPickUpMarked() && focus.isVisible()) {
            this.storage.markTutorialWaitingPickUp()
            val fancyShowCaseView = createDefaultRalbetiaFancyShowCaseView(
                activity,
                focus,
                text
            )
                .titleGravity(Gravity.CENTER)
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .roundRectRadius(36)
                .build()
            return fancyShowCaseView
        }
        return null
    }

    fun explainRideAssistance(activity: Activity, focus: View, text: String): FancyShowCaseView? {
        if (!this.storage.isTutorialRideAssistanceMarked() && focus.isVisible()) {
            this.storage.markTutorialRideAssistance()
            val fancyShowCaseView = createDefaultRalbetiaFancyShowCaseView(
                activity,
                focus,
                text
            )
                .titleGravity(Gravity.TOP)
                .roundRectRadius(5)
                .enableAutoTextPosition()
                .build()
            return fancyShowCaseView
        }
        return null
    }
}
