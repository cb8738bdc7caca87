/*
 * Keeps a single device token in its own private preferences file. Clearing the auth or admin
 * files leaves it in place. getDeviceToken returns null until saveDeviceToken has run, and again
 * after clear.
 */
package com.veltebex.app.auth

import android.content.Context

object DeviceStore {
    private const val PREF = "qubixpay_device"
    private const val KEY_DEVICE_TOKEN = "device_token"

    fun getDeviceToken(ctx: Context): String? =
        ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(KEY_DEVICE_TOKEN, null)

    fun saveDeviceToken(ctx: Context, deviceToken: String) {
        ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_DEVICE_TOKEN, deviceToken)
            .apply()
    }

    fun clear(ctx: Context) {
        ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().clear().apply()
    }
}
