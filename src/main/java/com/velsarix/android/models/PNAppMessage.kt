package com.velsarix.android.models

import android.content.Context
import com.velsarix.android.R
import com.velsarix.android.enums.PNAppMessagePosition
import com.velsarix.android.enums.PNSessionScope
import com.velsarix.android.session.PNSessionManager
import com.velsarix.android.session.conditionAttributes
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * An in-app message as the app-messages endpoint serves it: what to show (its template), how
 * (style, position, theme, behaviour) and when (conditions, priority, redisplay rules).
 */
@Serializable
class PNAppMessage(
    /** The campaign id; impressions and view counts are kept under it. */
    val id: Int,
    /** Lower values are shown first. */
    val priority: Int = 0,
    /** Modal card, banner or fullscreen. */
    val style: PNAppMessageStyle = PNAppMessageStyle.MODAL,
    /** Where the template asks to be placed; [position] adjusts it to the style and device. */
    @SerialName("position") val requestedPosition: PNAppMessagePosition? = null,
    /** The scope and triggers that make the message eligible. */
    val conditions: PNAppMessageConditions = PNAppMessageConditions(),
    /** Whether a message already seen may be shown again. */
    @SerialName("redisplay_enabled") val redisplayEnabled: Boolean = false,
    /** Seconds after the last showing before the message may be shown again. */
    @SerialName("redisplay_fcap") val redisplayFcap: Int = 0,
    /** How long the message stays up before it dismisses itself; zero means until closed. */
    @SerialName("max_display_time") val maxDisplayTime: RelativeDate = RelativeDate(),
    val theme: PNAppMessageTheme? = null,
    val schedules: List<PNAppMessageSchedule> = emptyList(),
    @SerialName("template_url") val templateUrl: String? = null,
    @SerialName("template_html") val templateHTML: String? = null,
    @SerialName("close_button_visible") val closeButtonVisible: Boolean = true,
) {
    /** Set once the message has been shown in its scope. */
    @Transient
    var hasDisplayed: Boolean = false

    /** The session scope the message is counted in. */
    val scope: PNSessionScope get() = conditions.type

    /** Keys of the attributes that can trigger this message. */
    val conditionKeys: Collection<String> get() = conditions.triggerKeys

    val isModal: Boolean get() = style == PNAppMessageStyle.MODAL
    val isBanner: Boolean get() = style == PNAppMessageStyle.BANNER
    val isFullscreen: Boolean get() = style == PNAppMessageStyle.FULLSCREEN

    /**
     * Banners sit at the top unless they ask for the bottom; modals at the centre unless they ask
     * for an edge; fullscreen messages are centred cards on tablets.
     */
    fun position(context: Context): PNAppMessagePosition =
        when (style) {
            PNAppMessageStyle.BANNER ->
                if (requestedPosition == PNAppMessagePosition.BOTTOM) PNAppMessagePosition.BOTTOM else PNAppMessagePosition.TOP
            PNAppMessageStyle.MODAL ->
                if (requestedPosition == PNAppMessagePosition.TOP || requestedPosition == PNAppMessagePosition.BOTTOM) {
                    requestedPosition
                } else {
                    PNAppMessagePosition.CENTER
                }
            PNAppMessageStyle.FULLSCREEN ->
                if (context.resources.getBoolean(R.bool.isTablet)) PNAppMessagePosition.CENTER else PNAppMessagePosition.FULLSCREEN
        }

    fun isTopBanner(context: Context): Boolean = isBanner && position(context) == PNAppMessagePosition.TOP

    fun isBottomBanner(context: Context): Boolean = isBanner && position(context) == PNAppMessagePosition.BOTTOM

    /** Attribute keys are stored lowercased, so they are matched without regard to case. */
    fun hasConditionKey(key: String): Boolean = conditionKeys.any { it.equals(key, ignoreCase = true) }

    /**
     * A message already shown in its scope comes back only when redisplay is on. A CUSTOM-scoped
     * message also needs a stored condition attribute that satisfies its triggers, unless the other
     * checks are overridden.
     */
    internal fun isEligibleToDisplay(
        sessionManager: PNSessionManager,
        overrideOtherEligibilityChecks: Boolean = false,
    ): Boolean {
        if (hasDisplayed && !redisplayEnabled) return false
        if (overrideOtherEligibilityChecks || scope != PNSessionScope.CUSTOM) return true
        return sessionManager.sessionStore.conditionAttributes().any { (key, value) ->
            value != null && conditions.check(key, value)
        }
    }
}
