/*
 * Shows the crash text passed in the "msg" intent extra as small, padded text inside a ScrollView
 * so that a long trace can be read in full. A missing extra gives an empty screen rather than a
 * null text.
 */
package com.veltebex.app

import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * Started by VelteBexApp's crash handler; shows the exception and trace from the "msg" extra.
 */
class CrashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val tv = TextView(this).apply {
            text = intent.getStringExtra("msg").orEmpty()
            textSize = 12f
            setPadding(32, 32, 32, 32)
        }
        // The trace can be longer than the screen.
        val scroll = ScrollView(this)
        scroll.addView(tv)
        setContentView(scroll)
    }
}
