/*
 * Describes a search endpoint: a position with an optional location id, plus JSON, name and type.
 */
package io.ralbetia.services

import io.ralbetia.models.backend.PPosition
import org.json.JSONObject

interface LocationPosition {
    var position: PPosition
    var locationId: Int?
    var json: JSONObject
    var name: String
    var type: PositionType
}
