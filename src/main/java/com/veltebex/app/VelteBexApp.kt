package com.veltebex.app

import android.app.Application
import android.content.Intent
import com.veltebex.app.debug.DebugStore
import java.io.PrintWriter
import java.io.StringWriter

class VelteBexApp : Application() {
    override fun onCreate() {
        super.onCreate()

        // The previous handler is kept so that normal crash handling still runs after logging.
        val prev = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            try {
                // ✅ Full crash store me
                val sw = StringWriter()
                e.printStackTrace(PrintWriter(sw))
                DebugStore.append(this, "CRASH", "Thread=${t.name}")
                DebugStore.append(this, "CRASH", e.toString())
                // The trace is capped at 8000 characters for storage and at 4000 for the intent
                // extra, since large extras can make startActivity fail.
                DebugStore.append(this, "CRASH", sw.toString().take(8000)) // size limit

                // ✅ Crash screen open
                val i = Intent(this, CrashActivity::class.java).apply {
                    // NEW_TASK is required because this starts an activity from the Application
                    // context.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    putExtra("msg", e.toString() + "\n\n" + sw.toString().take(4000))
                }
                startActivity(i)
            } catch (_: Exception) {
            }

            // Called outside the try so the previous handler still runs if logging or starting the
            // crash screen fails.
            prev?.uncaughtException(t, e)
        }
    }
}
