package io.ralbetia.models.frontend

import android.os.Parcelable
import org.json.JSONObject

interface PModel: Parcelable {
    var id: Int
    var json: JSONObject
    /**
     * The read helper fills this with the exception text for each required key that fails to
     * parse.
     */
    var errorOnReadable: HashMap<String, String>
}
