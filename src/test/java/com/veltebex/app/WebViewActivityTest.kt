package com.veltebex.app

import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    @Test fun loadsUrlAndFinishesOnCloseLink() {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra("url", "https://pay.example/checkout")
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val web = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals("https://pay.example/checkout", shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
        assertTrue(web.settings.domStorageEnabled)

        val client = shadowOf(web).webViewClient
        assertFalse(client.shouldOverrideUrlLoading(web, "https://pay.example/next"))
        assertFalse(activity.isFinishing)
        // Returning true means the WebView does not load the link itself; the query string is not
        // checked here.
        assertTrue(client.shouldOverrideUrlLoading(web, "veltebex://close?status=paid"))
        assertTrue(activity.isFinishing)
    }

    @Test fun withoutUrlSaysSo() {
        val activity = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        assertEquals("No URL provided.", activity.shownText())
    }
}
