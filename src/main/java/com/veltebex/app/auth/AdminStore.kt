/*
 * Saves an internal key, plus a platform UPI ID and display name, in one private SharedPreferences
 * file. Each method reopens that file by name, so a value written by one method can be read by
 * another. Every write uses apply(), which saves in the background. Each getter returns null until
 * its setter has run.
 */
package com.veltebex.app.auth

import android.content.Context

object AdminStore {
    private const val PREFS = "veltebex_admin"
    private const val KEY_INTERNAL = "internal_key"
    private const val KEY_PLATFORM_UPI = "platform_upi"
    private const val KEY_PLATFORM_NAME = "platform_name"

    fun setInternalKey(ctx: Context, key: String) {
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_INTERNAL, key)
            .apply()
    }

    fun getInternalKey(ctx: Context): String? =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_INTERNAL, null)

    /**
     * Removes all three keys, including the platform UPI and name, not just the internal key.
     */
    fun clear(ctx: Context) {
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .clear()
            .apply()
    }

    // Platform UPI and display name
    fun setPlatform(ctx: Context, upi: String, name: String) {
        // Both values go into one editor, so they are saved together.
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_PLATFORM_UPI, upi)
            .putString(KEY_PLATFORM_NAME, name)
            .apply()
    }

    fun getPlatformUpi(ctx: Context): String? =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_PLATFORM_UPI, null)

    fun getPlatformName(ctx: Context): String? =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_PLATFORM_NAME, null)
}
