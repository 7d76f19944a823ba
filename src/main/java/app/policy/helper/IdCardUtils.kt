/*
 * Checks the shape of 18-character ID numbers and reads the birth date and sex digit from them.
 * parseBirthDate and isFemale call isValid first and return null on failure, and isMinor takes the
 * parsed timestamp.
 */
package app.policy.helper

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 身份证工具类
 * 提供身份证验证、信息提取等功能
 */
internal object IdCardUtils {
    /**
     * 验证身份证号码是否有效
     * @param idCardNo 身份证号码
     * @return 是否为有效身份证号码
     */
    fun isValid(idCardNo: String): Boolean {
        // This checks only shape and ranges: a year from 1900 to 2039, a month from 01 to 12, and
        // a day matching the listed forms, so day 31 passes for any month.
        return Regex("^[1-9]\\d{5}(19\\d{2}|20[0-3]\\d)((0[1-9])|(1[0-2]))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$").matches(idCardNo)
    }

    /**
     * 从身份证号码中提取出生日期
     * @param idCardNo 身份证号码
     * @return 出生日期时间戳，无效时返回null
     */
    fun parseBirthDate(idCardNo: String): Long? {
        if (!isValid(idCardNo)) return null
        // Characters 7 to 14 are the yyyyMMdd birth date.
        val birthDay = idCardNo.substring(6, 14)
        // The parser is lenient by default, so 19900231 rolls over to 3 March 1990. The result is
        // midnight in the default time zone.
        val sdf = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
        return try {
            sdf.parse(birthDay)?.time
        } catch (e: ParseException) {
            null
        }
    }

    /**
     * 根据身份证号码判断是否为女性（第17位为偶数）
     * @param idCardNo 身份证号码
     * @return 是否为女性，无效时返回null
     */
    fun isFemale(idCardNo: String): Boolean? {
        if (!isValid(idCardNo)) return null
        // Index 16 is the 17th character, which the regex guarantees is a digit.
        val sexCode = idCardNo[16].toString().toInt()
        return sexCode % 2 == 0
    }

    /**
     * 出生时间加18年仍晚于当前时间，即未成年
     */
    fun isMinor(timeMillis: Long): Boolean {
        // For a birth date exactly 18 years ago tomorrow, the shifted date is still after now, so
        // the result is true.
        val calendar = Calendar.getInstance()
        calendar.time = Date(timeMillis)
        calendar.add(Calendar.YEAR, 18)
        return calendar.time.after(Date())
    }
}
