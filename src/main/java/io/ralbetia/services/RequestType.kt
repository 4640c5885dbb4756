/*
 * Declares two request kinds, with no behavior attached here.
 */
package io.ralbetia.services

enum class RequestType {
    DATE, NEXT_SERVICE
}
