/*
 * Keeps the login token and email in a private preferences file that is separate from the admin
 * and device files. Both getters return null before save has run and after clear.
 */
package com.veltebex.app.auth

import android.content.Context

object AuthStore {
    private const val PREF = "veltebex_auth"
    private const val KEY_TOKEN = "token"
    private const val KEY_EMAIL = "email"

    fun getToken(ctx: Context): String? =
        ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(KEY_TOKEN, null)

    fun getEmail(ctx: Context): String? =
        ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(KEY_EMAIL, null)

    /**
     * Writes the token and email in one edit, so they are saved together.
     */
    fun save(ctx: Context, token: String, email: String) {
        ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_TOKEN, token)
            .putString(KEY_EMAIL, email)
            .apply()
    }

    fun clear(ctx: Context) {
        // Wipes the whole file, so both the token and the email are removed.
        ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().clear().apply()
    }
}
