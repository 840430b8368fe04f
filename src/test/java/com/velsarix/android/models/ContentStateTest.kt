/*
 * Checks ContentState's builder and typed reads. The test covers which values survive building,
 * that a built state ignores later builder changes, and that contentStateOf pairs, a map's
 * toContentState and the contentStateOf block all give an equal state. It also shows how the typed
 * getters convert between number types but never parse strings.
 */
package com.velsarix.android.models

import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

class ContentStateTest {

    @Test
    fun buildersKeepOnlySupportedValuesAndCopyOnBuild() {
        // Of these six puts, the null and the list are dropped, as the key set asserted below
        // shows; only numbers, strings, booleans and JSON elements are kept.
        val builder = ContentState.builder()
            .put("score", 3)
            .put("name", "Ada")
            .put("live", true)
            .put("json", JsonPrimitive(1))
            .put("none", null)
            .put("list", listOf(1))
        val state = builder.build()
        // A put after build must not show up in the state already built.
        builder.put("later", 1)

        assertEquals(setOf("score", "name", "live", "json"), state.keys)
        assertFalse(state.containsKey("later"))
        assertEquals(state, contentStateOf("score" to 3, "name" to "Ada", "live" to true, "json" to JsonPrimitive(1)))
        assertEquals(state, mapOf<String, Any>("score" to 3, "name" to "Ada", "live" to true, "json" to JsonPrimitive(1)).toContentState())
        assertEquals(state, contentStateOf { put("score", 3); put("name", "Ada"); put("live", true); put("json", JsonPrimitive(1)) })
    }

    @Test
    fun typedReadsConvertNumbersButNotStrings() {
        val state = contentStateOf("ratio" to 2.9, "count" to 3, "flag" to "true", "answer" to 42)

        // 2.9 read as Int gives 2, so the fraction is cut off, not rounded.
        assertEquals(2, state.getInt("ratio"))
        assertEquals(3.0, state.getDouble("count")!!, 0.0)
        assertEquals(3L, state.getLongOrDefault("count", 0L))
        assertEquals(2.9f, state.getFloat("ratio")!!, 0.0f)
        // The string "true" is not parsed: getBoolean gives null, and getIntOrDefault on it falls
        // back to 7.
        assertNull(state.getBoolean("flag"))
        assertEquals(true, state.getBooleanOrDefault("missing", true))
        assertEquals("fallback", state.getStringOrDefault("count", "fallback"))
        assertEquals(7, state.getIntOrDefault("flag", 7))

        assertEquals(3L, state.value<Long>("count"))
        // value<String> turns the number 42 into "42", while value<Char> on a number gives null.
        assertEquals("42", state.value<String>("answer"))
        assertNull(state.value<Boolean>("flag"))
        assertNull(state.value<Char>("count"))
        assertEquals(false, state.value("flag", false))
    }
}
