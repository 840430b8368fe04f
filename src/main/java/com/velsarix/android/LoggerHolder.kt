package com.velsarix.android

/** Another access form of the one SDK [Logger]. */
internal object LoggerHolder { val logger: Logger get() = Logger }
