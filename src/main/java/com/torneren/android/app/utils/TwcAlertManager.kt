package com.torneren.android.app.utils

/**
 * The severe-weather alert registrations together with the zip lookup they are shown with.
 */
interface TwcAlertManager : StormAlertManagerInterface, LightningAlertManagerInterface, ZipCodeRetrieverInterface
