/*
 * Formats epoch-millisecond timestamps and Dates into fixed text patterns, shifts dates by whole
 * days, and splits countdowns into zero-padded day, hour, minute and second parts. Each pattern is
 * a SimpleDateFormat instance held once by the object and shared by every caller, and none sets a
 * time zone, so output follows the device default. The countdown helpers share one
 * day/hour/minute/second breakdown and differ in input unit, which parts they keep and whether
 * days fold into hours. The day-of-month helpers take and return two-digit "dd" strings rather
 * than full dates.
 */
package com.bravatro.yiche.tools

import android.view.View
import android.widget.TextView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {

    val DATE_FORMAT_DATE_1 = SimpleDateFormat("yyyy-MM-dd")
    val DATE_FORMAT_DATE_2 = SimpleDateFormat("yyyy/MM/dd")
    val DATE_FORMAT_DATE_3 = SimpleDateFormat("yyyy.MM.dd")
    //年月日 时分
    val DATE_FORMAT_DATE_4 = SimpleDateFormat("yyyy-MM-dd HH:mm")


    val DEFAULT_DATE_FORMAT = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss")
    val DEFAULT_DATE_TIME_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm")
    val DEFAULT_DATE_TIME_M_FORMAT = SimpleDateFormat("yyyyMMddHH", Locale.CHINA)

    /**
     * Milliseconds in one 24-hour day: 1000 * 60 * 60 * 24 = 86,400,000.
     */
    val DATE_MILLIN_SECONDS = 1000 * 60 * 60 * 24L
    val HOUR_MINUTES_SECOND = SimpleDateFormat("HH:mm:ss")
    val HOUR_MINUTES_SECOND_INDEX = SimpleDateFormat("仅剩mm分ss秒")

    val TIME_MINTE_SECEND_REMAID = SimpleDateFormat("mm:ss")

    val TIME_REMAID = SimpleDateFormat("剩dd天HH:mm:ss")

    //年月日 时分秒
    fun getOrderDate(time: Long): String {
        return DEFAULT_DATE_FORMAT.format(Date(time))
    }

    //开奖时间
    fun getOpenPrizeDate(time: Long): String {
        return DATE_FORMAT_DATE_4.format(Date(time))
    }


    //优惠券有效期
    fun getCouponDate(time: Long): String {
        return DATE_FORMAT_DATE_3.format(Date(time))
    }

    fun getYearMonthDay(time: Long): String {
        return DATE_FORMAT_DATE_2.format(Date(time))
    }

    fun getYearMonthDayWeek(time: Long): String {
        // The weekday label is appended with no separator, so the result is the dashed date
        // followed directly by a label such as 周一.
        return DATE_FORMAT_DATE_1.format(Date(time)) + getWeek(time)
    }

    fun getYearMonthDay(date: Date): String {
        return DATE_FORMAT_DATE_1.format(date)
    }

    //去当前日期
    val date: String
        get() = DEFAULT_DATE_TIME_M_FORMAT.format(Date())

    fun getWeek(time: Long): String {

        val weekList = ArrayList<String>()
        weekList.add("周一")
        weekList.add("周二")
        weekList.add("周三")
        weekList.add("周四")
        weekList.add("周五")
        weekList.add("周六")
        weekList.add("周日")
        val cal = Calendar.getInstance()
        cal.time = Date(time)

        // DAY_OF_WEEK starts at Sunday = 1, the list starts at Monday
        var w = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7
        if (w < 0) {
            w = 0
        }
        return weekList[w]

    }

    /**
     * 返回一个Date类型的，代表某一天开始时候的日期
     */
    fun getDateOfStart(date: Date): Date {
        val cal = Calendar.getInstance()
        cal.time = date
        // Clearing the hour, minute, second and millisecond fields gives local midnight of the
        // same calendar day.
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        return cal.time
    }

    /**
     * 返回制定日期的前一天日期
     *
     * @param date 当日日期
     */
    fun getYesterday(date: Date): Date {
        return getIntervalOfDate(date, -1)
    }

    /**
     * 返回指定日期的间隔日期
     */
    fun getIntervalOfDate(date: Date, interval: Int): Date {
        // An interval of 0 returns the same Date instance rather than a new one.
        var result = date
        if (interval != 0) {
            var time = date.time
            // Moves by fixed 24-hour steps, not calendar days, so the local clock time can shift
            // where a day is not 24 hours long.
            time += interval.toLong() * DATE_MILLIN_SECONDS
            result = Date(time)
        }
        return result
    }

    /**
     * JvmOverloads gives Java callers a second overload that takes only the timestamp and uses
     * DEFAULT_DATE_FORMAT.
     */
    @JvmOverloads
    fun getTime(timeInMillis: Long,
                dateFormat: SimpleDateFormat = DEFAULT_DATE_FORMAT): String {
        return dateFormat.format(Date(timeInMillis))
    }

    fun getCurrentTimeInLong(): Long {
        return System.currentTimeMillis()
    }

    fun getCurrentTimeInString(): String {
        return getTime(getCurrentTimeInLong())
    }

    fun getCurrentTimeInString(dateFormat: SimpleDateFormat): String {
        return getTime(getCurrentTimeInLong(), dateFormat)
    }

    /**
     * 获取限时自动关闭的剩余时间。
     * 显示小时/分钟
     */
    fun getDownCountShowTime(second: Long, textView: TextView) {
        if (second > 0) {
            val day = second / (24 * 60 * 60)
            // Hour is the remainder within the current day, so days are left out of the label:
            // 90,000 seconds (1 day 1 hour) shows 01小时00分钟.
            val hour = (second - day * 24 * 3600) / 3600
            val minute = (second - day * 24 * 3600 - hour * 3600) / 60
            val s = second - day * 24 * 3600 - hour * 3600 - minute * 60
            var stringHour = ""
            var stringMinute = ""

            if (hour < 10) {
                stringHour = "0"

            }
            if (minute < 10) {
                stringMinute = "0"

            }

            if (second <= 0) {
                textView.visibility = View.GONE
            }
            // Only the hour and minute are shown; the leftover seconds are not part of the label.
            textView.text = "剩余:  " + stringHour + hour + "小时" + stringMinute + minute + "分钟自动关闭"
        }
    }

    /**
     * 加入购物车。
     * 显示状态：倒计时 小时：分：秒
     */
    fun getAddToCartShowTime(second: Long?): String {

        // Null or non-positive input returns this default.
        var time = "(00:00:00)"
        if (second != null && second > 0) {
            val day = second / (24 * 60 * 60)
            val hour = (second - day * 24 * 3600) / 3600
            val minute = (second - day * 24 * 3600 - hour * 3600) / 60
            val s = second - day * 24 * 3600 - hour * 3600 - minute * 60

            var stringHour = ""
            var stringMinute = ""
            var stringSecond = ""

            if (hour < 10) {
                stringHour = "0"

            }
            if (minute < 10) {
                stringMinute = "0"

            }
            if (s < 10) {
                stringSecond = "0"

            }
            // For 3725 seconds: hour 1, minute 2, second 5, giving "01:02:05"; days are dropped
            // because hour is the remainder within a day.
            time = stringHour + hour + ":" + stringMinute + minute + ":" + stringSecond + s
        }
        return time
    }

    fun getTimes(second: Long): Array<String> {
        val time = arrayOf("00", "00", "00")

        if (second > 0) {

            val day = second / (24 * 60 * 60)
            val hour = (second - day * 24 * 3600) / 3600
            val minute = (second - day * 24 * 3600 - hour * 3600) / 60
            val s = second - day * 24 * 3600 - hour * 3600 - minute * 60

            var stringHour = ""
            var stringMinute = ""
            var stringSecond = ""

            // Days fold into the hour slot, so 90061 seconds gives day 1, hour 1 and totalHour 25,
            // returning ["25", "01", "01"].
            val totalHour = hour + day * 24
            if (totalHour < 10) {
                stringHour = "0"

            }
            if (minute < 10) {
                stringMinute = "0"

            }
            if (s < 10) {
                stringSecond = "0"

            }
            time[0] = stringHour + totalHour
            time[1] = stringMinute + minute
            time[2] = stringSecond + s
        }
        return time
    }

    fun getDayTimes(second: Long): Array<String> {
        val time = arrayOf("00", "00", "00", "00")

        if (second > 0) {

            val day = second / (24 * 60 * 60)
            val hour = (second - day * 24 * 3600) / 3600
            val minute = (second - day * 24 * 3600 - hour * 3600) / 60
            val s = second - day * 24 * 3600 - hour * 3600 - minute * 60

            var stringHour = ""
            var stringMinute = ""
            var stringSecond = ""

            if (hour < 10) {
                stringHour = "0"

            }
            if (minute < 10) {
                stringMinute = "0"

            }
            if (s < 10) {
                stringSecond = "0"

            }

            // The day count is not padded, while hour, minute and second are padded to two digits.
            time[0] = day.toString()
            time[1] = stringHour + hour
            time[2] = stringMinute + minute
            time[3] = stringSecond + s
        }
        return time
    }

    fun getDayHours(second: Long?): Array<String> {
        val time = arrayOf("00", "00")

        if (second != null && second > 0) {

            // The input here is in milliseconds; dividing by 1000 gives seconds, so 90,000,000 ms
            // is 90,000 s, day 1 and hour 1, giving ["1", "01"].
            val day = second / 1000 / (24 * 60 * 60)
            val hour = (second / 1000 - day * 24 * 3600) / 3600
            val minute = (second / 1000 / 1000 - day * 24 * 3600 - hour * 3600) / 60
            val s = second / 1000 - day * 24 * 3600 - hour * 3600 - minute * 60

            var stringHour = ""

            if (hour < 10) {
                stringHour = "0"

            }

            time[0] = day.toString()
            time[1] = stringHour + hour
        }
        return time
    }

    /**
     * 获取当前月份的的天数
     */
    fun getCurrentMonthLastDay(): Int {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.DATE, 1)
        // Rolling the date back from the 1st wraps within the same month without changing it,
        // landing on its last day.
        calendar.roll(Calendar.DATE, -1)
        return calendar.get(Calendar.DATE)
    }

    @Throws(ParseException::class)
    fun getFetureDay(startDay: String, intervals: Int): ArrayList<String> {
        val fetureDaysList = ArrayList<String>()
        // Builds intervals entries starting at offset 0, so the first entry is startDay itself; an
        // intervals value of 0 or less returns an empty list.
        for (i in 0..intervals - 1) {
            val fetureDay = getFetureDate(startDay, i)
            fetureDaysList.add(fetureDay)
        }
        return fetureDaysList
    }

    fun getPastDate(past: Int): String {
        val calendar = Calendar.getInstance()
        // Calendar is lenient by default, so a day-of-year below 1 moves into the previous year
        // rather than failing.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - past)
        val today = calendar.time
        val format = SimpleDateFormat("dd")
        return format.format(today)
    }

    @Throws(ParseException::class)
    fun getFetureDate(startDay: String, past: Int): String {
        val calendar = Calendar.getInstance()
        // Parsing only "dd" leaves the year and month at their defaults (January 1970), so "30"
        // plus 3 days moves to 2 February and returns "02"; text that does not parse throws
        // ParseException.
        calendar.time = SimpleDateFormat("dd").parse(startDay)

        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + past)
        val today = calendar.time
        val format = SimpleDateFormat("dd")
        return format.format(today)
    }
}
