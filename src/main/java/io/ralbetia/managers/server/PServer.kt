/*
 * Holds a server domain that callers can reassign in place.
 */
package io.ralbetia.managers.server

class PServer(var domain: String)
