package io.ralbetia.utils

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date

fun NumberPicker.format2Digits()
{
    // Pads single digits with a leading zero, so 5 shows as "05".
    this.setFormatter(NumberPicker.Formatter { i -> String.format("%02d", i)  })
}

fun Int.getDays(): Int
{
    // Receiver is a count of hours, so 50 gives 2 days.
    return(this / 24)
}

fun Int.getHoursLeftFromDays(): Int
{
    // Hours left over after whole days, so 50 gives 2.
    return(this % 24)
}

fun Int.getHours(): Int
{
    // Receiver is a count of minutes, so 135 gives 2 hours.
    return(this / 60)
}

fun Int.getMinuteLeftFromHours(): Int
{
    // Minutes left over after whole hours, so 135 gives 15.
    return(this % 60)
}

fun Float?.isEqualToZero() : Boolean {
    // Null counts as zero.
    return this == null || this == 0F
}

/**
 * Only checks that both characters appear somewhere, in any order.
 */
fun String.isEmail() = this.contains("@") && this.contains(".")

/**
 * \s also strips tabs and line breaks, not just spaces.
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

fun View.remove() { visibility = View.GONE }

fun View.show() { visibility = View.VISIBLE }

fun View.hide() { visibility = View.INVISIBLE }

fun View.isVisible() : Boolean {
   val isVisible = visibility == View.VISIBLE
    return isVisible
}

fun View.fadeShow(fadingRatio : Float = 1f) {
    visibility = View.VISIBLE
    animate().alpha(fadingRatio)
}

fun View.fadeRemove(fadingRatio : Float = 0f) {
    visibility = View.GONE
    animate().alpha(fadingRatio)
}

fun TextView.setBoldText() {
    typeface = Typeface.DEFAULT_BOLD
}

fun TextView.setUpperBoldText() {
    typeface = Typeface.DEFAULT_BOLD
    isAllCaps = true
}

fun TextView.setDefaultStyle() { typeface = Typeface.DEFAULT }

fun TextView.removeDrawables() {
    setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
}

fun <E> List<E>.hasMultipleItems() : Boolean { return size > 1 }

fun Float.isEqualToZero() : Boolean { return this == 0.0f }

fun Int.isEqualToZero() : Boolean { return this == 0 }

fun <T> Comparable<T>?.isNotNull() = this != null
