package com.velsarix.android.interfaces

import com.velsarix.android.PreferenceStore

/** Something that keeps its settings in a [PreferenceStore]. */
internal interface SettingsProvider {
    val store: PreferenceStore
}
