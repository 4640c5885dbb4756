/*
 * Tells whether the SDK runs for a customer or a driver.
 */
package io.ralbetia

enum class RalbetiaUserType {
    CUSTOMER, DRIVER
}
