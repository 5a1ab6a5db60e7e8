/*
 * Identifies a cached entry by name, lifetime and version, defaulting to 15 days and version 1. It
 * can derive a per-language variant of itself.
 */
package unnamed

import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass

open class TimedCacheKey(val name: String, val ttl: Long = 15, val ttlUnit: TimeUnit = TimeUnit.DAYS, val version: Int = 1, private val ignoreLang: Boolean = false) : LanguageKeyed {
    /**
     * Uses the class's simple name as the key name.
     */
    constructor(klazz: KClass<*>, ttl: Long = 15, ttlUnit: TimeUnit = TimeUnit.DAYS, version: Int = 1, ignoreLang: Boolean = false) : this(klazz.java.simpleName, ttl, ttlUnit, version, ignoreLang) {
    }

    override fun withLanguage(lang: String?): TimedCacheKey {
        if (ignoreLang || lang == null || lang.isEmpty()) {
            return this;
        }
        // Appends the language directly to the name, so "Foo" with "ru" becomes "Fooru".
        // ignoreLang is not passed on and falls back to false.
        return TimedCacheKey("$name$lang", ttl, ttlUnit, version);
    }

}
