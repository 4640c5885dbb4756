package io.ralbetia.api

/**
 * Shared singleton failure callback that accepts any error and code without reacting.
 */
internal object SignUpFailureHandler : (String, Int) -> Unit {
    override fun invoke(error: String, code: Int) {
        // Sign-up failures are ignored
    }
}
