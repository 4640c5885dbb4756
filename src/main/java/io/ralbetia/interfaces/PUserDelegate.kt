/*
 * Holds the session's token and user, either of which may be null.
 */
package io.ralbetia.interfaces

import io.ralbetia.models.frontend.PUser

interface PUserDelegate {

    var token: String?
    var user: PUser?
}
