package com.veltebex.app

import android.app.Activity
import android.os.Build
import android.os.Looper
import android.provider.Settings
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputEditText
import com.veltebex.app.auth.DeviceStore
import com.veltebex.stubs.PairServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The text of a screen whose view is built in code: the content's first TextView. */
fun Activity.shownText(): String {
    // Descends through first children until it reaches a view that is not a group; if that leaf is
    // not a TextView, the cast throws ClassCastException.
    var v = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
    while (v is ViewGroup) v = v.getChildAt(0)
    return (v as TextView).text.toString()
}

@RunWith(RobolectricTestRunner::class)
class PairActivityTest {
    /**
     * Accepts only this code, and only once; usedCodeIsRefused relies on the second use getting
     * 404.
     */
    private val server = PairServer("482913")
    private val app = RuntimeEnvironment.getApplication()

    @Before fun pointAtStandIn() { System.setProperty("veltebex.server", server.url) }

    @After fun stop() {
        server.close()
        System.clearProperty("veltebex.server")
    }

    /** Starts the manifest's launcher activity, types the code and taps Pair; waits for the answer. */
    private fun tapPair(code: String): Activity {
        assertTrue(app is VelteBexApp)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(cls, launch).setup().get()
        activity.findViewById<TextInputEditText>(R.id.pairCodeInput).setText(code)
        val btnPair = activity.findViewById<Button>(R.id.btnPair)
        btnPair.performClick()
        // A blank code is refused before any request, so the button stays enabled; a non-blank
        // code disables it until the answer arrives.
        assertEquals(code.isBlank(), btnPair.isEnabled) // disabled while the call runs
        // Polls up to 200 times with 25 ms sleeps, about five seconds, idling the main looper each
        // time so that a result posted to it is handled; if the message never changes, the
        // activity is returned as it is.
        for (i in 0 until 200) {
            if (activity.msg() != "Verifying…") break
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return activity
    }

    private fun Activity.msg() = findViewById<TextView>(R.id.pairMsg).text.toString()

    @Test fun blankCodeSendsNothing() {
        val activity = tapPair("   ")
        assertEquals("Pair code required", activity.msg())
        assertTrue(server.devices.isEmpty())
        assertEquals("Device not paired", Robolectric.buildActivity(MainActivity::class.java).setup().get().shownText())
    }

    @Test fun goodCodeStoresTokenAndLeadsToMain() {
        // The surrounding spaces must be trimmed before sending, or the server would refuse the
        // code.
        val activity = tapPair("  482913 ")
        assertEquals("Verified", activity.msg())
        val token = DeviceStore.getDeviceToken(app)!!
        // The server records what the app sent as label and fingerprint, which must be Build.MODEL
        // and Build.FINGERPRINT.
        assertEquals(Build.MODEL to Build.FINGERPRINT, server.devices[token])

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Enable Notification Access", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The newest start comes first: settings lands on top of MainActivity.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        val main = shadowOf(activity).nextStartedActivity
        assertTrue(activity.isFinishing)
        assertEquals("Device paired", Robolectric.buildActivity(MainActivity::class.java, main).setup().get().shownText())
    }

    @Test fun usedCodeIsRefused() {
        tapPair("482913")
        val token = DeviceStore.getDeviceToken(app)
        val again = tapPair("482913")
        assertEquals("Pair failed (404)", again.msg())
        assertTrue(again.findViewById<Button>(R.id.btnPair).isEnabled)
        assertEquals(token, DeviceStore.getDeviceToken(app))
    }

    @Test fun noServerIsNetworkError() {
        // Closing a server at once leaves a port that nothing listens on, so the connection fails;
        // the app must then report a network error and store no token.
        val gone = PairServer().apply { close() }
        System.setProperty("veltebex.server", gone.url)
        assertEquals("Network error", tapPair("482913").msg())
        assertNull(DeviceStore.getDeviceToken(app))
    }
}
