/*
 * A user-defined server that holds only a mutable name and domain.
 */
package com.telvetec.ralbetia.sdk.serversettings.objects

class CustomServer(
        override var name: String,
        override var domain: String) : Server
