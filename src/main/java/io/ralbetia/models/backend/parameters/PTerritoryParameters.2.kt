package io.ralbetia.models.backend.parameters

import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Compares calendar days in the default time zone by formatting both dates as day/month/year, so
 * the time of day is ignored.
 */
fun Date.isSameDay(from: Date) : Boolean {
    val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy")
    return simpleDateFormat.format(this).equals(simpleDateFormat.format(from)) ?: false
}

fun compareDateDays(from: Date, to: Date) : Boolean {
    val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy")
    return simpleDateFormat.format(from)?.equals(simpleDateFormat.format(to)) ?: false
}

fun List<Date>.containsDay(of: Date) : Boolean {
    for (item in this) {
        if (item.isSameDay(of)) {
            return true
        }
    }

    return false
}

fun compareDays(between: List<Date>, and: Date) : Boolean {
    for (item in between) {
        if (compareDateDays(item, and)) {
            return true
        }
    }

    return false
}

fun List<Date>.futuresOnly() : List<Date>  {
    val futuresOnly = mutableListOf<Date>()

    this.forEach {
        // Keeps dates at or after the current instant, so a time earlier today is dropped.
        if (it.compareTo(Date()) >= 0) {
            futuresOnly.add(it)
        }
    }

    return futuresOnly
}

fun excludePastDays(from: List<Date>) :  List<Date> {
    val futureDates = mutableListOf<Date>()
    from.forEach {
        val diff = getDaysDifference(Date(), it)
        if (diff >= 0) {
            futureDates.add(it)
        }
    }

    return futureDates
}

fun getDaysDifference(date1: Date, date2: Date) : Long {
    // Absolute gap truncated to whole days: 36 hours either way gives 1, and 23 hours gives 0.
    val difference = Math.abs(date2.time - date1.time)
    return TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS)
}
