/*
 * Extension properties on Activity that find the territory screen's views by id. Each read calls
 * findViewById again and caches nothing, so every access searches the view tree and returns
 * whatever view currently has that id.
 */
package kotlinx.android.synthetic.main.activity_territory

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telvetec.ralbetia.driver.R

/**
 * The views of activity_territory, by id, as the Kotlin Android Extensions plug-in gave them.
 */
val Activity.editext_search: EditText get() = findViewById(R.id.editext_search)
/**
 * These lookups find nothing until a layout holding these ids has been set as the activity's
 * content, so read them only after that.
 */
val Activity.recycler_territories: RecyclerView get() = findViewById(R.id.recycler_territories)
val Activity.block_current_territory: View get() = findViewById(R.id.block_current_territory)
val Activity.textView_title: TextView get() = findViewById(R.id.textView_title)
val Activity.textView_current_territory: TextView get() = findViewById(R.id.textView_current_territory)
val Activity.block_no_results: View get() = findViewById(R.id.block_no_results)
val Activity.textView_no_results: TextView get() = findViewById(R.id.textView_no_results)
val Activity.button_validate: Button get() = findViewById(R.id.button_validate)
val Activity.block_more_info: View get() = findViewById(R.id.block_more_info)
val Activity.textView_more_info: TextView get() = findViewById(R.id.textView_more_info)
