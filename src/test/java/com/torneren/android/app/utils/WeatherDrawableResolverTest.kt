/*
 * Robolectric test of the Koin-provided WeatherDrawableResolver. Every WeatherIconType plus null,
 * and every WeatherBgGroup, is mapped to resource ids, and each id must load as a drawable or a
 * string. The lists follow entries order with null last, so an enum's ordinal indexes its icon or
 * text, and the later checks rely on that.
 */
package com.torneren.android.app.utils

import com.hearst.magnumapi.network.model.type.WeatherIconType
import com.torneren.android.app.R
import com.torneren.android.app.support.WeatherBg
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WeatherDrawableResolverTest {

    private val resources = RuntimeEnvironment.getApplication().resources

    /** Every condition and background group resolves to a resource that loads. */
    @Test
    fun everyConditionResolvesToResources() {
        val resolver = GlobalContext.get().get<WeatherDrawableResolver>()
        // Appending null puts the null case last, so each list has entries.size + 1 items and its
        // final item is the result for null.
        val icons = (WeatherIconType.entries + null).map { resolver.getWeatherIconDrawableResId(it) }
        // getString throws Resources.NotFoundException for a bad id, which fails the test.
        val texts = (WeatherIconType.entries + null).map { resources.getString(resolver.getWeatherIconAccessibilityText(it)) }
        val backgrounds = WeatherBg.WeatherBgGroup.entries.map { resolver.getWeatherBgResId(it) }
        (icons + backgrounds).forEach { assertTrue(resources.getResourceName(it), resources.getDrawable(it, null) != null) }

        // A null condition maps to the unknown night icon.
        assertEquals(R.drawable.nt_unknown, resolver.getWeatherIconDrawableResId(null))
        // The text for null is read from the last item of the list.
        assertEquals("Unknown conditions", texts.last())
        // Night shares the day's text; some conditions share an icon but keep their own text
        assertEquals(resources.getString(R.string.weather_haze), texts[WeatherIconType.nt_hazy.ordinal])
        assertEquals(icons[WeatherIconType.partlysunny.ordinal], icons[WeatherIconType.mostlycloudy.ordinal])
        assertNotEquals(texts[WeatherIconType.partlysunny.ordinal], texts[WeatherIconType.mostlycloudy.ordinal])
        // The unknown group maps to the unknown background.
        assertEquals(R.drawable.bg_weather_unknown, resolver.getWeatherBgResId(WeatherBg.WeatherBgGroup.unknown))
    }
}
