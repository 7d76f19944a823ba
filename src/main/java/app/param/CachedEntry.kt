package app.param

import app.config2.ConfigValue

/** A remote value held in a source's cache. */
class CachedEntry(val value: ConfigValue)
