package io.ralbetia.api

/**
 * Stateless, so one shared instance serves the failure path of every vote request.
 */
internal object VoteForBusLineFailureHandler : (String, Int) -> Unit {
    override fun invoke(error: String, code: Int) {
        // Vote failures are ignored
    }
}
