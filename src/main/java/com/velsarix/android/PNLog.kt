package com.velsarix.android

/** Another access form of the one SDK [Logger]. */
internal object PNLog {
    val logger: Logger get() = Logger
    fun current(): Logger = Logger
}
