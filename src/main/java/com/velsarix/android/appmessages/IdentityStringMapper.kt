/*
 * Returns every string unchanged, serving as an identity String-to-String function.
 */
package com.velsarix.android.appmessages

object IdentityStringMapper : Function1<String, String> {
    override fun invoke(value: String): String = value
}
