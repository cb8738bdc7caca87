package com.veltebex.app

import android.os.Bundle
import android.view.Gravity
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class WebViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val url = intent.getStringExtra("url")
        if (url.isNullOrBlank()) {
            // Fallback: show a simple message instead of crashing
            val wrap = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                // Padding is in raw pixels, not dp.
                setPadding(32, 32, 32, 32)
            }
            val tv = TextView(this).apply {
                text = "No URL provided."
                textSize = 16f
            }
            wrap.addView(tv)
            setContentView(wrap)
            return
        }

        val webView = WebView(this)
        setContentView(webView)

        // DOM storage is turned on along with JavaScript for pages that keep state in
        // localStorage.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.loadsImagesAutomatically = true

        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                val u = url ?: ""
                // Prefix match, so the close link may carry a path or query after it.
                if (u.startsWith("veltebex://close")) {
                    try { finish() } catch (_: Exception) {}
                    return true
                }
                // false lets the WebView load every other URL itself instead of handing it to
                // another app.
                return false
            }
        }

        try {
            webView.loadUrl(url)
        } catch (e: Exception) {
            // Never crash the whole app because a WebView/URL failed
            val wrap = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                setPadding(32, 32, 32, 32)
            }
            val tv = TextView(this).apply {
                text = "WebView failed to load."
                textSize = 16f
            }
            val tv2 = TextView(this).apply {
                // The exception text is shown on screen so the failure can be read on the device.
                text = e.toString()
                textSize = 12f
            }
            wrap.addView(tv)
            wrap.addView(tv2)
            setContentView(wrap)
        }
    }
}
