package kotlinx.android.synthetic.main.cell_territory.view

import android.view.View
import android.widget.TextView
import com.telvetec.ralbetia.driver.R

/**
 * The views of cell_territory, by id, as the Kotlin Android Extensions plug-in gave them.
 */
val View.textView_name: TextView get() = findViewById(R.id.textView_name)
