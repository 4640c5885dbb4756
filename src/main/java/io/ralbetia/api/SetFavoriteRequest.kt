package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import com.telvetec.ralbetia.sdk.http.json.model.JSONPosition
import io.ralbetia.Ralbetia
import io.ralbetia.models.backend.PPosition
import org.json.JSONObject

class SetFavoriteRequest(
  private val callback: RalbetiaRestClientCallback
) : (JSONPosition?, JSONPosition?) -> Unit {

  override fun invoke(leftBottomJSONPosition: JSONPosition?, rightTopJSONPosition: JSONPosition?) {
    // The first position is the home, the second the office; a null one is left out.
    // Each position's toString() must be JSON object text, or the constructor throws before
    // setFavorite runs.
    val pPositionStart: PPosition? = leftBottomJSONPosition?.let { PPosition(JSONObject(it.toString())) }
    val pPositionStop: PPosition? = rightTopJSONPosition?.let { PPosition(JSONObject(it.toString())) }

    Ralbetia.api.setFavorite(
      pPositionStart,
      pPositionStop,
      { favorite, message ->
        val entity = JSONObject()
        entity.put("favorite", favorite.json)
        // A null message removes the key, so only "favorite" is sent.
        entity.put("message", message)
        callback.onSuccess(entity, null)
      },
      CallbackFailure(callback)
    )
  }
}
