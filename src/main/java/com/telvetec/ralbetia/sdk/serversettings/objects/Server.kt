/*
 * The shared contract of a mutable name and domain, which ServerPrefs serializes.
 */
package com.telvetec.ralbetia.sdk.serversettings.objects

interface Server {
    var name: String
    var domain: String
}
