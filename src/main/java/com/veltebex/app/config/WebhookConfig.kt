/*
 * Holds the backend base URL, which has no trailing slash, and four request paths that each start
 * with a slash.
 */
package com.veltebex.app.config

object WebhookConfig {
    // Payment webhook
    const val BACKEND_BASE_URL: String = "https://backend.example"
    const val WEBHOOK_PATH: String = "/webhook/payment"

    // Device settlement
    const val DEVICE_SETTLE_PATH: String = "/api/device/settle"

    // Internal settlement and settings
    const val INTERNAL_SETTLE_PATH: String = "/api/internal/settle"
    const val INTERNAL_SETTINGS_PATH: String = "/api/internal/settings"
}
