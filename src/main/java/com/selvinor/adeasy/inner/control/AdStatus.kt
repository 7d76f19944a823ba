/*
 * Plain flags, all false at first; nothing here ties a shown flag to its active flag.
 */
package com.selvinor.adeasy.inner.control

/**
 * What each ad type of one activity is doing: requested to show (active) and on screen (shown).
 */
class AdStatus {
    var bannerActive = false
    var insActive = false
    var videoActive = false
    var videoShown = false
    var bannerShown = false
    var insShown = false
}
