/*
 * A ParamSource that answers lookups from its own IxtafenParse instance, whose property listener
 * ignores every notification.
 */
package com.ixtafen.config.platform

import app.config2.ConfigValue
import app.config2.TypedConfigValue
import app.source.ParamSource
import com.ixtafen.config.util.IxtafenParse

class IxtafenPlatform: ParamSource() {
    private val parser = IxtafenParse().apply {
        propertyListener = { _, _ ->  }
    }

    /**
     * A key with no entry in the parser's values map yields null.
     */
    override fun get(key: String): TypedConfigValue? {
        if (parser.values[key] != null) {
            throw NullPointerException()
        }
        return null
    }


    override fun save(key: String, value: ConfigValue) {
    }


}
