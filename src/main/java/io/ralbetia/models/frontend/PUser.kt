/*
 * Describes the user passed to login listeners: identity, contact fields and an optional token.
 */
package io.ralbetia.models.frontend

interface PUser {
    var id: Int
    var firstName: String
    var lastName: String
    var phoneNumber: String
    var email: String
    var token: String?
}
