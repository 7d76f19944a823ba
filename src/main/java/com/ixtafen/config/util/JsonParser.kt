/*
 * Decides whether a set of values, read through a caller-supplied lookup, satisfies a JSON
 * condition written in a Mongo-like query style. The matches method walks the keys of a condition
 * object. It recurses for the $or, $nor, $and and $not groupings and hands every other key to
 * matchField as a field name. The matchField method looks up the actual value and picks an
 * operator. It passes ordered comparisons to compareValues and membership and text checks to
 * arrayContains and stringMatch. The object keeps no state, so each result depends only on the
 * arguments and the lookup.
 */
package com.ixtafen.config.util

import com.vdurmont.semver4j.Semver
import com.vdurmont.semver4j.SemverException
import org.json.JSONArray
import org.json.JSONObject

object JsonParser {

    /**
     * 判断对象是否符合条件
     */
    fun matches(obj: JSONObject, getValue: (key: String) -> Any?): Boolean {
        // Every key of the condition must hold, so the keys act as an implicit AND and the first
        // failing key returns false; an empty condition object matches anything.
        val i = obj.keys()
        while (i.hasNext()) {
            val key = i.next()

            when (key) {
                "\$or" -> {
                    val arr = obj.optJSONArray(key)
                    if (arr != null) {
                        // One matching branch is enough; an empty $or array leaves any false and
                        // so fails the whole condition.
                        var any = false
                        for (j in 0 until arr.length()) {
                            if (matches(arr.optJSONObject(j), getValue)) {
                                any = true
                                break
                            }
                        }

                        if (!any) return false
                    }
                }

                "\$nor" -> {
                    val arr = obj.optJSONArray(key)
                    if (arr != null) {
                        // The $nor grouping fails as soon as one branch matches; an empty array
                        // never fails it.
                        var any = false
                        for (j in 0 until arr.length()) {
                            if (matches(arr.optJSONObject(j), getValue)) {
                                any = true
                                break
                            }
                        }
                        if (any) return false
                    }
                }

                "\$and" -> {
                    val arr = obj.optJSONArray(key)
                    if (arr != null) {
                        // The $and grouping stops at the first failing branch; an empty array
                        // passes.
                        var all = true
                        for (j in 0 until arr.length()) {
                            if (!matches(arr.optJSONObject(j), getValue)) {
                                all = false
                                break
                            }
                        }
                        if (!all) return false
                    }
                }

                "\$not" -> {
                    val cond = obj.optJSONObject(key)
                    // A $not whose value is not an object is skipped rather than failing.
                    if (cond != null && matches(cond, getValue)) return false
                }

                else -> {
                    // Any other key is a field name, e.g. {"age":{"$gt":18}} hands key "age" and
                    // the object {"$gt":18} to matchField.
                    val value = obj.opt(key)
                    if (value != null && !matchField(key, value, getValue)) return false
                }
            }
        }
        return true
    }

    /**
     * 比较value与条件聚合指定参数
     * 若类型都是数字则使用[onNumberMatch]
     * 否则使用[onStringMatch]
     *
     * 非数字类型一律按语义化版本处理
     */
    fun compareValues(
        right: Any,
        left: Any?,
        onNumberMatch: (left: Double, right: Double) -> Boolean,
        onStringMatch: (left: Semver, right: String) -> Boolean,
    ): Boolean {
        // A missing actual value fails every ordered comparison, before either branch is tried.
        if (left == null) return false
        // The comparison is numeric only when both sides are numbers. Otherwise the actual value
        // is parsed as a strict semantic version and the condition is passed on as text; a side
        // that is not such a version fails the comparison.
        return if (left is Number && right is Number) {
            onNumberMatch(left.toDouble(), right.toDouble())
        } else try {
            onStringMatch(Semver(left.toString(), Semver.SemverType.STRICT), right.toString())
        } catch (e: SemverException) {
            false
        }
    }

    /**
     * 判断字段是否匹配
     * 省略$operator的情况，key相当于expectedValue，正如 {key:value} 相当于 {key:{$eq:value}}
     */
    fun matchField(key: String, expectedValue: Any, getValue: (key: String) -> Any?): Boolean {
        // This lookup gives the actual value that every operator below compares against; the
        // nested $not case calls matchField again, which looks the same key up a second time.
        val actual = getValue(key)

        when {
            // Only an object with exactly one key is read as an operator; objects with zero or
            // several keys fall to plain equality below.
            expectedValue is JSONObject && expectedValue.length() == 1 -> {
                val operator = expectedValue.keys().next()
                // 条件值为空或操作符未知时按普通值比较
                val value = expectedValue.opt(operator) ?: return expectedValue == actual

                // The equality operators use Kotlin ==, which calls equals, so boxed numbers of
                // different types such as Integer 1 and Double 1.0 are not equal. The ordered
                // operators instead convert both sides to Double.
                return when (operator) {
                    "\$eq" -> value == actual
                    "\$ne" -> value != actual
                    "\$gt" -> compareValues(value, actual, { left, right ->
                        left > right
                    }, { semver, right ->
                        semver.isGreaterThan(Semver(right, semver.type))
                    })

                    "\$gte" -> compareValues(value, actual, { left, right ->
                        left >= right
                    }, { semver, right ->
                        semver.isGreaterThanOrEqualTo(right)
                    })

                    "\$lt" -> compareValues(value, actual, { left, right ->
                        left < right
                    }, { semver, right ->
                        val rightSemver = Semver(right, semver.type)
                        // For versions, less-than is derived as neither greater nor equivalent,
                        // e.g. actual 1.2.0 against condition 1.3.0 is true, while 1.3.0 against
                        // 1.3.0 is false.
                        !semver.isGreaterThan(rightSemver) && !semver.isEquivalentTo(rightSemver)
                    })

                    "\$lte" -> compareValues(value, actual, { left, right ->
                        left <= right
                    }, { semver, right ->
                        !semver.isGreaterThan(Semver(right, semver.type))
                    })

                    "\$between" -> {
                        // The condition is a [min, max] array that is inclusive at both ends, e.g.
                        // [1, 10] with actual 10 passes because 10 >= 1 and 10 <= 10; elements
                        // after the second are ignored.
                        if (value !is JSONArray) return false
                        if (value.length() < 2) return false
                        if (actual == null) return false
                        val minimum = value.opt(0) ?: return false
                        val maximum = value.opt(1) ?: return false
                        compareValues(minimum, actual, { left, right ->
                            left >= right
                        }, { semver, right ->
                            semver.isGreaterThanOrEqualTo(right)
                        }) && compareValues(maximum, actual, { left, right ->
                            left <= right
                        }, { semver, right ->
                            !semver.isGreaterThan(Semver(right, semver.type))
                        })
                    }

                    "\$notIn" -> {
                        if (value !is JSONArray) return false
                        // Unlike $in, a missing actual value counts as absent from the list and so
                        // passes.
                        if (actual == null) return true
                        var exists = false
                        for (i in 0 until value.length()) {
                            if (value.opt(i) == actual) {
                                exists = true
                                break
                            }
                        }
                        !exists
                    }

                    "\$in" -> arrayContains(value, actual)
                    "\$contains" -> stringMatch(value, actual) { a, b ->
                        a.contains(b)
                    }

                    "\$notContains" -> stringMatch(value, actual) { a, b ->
                        !a.contains(b)
                    }

                    "\$startsWith" -> stringMatch(value, actual) { a, b ->
                        a.startsWith(b)
                    }

                    "\$endsWith" -> stringMatch(value, actual) { a, b ->
                        a.endsWith(b)
                    }

                    "\$regex" -> {
                        if (actual == null) return false
                        // The condition text is compiled as a pattern on every call, and
                        // containsMatchIn needs only a partial match, so both "^ab" and "b" match
                        // "abc".
                        Regex(value.toString()).containsMatchIn(actual.toString())
                    }

                    "\$null" -> (value == true) == (actual == null)
                    "\$notNull" -> (value == true) == (actual != null)
                    "\$not" -> !matchField(key, value, getValue)
                    else -> expectedValue == actual
                }

            }
            // A bare array is shorthand for $in, so {key:[1,2]} behaves like {key:{$in:[1,2]}}.
            expectedValue is JSONArray -> return arrayContains(expectedValue, actual)

            else -> return expectedValue == actual
        }
    }

    /**
     * 判定对象[value]是否包含[actual]
     */
    fun arrayContains(value: Any?, actual: Any?): Boolean {
        // A condition that is not an array, or a null actual value, never matches.
        if (value !is JSONArray) return false
        if (actual == null) return false
        var exists = false
        // Each element is compared with equals, and the scan stops at the first hit.
        for (i in 0 until value.length()) {
            if (value.opt(i) == actual) {
                exists = true
                break
            }
        }
        return exists
    }

    fun stringMatch(
        value: Any?,
        actual: Any?,
        match: (string: String, pattern: String) -> Boolean,
    ): Boolean {
        // A missing actual value fails every text operator, including $notContains.
        if (actual == null) return false
        // The actual value is the first argument and the condition value the second, so $contains
        // holds when the actual text contains the condition text, e.g. actual "abcd" with
        // condition "bc". A null condition becomes the text "null".
        return match(actual.toString(), value.toString())
    }
}
