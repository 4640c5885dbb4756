/*
 * Holds a server domain as a mutable field, set from the constructor argument.
 */
package io.ralbetia.serversettings

class PServer(domain: String) {

    var domain: String

    init {
        this.domain = domain
    }
}
