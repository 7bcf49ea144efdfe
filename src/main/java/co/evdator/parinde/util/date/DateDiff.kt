/*
 * Turns "yyyy-MM-dd HH:mm:ss" timestamps into display text, either as a relative age such as "3
 * hrs ago" or as a chat label with today, yesterday or a weekday date. It also turns a minute
 * count into hour and minute text. toDuration walks the parallel lists times and timesString to
 * pick the largest whole unit. chatTime matches the raw string against date prefixes that the
 * private getters rebuild from the clock on every read. Each call builds its own SimpleDateFormat,
 * so no formatter is shared between calls.
 */
package co.evdator.parinde.util.date

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Used for converting date time to different format
 */
class DateDiff
{
    // Unit lengths run from largest to smallest, so the first unit that fits in the loop wins.
    // Months are a fixed 30 days and years a fixed 365. Each index lines up with the same index in
    // timesString.
    private val times = listOf(
        TimeUnit.DAYS.toMillis(365),
        TimeUnit.DAYS.toMillis(30),
        TimeUnit.DAYS.toMillis(1),
        TimeUnit.HOURS.toMillis(1),
        TimeUnit.MINUTES.toMillis(1),
        TimeUnit.SECONDS.toMillis(1))

    private val timesString = listOf("year", "month", "day", "hr", "min", "second")

    @kotlin.jvm.Throws(ParseException::class)
    fun toDuration(dateTime: String): String
    {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val date: Date = dateFormat.parse(dateTime)
        val c = Calendar.getInstance()
        val currentTime = c.timeInMillis
        val dateMillis: Long = date.time
        // The default zone's offset at that time, daylight saving included, is subtracted from the
        // gap.
        val diff = currentTime - dateMillis - TimeZone.getDefault().getOffset(dateMillis)

        val res = StringBuffer()
        for (i in times.indices)
        {
            val current = times[i]
            // Integer division truncates the remainder. For example, a diff of 7,500,000 ms gives
            // 0 for years, months and days, then 2 for hours, so the result is "2 hrs".
            val temp = diff / current

            // A zero or negative diff, such as a future timestamp or one under a second old, never
            // passes this check, and res stays empty.
            if (temp > 0)
            {
                // The "s" is added for every count except exactly 1, giving "1 hr" but "2 hrs".
                res.append(temp).append(" ").append(timesString[i])
                    .append(if (temp != 1L) "s" else "").append("")
                break
            }
        }

        // An empty result, or any count in seconds such as "45 seconds", is reported as "Just
        // Now".
        return if ("" == res.toString() || res.toString().contains("sec")) "Just Now" else "$res ago"
    }

    @kotlin.jvm.Throws(ParseException::class)
    fun chatTime(dateTime: String): String
    {
        var day = dateTime
        // The check is a substring match against today's "yyyy-MM-dd", so it only looks at the
        // date part of the input.
        if (dateTime.contains(currentDate))
        {
            day = "today"
        }
        // This tests day, which the branch above may already have replaced with "today", so a date
        // that matched today is not checked again here.
        if (day.contains(yesterdayDate))
        {
            day = "yesterday"
        }
        var timeDate: String

        when(day)
        {
            "today" ->
            {
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                val date: Date = dateFormat.parse(dateTime)
                val myFormat = SimpleDateFormat("hh:mm a", Locale.US)
                timeDate = myFormat.format(date)
            }
            "yesterday" ->
            {
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                val date: Date = dateFormat.parse(dateTime)
                val myFormat = SimpleDateFormat("hh:mm a", Locale.US)
                timeDate = "Yest, " + myFormat.format(date)
            }
            "Just Now" ->
            {
                timeDate = day
            }
            else ->
            {
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                // In this branch day still holds the original input. Text not in the expected
                // pattern throws ParseException to the caller.
                val date: Date = dateFormat.parse(day)
                val myFormat = SimpleDateFormat("EEE, d MMM hh:mm a", Locale.US)
                timeDate = myFormat.format(date)
            }
        }

        return timeDate
    }

    // Rebuilt from the device clock and default zone on every read, so the value follows midnight
    // rollover.
    private val currentDate: String
        get()
        {
            var currentDate = ""
            try
            {
                val c: Calendar = Calendar.getInstance()
                val df: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                val formattedDate: String = df.format(c.time)
                println("Current time => ${c.time}")
                currentDate = formattedDate
            }
            catch (e: Exception)
            {
            }

            return currentDate
        }

    private val yesterdayDate: String
        get()
        {
            var yesterdayDate = ""
            try
            {
                val c: Calendar = Calendar.getInstance()
                // Calendar.add rolls back across month and year boundaries, so January 1 becomes
                // December 31 of the previous year.
                c.add(Calendar.DAY_OF_YEAR, -1)
                val yesterday: Date = c.time
                val df: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                val formattedDate: String = df.format(yesterday)
                println("Current time => $yesterday")
                yesterdayDate = formattedDate
            }
            catch (e: Exception)
            {
            }

            return yesterdayDate
        }

    /**
     * Function for converting minute to hours
     */
    fun getTimeInHours(minutes: String): String
    {
        // Text that is not an integer throws NumberFormatException here.
        val min = minutes.toInt()
        val hrs = min / 60
        val mins = min % 60

        // For example, 125 gives 2 hours and 5 minutes, so the result is "2 Hrs 5 Mins". A zero
        // part is left out, so 60 gives "1 Hr " with its trailing space.
        val minStr: String = (if (mins == 0) "" else if(mins == 1) "${mins} Min" else "${mins} Mins")
        val hrsStr: String = (if (hrs == 0) "" else if(hrs == 1) "${hrs} Hr " else "${hrs} Hrs ")
        return hrsStr+minStr
    }
}
