/*
 * Checks an application config for usable e-commerce settings and passes the e-commerce config to
 * the callback only when every check passes.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNECommItemType
import com.velsarix.android.models.PNApplicationConfig
import com.velsarix.android.models.PNECommConfig

internal class EcommConfigValidator(private val callback: (PNECommConfig) -> Unit) : (PNApplicationConfig) -> Unit {
    override fun invoke(appConfig: PNApplicationConfig) {
        val ecommConfig = appConfig.ecommConfig
        // Checks run in order, so only the first failure is logged: missing feature flag, then
        // missing config, then unknown item type.
        when {
            !appConfig.flags.contains("FEAT_DOMAIN_INTEGRATIONS_ECOMM") -> Logger.warn("E-Commerce support is not currently enabled for this application")
            ecommConfig == null -> Logger.warn("E-Commerce configuration is not defined for this application")
            ecommConfig.itemType == PNECommItemType.UNKNOWN -> Logger.warn("E-Commerce configuration has unrecognized item type: ${ecommConfig.itemTypeRawValue}")
            else -> callback(ecommConfig)
        }
    }
}
