/*
 * Static helpers that turn Date values into text and build Dates from numeric hour and minute
 * parts. Each call creates its own formatter, so no state is shared between calls.
 */
package io.ralbetia.utils

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.joda.time.DateTime

class DateFormatter {

    companion object {

        fun formatForJSON(date: Date) : String {
            val format = "yyyy-MM-dd'T'HH:mm:ssZZZZZ"
            return SimpleDateFormat(format).format(date)
        }

        /**
         * format is a DateFormat style such as DateFormat.SHORT or DateFormat.LONG, and the output
         * follows the default locale.
         */
        fun formatDate(date: Date, format: Int) : String {
            val dateFormat = DateFormat.getDateInstance(format)
            return dateFormat.format(date)
        }

        fun formatTime(date: Date, format: Int) : String {
            val timeFormat = DateFormat.getTimeInstance(format)
            return timeFormat.format(date)
        }

        fun formatDateWithoutYear(date: Date) : String {
            val format = "dd/MM"
            return SimpleDateFormat(format).format(date)
        }

        @Throws(ParseException::class)
        fun buildTime(hours: Int, minutes: Int, amPm : Int) : Date {
            // amPm 0 gives AM and any other value gives PM, so (9, 30, 1) parses "9:30 PM". The
            // returned Date carries no day of its own.
            val timeString = "$hours:$minutes ${if (amPm == 0) "AM" else "PM"}"
            val simpleDateFormat = SimpleDateFormat("h:mm a")
            return simpleDateFormat.parse(timeString)
        }

        fun buildTime(hours: Int, minutes: Int) : Date {
            // Starts from the current moment, so only hour and minute change. Seconds and
            // milliseconds stay as they are now.
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, hours)
            calendar.set(Calendar.MINUTE, minutes)
            return calendar.time
        }

        /**
         * Keeps the day of date and takes hour, minute and second from time. The milliseconds come
         * from date.
         */
        fun formatDateWithTime(date: Date, time: Date): Date {
            val dateWithTime = DateTime(time)
            return DateTime(date).withHourOfDay(dateWithTime.hourOfDay)
                .withMinuteOfHour(dateWithTime.minuteOfHour)
                .withSecondOfMinute(dateWithTime.secondOfMinute)
                .toDate()
        }


    }
}
