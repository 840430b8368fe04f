package com.velsarix.android

import com.velsarix.android.models.PNApplicationConfig
import com.velsarix.android.models.PNECommConfig

/**
 * An e-commerce call waiting for the application config: once it is there the call runs through
 * [EcommConfigValidator]; [requirements] names the call when the config can't be loaded.
 */
internal class ConfiguredCallback(
    private val callback: (PNECommConfig) -> Unit,
    val requirements: String,
) : (PNApplicationConfig) -> Unit {
    override fun invoke(config: PNApplicationConfig) = EcommConfigValidator(callback)(config)
}
