/*
 * Checks the crash path under Robolectric. The handler that onCreate installs must log the thread
 * name and exception to DebugStore, and must start CrashActivity in a new, cleared task with the
 * trace in "msg". It must also hand the exception on to the handler that was default before it.
 * The started intent is then used to build CrashActivity, whose shown text must equal the extra.
 */
package com.veltebex.app

import android.content.Intent
import com.veltebex.app.debug.DebugStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CrashCaptureTest {
    @Test fun uncaughtExceptionIsLoggedShownAndPassedOn() {
        val app = RuntimeEnvironment.getApplication() as VelteBexApp
        val passedOn = mutableListOf<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> passedOn += e }
        app.onCreate() // installs the crash handler over the one above, as at start

        val e = IllegalStateException("boom")
        // The handler is called directly for a made-up thread named "worker", so the log line can
        // be checked without the test thread dying.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread(null, {}, "worker"), e)

        val log = DebugStore.get(app)
        assertTrue(log, log.contains("[CRASH] Thread=worker\n"))
        assertTrue(log, log.contains("[CRASH] java.lang.IllegalStateException: boom\n"))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(CrashActivity::class.java.name, started.component!!.className)
        val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Masking with the two flags checks that both are set, whatever other flags the intent
        // carries.
        assertEquals(flags, started.flags and flags)
        assertTrue(started.getStringExtra("msg")!!.startsWith("java.lang.IllegalStateException: boom\n\n"))
        assertEquals(listOf<Throwable>(e), passedOn)

        val crash = Robolectric.buildActivity(CrashActivity::class.java, started).setup().get()
        assertEquals(started.getStringExtra("msg"), crash.shownText())
    }
}
