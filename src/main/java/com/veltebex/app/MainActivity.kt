/*
 * Builds a single TextView that reports whether DeviceStore holds a device token. A null, empty or
 * whitespace-only token all count as not paired, so there are only two possible messages.
 */
package com.veltebex.app

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.veltebex.app.auth.DeviceStore

/**
 * Where pairing ends: shows whether this device holds a device token.
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val paired = !DeviceStore.getDeviceToken(this).isNullOrBlank()
        val tv = TextView(this).apply {
            text = if (paired) "Device paired" else "Device not paired"
            textSize = 16f
            setPadding(32, 32, 32, 32)
        }
        setContentView(tv)
    }
}
