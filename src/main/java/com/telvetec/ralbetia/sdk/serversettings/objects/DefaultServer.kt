/*
 * A built-in server that keeps a type string alongside its name and domain.
 */
package com.telvetec.ralbetia.sdk.serversettings.objects

class DefaultServer(
        override var name: String,
        override var domain: String,
        var type: String) : Server {

    /**
     * Each entry pairs a value with a str that ends in a dot.
     */
    enum class Type(val value: String, val str: String) {
        TEST("test", "test."),
        PROD("start", "start."),
        TRAINING("training", "training."),
        TYPHON("typhon", "typhon.")
    }
}
