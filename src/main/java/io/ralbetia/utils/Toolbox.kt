/*
 * Shared Android helpers: they turn lists and maps into org.json arrays, format prices, tint
 * drawables, build loading, error, success and confirmation dialogs, highlight words in text,
 * control the soft keyboard, convert dp and sp to pixels, and open a browser or the app's settings
 * screen. The helpers sit in Toolbox's companion object, so callers use them without an instance.
 * They keep no state between calls, and each one takes the Context or Activity it works on. The
 * top-level extensions at the end add small shortcuts for views, text views, number pickers,
 * strings and numbers.
 */
package io.ralbetia.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.URLUtil
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

import io.ralbetia.R

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import kotlin.math.roundToInt
import android.annotation.SuppressLint
import android.widget.NumberPicker
import java.text.SimpleDateFormat
import java.util.Date

class Toolbox {

    companion object {
        
        /**
         * Each map becomes one JSONObject with the same keys. If put throws a JSONException for
         * one item, for example on a NaN or infinite double, only that item is dropped and the
         * loop goes on. A null map value leaves that key out, because JSONObject.put removes the
         * mapping for null. An empty list returns an empty array.
         */
        fun formatListWithHashmapToJSON(data: List<HashMap<String, *>>)  : JSONArray {
            val array = JSONArray()

            if (!data.isEmpty()) {
                for (item in data) {
                    try {
                        val obj = JSONObject()
                        for (key in item.keys) {
                            obj.put(key, item[key])
                        }
                        array.put(obj)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }

            return array
        }

        fun formatListIntegerToJSON(data: List<Int>) : JSONArray {
            val array = JSONArray()
            for (integer in data) {
                array.put(integer)
            }
            return array
        }

        /**
         * toFloat throws NumberFormatException when price is not numeric, so callers must pass a
         * parseable string.
         */
        fun formatPrice(price: String, currencyFormat: String): String {
            val value: Float = price.toFloat()
            return formatPrice(value, currencyFormat)
        }

        // Whole amounts are shown without decimals, others with two
        private fun formatPrice(price: Float, currencyFormat: String): String {
            // Example: 12.0 rounds to 12 and is equal, so it prints "12". 12.5 rounds to 13 and is
            // not equal, so it prints "12.50". The decimal separator comes from the default
            // locale.
            val string = if (price == price.roundToInt().toFloat()) {
                "" + price.toInt()
            } else {
                String.format("%.2f", price)
            }

            // currencyFormat must hold one string placeholder such as "%s €". The number text is
            // passed as a string, so a numeric placeholder there would throw.
            return String.format(
                currencyFormat,
                string
            )
        }

        /**
         * If put fails, the exception is only printed and an empty JSONObject is returned, so
         * callers never get null.
         */
        fun generateJSONfromKey(key: String, value: Any) : JSONObject {
            val json = JSONObject()
            try {
                json.put(key, value)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return json
        }

        /**
         * These shorter overloads always mutate. Without that, tinting a drawable loaded from a
         * resource could also recolour other drawables that share its constant state.
         */
        fun tint(context: Context, @DrawableRes drawableId: Int, @ColorRes colorId: Int): Drawable {
            return Toolbox.tint(context, drawableId, colorId, true)
        }

        fun tint(context: Context, drawable: Drawable, @ColorRes colorId: Int): Drawable  {
            return Toolbox.tint(context, drawable, colorId, true)
        }
        
        fun tint(context: Context, @DrawableRes drawableId: Int, @ColorRes colorId: Int, mutate: Boolean): Drawable {
            // The !! throws when drawableId does not resolve to a drawable.
            val icon = ContextCompat.getDrawable(context, drawableId)!!
            // Wrapping lets DrawableCompat apply the tint on older API levels as well as newer
            // ones.
            var wrappedIcon = DrawableCompat.wrap(icon)
            if (mutate) {
                wrappedIcon = wrappedIcon.mutate()
            }
            DrawableCompat.setTint(
                wrappedIcon, ContextCompat.getColor(
                    context,
                    colorId
                )
            )
            return wrappedIcon
        }

        /**
         * With mutate false, the tint goes onto the drawable the caller passed in, and through its
         * shared state it can reach other users of that drawable.
         */
        fun tint(context: Context, drawable: Drawable, @ColorRes colorId: Int, mutate: Boolean): Drawable {
            var wrappedIcon = DrawableCompat.wrap(drawable)
            if (mutate) {
                wrappedIcon = wrappedIcon.mutate()
            }
            DrawableCompat.setTint(
                wrappedIcon, ContextCompat.getColor(
                    context,
                    colorId
                )
            )
            return wrappedIcon
        }

        /**
         * The dialog cannot be cancelled by back press or an outside tap, so the caller must keep
         * the returned dialog and dismiss it when loading ends.
         */
        fun showLoadingDialog(context: Context): AlertDialog {
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_custom_size, null)

            val animationView = view.findViewById<LottieAnimationView>(R.id.lottieAnimationView)
            // The animation is loaded by asset name from the app's assets and loops forever
            // because repeatCount is INFINITE.
            animationView.setAnimation("loading_search.json")
            animationView.playAnimation()
            animationView.setPadding(0, 0, 0, 0)
            animationView.repeatCount = LottieDrawable.INFINITE

            val dialog = AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(false)
                .show()
            // setLayout takes pixels, so the 400 width looks narrower on denser screens. The
            // window is only available after show(), which is why this comes last.
            dialog.window?.setLayout(400, ViewGroup.LayoutParams.WRAP_CONTENT)

            return dialog
        }

        fun showErrorDialog(context: Context, error: String, title: String? = null, code: Int? = null): AlertDialog {
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_error, null)
            
            // Only error is shown. The layout's message view holds the whole text, and the OK
            // button just closes the dialog.
            view.findViewById<TextView>(R.id.tv_error_message).text = error
            
            var builder = AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton("OK", null)
            
            return builder.show()
        }

        fun showSuccessDialog(context: Context, message: String?): AlertDialog {
            
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_success, null)
            
            // The view first gets the default success string. It is replaced below only when
            // message is not null.
            view.findViewById<TextView>(R.id.tv_success_message).text = context.getString(R.string.success)
            
            var builder = AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton("OK", null)
            
            if (message!=null) {
                view.findViewById<TextView>(R.id.tv_success_message).text = message
            }
            return builder.show()
        }

        /**
         * validate runs only when the positive button is tapped. The negative button just closes
         * the dialog.
         */
        fun showSimpleCustomDialog(context: Context, message: String, positiveText: String, negativetext: String, validate: ()->Unit): AlertDialog {
            return AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(negativetext, null)
                .setPositiveButton(positiveText) { _, _ ->
                    validate()
                }
                .show()
        }

        fun showWhyGeolocateMe(context: Context): AlertDialog {
            return AlertDialog.Builder(context)
                .setTitle("Pourquoi me géolocaliser ?")
                .setMessage("Etre géolocalisé(e) vous permet de trouver facilement le point de départ le plus proche de votre position actuelle.")
                .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_locate_me))
                .setPositiveButton("Me géolocaliser") { dialog, which ->
                    goToLocationPermissionSettings(context)
                }
                .setNegativeButton("Plus tard", null)
                .show()
        }

        fun showTempToast(context: Context) {
            Toast.makeText(context, "Not implemented yet, stay tuned ;)", Toast.LENGTH_SHORT).show()
        }
        
        
        /**
         * toBold is placed before the vararg, so callers that want the default must name the words
         * they pass in toHighlight.
         */
        fun getSpannable(context: Context, text: String, @ColorRes highlightColor: Int, toBold: Boolean = false, vararg toHighlight: String): SpannableString {

            fun getColor(id: Int) = ContextCompat.getColor(context, id)

            val spannable = SpannableString(text)
            with(toHighlight) {
                forEach { word ->
                    val startAt = text.indexOf(word)
                    if (startAt == -1) {
                        return@forEach
                    }
                    val endAt = startAt + word.length
                    if (toBold) {
                        // Spans with EXCLUSIVE_EXCLUSIVE do not grow when text is inserted at
                        // either edge of the word.
                        spannable.setSpan(StyleSpan(Typeface.BOLD), startAt, endAt, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    spannable.setSpan(ForegroundColorSpan(getColor(highlightColor)), startAt, endAt, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            return spannable
        }
        
        // Treats the keyboard as open when the root view is more than 200dp taller than the container
        fun isKeyboardOpen(container: ViewGroup): Boolean {
            
            val rootView: View = container.rootView
            // Example: on a device with density 2.0, 200dp is 400px. A root view of 1920px over a
            // container of 1400px gives 520px, which counts as open.
            val heightDiff: Float = (rootView.height - container.height).toFloat()
            return heightDiff > DPtoPX(container.context.resources, 200)
        }
        
        fun hideSoftKeyboard(activity: Activity) {
            val  inputMethodManager =
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager;
            // With no focused view there is no window token, so nothing is hidden.
            if (activity.currentFocus != null) { inputMethodManager.hideSoftInputFromWindow(
                activity.currentFocus!!.windowToken,
                0
            ) }
        }
        
        fun showSoftKeyboard(activity: Activity) {
            try {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(activity.currentFocus, 0)
            }catch (e: NullPointerException){}
        }
        
        /**
         * Example: 200dp at density 2.75 gives 550px.
         */
        fun DPtoPX(resources: Resources, dp: Int): Float {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(),
                resources.displayMetrics
            )
        }
        
        /**
         * Unlike dp, sp also scales with the user's font size setting.
         */
        fun SPToPX(resources: Resources, sp: Float): Float {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, sp,
                resources.displayMetrics
            )
        }
        
        /**
         * Every field is checked, not just up to the first empty one, so each blank field gets its
         * own error. The result is true if any field is blank, where blank means empty or
         * whitespace only.
         */
        fun isEmptyField(vararg edittext: EditText): Boolean {
            var ok = false
            for (ev in edittext) {
                val msg: Editable? = ev.text
                if (msg!!.trim().isEmpty()) {
                    ok = true
                    ev.error = "Veuillez renseigner tous les champs."
                }
            }
            return ok
        }

        fun isEmulator(): Boolean {
            // && binds tighter than ||, so the BRAND and DEVICE checks count only together, as one
            // condition.
            return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                    || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                    || Build.MODEL.contains(
                "Android SDK built for x86"
            ) || Build.MANUFACTURER.contains("Genymotion") || Build.BRAND.startsWith(
                "generic"
            ) && Build.DEVICE.startsWith("generic") || "google_sdk" == Build.PRODUCT
        }

        
        fun showToast(context: Context, message: String, duration: Int = Toast.LENGTH_SHORT) {
            Toast.makeText(context, message, duration).show()
        }


        fun startIntentBrowser(context: Context, link: String) {

            // A URL that fails isValidUrl shows a toast. A valid one that no installed app can
            // open is skipped without any message.
            if (URLUtil.isValidUrl(link)) {
                val intent = Intent(Intent.ACTION_VIEW)
                // The link is set first, so a browser can resolve the intent.
                intent.data = Uri.parse(link)
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                }
            } else {
                Toast.makeText(context, "L'url n'est pas valide !", Toast.LENGTH_SHORT).show()
            }
        }

        fun goToLocationPermissionSettings(context: Context) {
            // The package URI points the settings screen at this app only.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri = Uri.fromParts("package", context.packageName, null)
            intent.data = uri
            context.startActivity(intent)
        }
    }
}

fun NumberPicker.format2Digits()
{
    // Example: 5 shows as "05" while the picker's value stays 5.
    this.setFormatter(NumberPicker.Formatter { i -> String.format("%02d", i)  })
}

/**
 * Turns a count of hours into whole days, for example 50 gives 2. getHoursLeftFromDays gives the 2
 * hours left over.
 */
fun Int.getDays(): Int
{
    return(this / 24)
}

fun Int.getHoursLeftFromDays(): Int
{
    return(this % 24)
}

/**
 * Turns a count of minutes into whole hours, for example 135 gives 2. getMinuteLeftFromHours gives
 * the 15 minutes left over.
 */
fun Int.getHours(): Int
{
    return(this / 60)
}

fun Int.getMinuteLeftFromHours(): Int
{
    return(this % 60)
}

/**
 * A null receiver counts as zero here. For a non-null Float, the more specific Float.isEqualToZero
 * below is chosen.
 */
fun Float?.isEqualToZero() : Boolean {
    return this == null || this == 0F
}

/**
 * This only checks that the string contains both characters somewhere, in any order.
 */
fun String.isEmail() = this.contains("@") && this.contains(".")

/**
 * \s matches spaces, tabs and line breaks, so all whitespace is removed.
 */
fun String.removeSpace(): String = this.replace("\\s".toRegex(), "")

fun String.removeDash(): String = this.replace("-", "")

fun String.concatWithSpace(value : String): String = "$this $value"

fun NumberPicker.setRange(min : Int, max : Int)
{
    minValue = min
    maxValue = max
}

@SuppressLint("SimpleDateFormat")
fun Date.HourDoubleDotMinute(): String = SimpleDateFormat("HH:mm").format(this)

fun View.disable() { isEnabled = false }

fun View.enable() { isEnabled = true }

/**
 * GONE frees the view's layout space, while hide below uses INVISIBLE and keeps that space.
 */
fun View.remove() { visibility = View.GONE }

fun View.show() { visibility = View.VISIBLE }

fun View.hide() { visibility = View.INVISIBLE }

fun View.isVisible() : Boolean {
   val isVisible = visibility == View.VISIBLE
    return isVisible
}

/**
 * The view is made visible at once and its alpha is animated to fadingRatio. If alpha is already
 * at that value, nothing visibly fades.
 */
fun View.fadeShow(fadingRatio : Float = 1f) {
    visibility = View.VISIBLE
    animate().alpha(fadingRatio)
}

fun View.fadeRemove(fadingRatio : Float = 0f) {
    // The view is set to GONE before the alpha animation starts.
    visibility = View.GONE
    animate().alpha(fadingRatio)
}

fun TextView.setBoldText() {
    typeface = Typeface.DEFAULT_BOLD
}

/**
 * isAllCaps changes only how the text is drawn. The stored text keeps its case.
 */
fun TextView.setUpperBoldText() {
    typeface = Typeface.DEFAULT_BOLD
    isAllCaps = true
}

fun TextView.setDefaultStyle() { typeface = Typeface.DEFAULT }

fun TextView.removeDrawables() {
    // Both calls pass empty values, so the start, top, end and bottom drawables are all cleared.
    setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
}

fun <E> List<E>.hasMultipleItems() : Boolean { return size > 1 }

fun Float.isEqualToZero() : Boolean { return this == 0.0f }

fun Int.isEqualToZero() : Boolean { return this == 0 }

fun <T> Comparable<T>?.isNotNull() = this != null
