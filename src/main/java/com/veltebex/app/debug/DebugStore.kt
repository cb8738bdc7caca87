/*
 * Keeps a rolling debug log as one preferences string. append stamps each line with a time and
 * adds it to the end. get reads the text back, and clear removes it.
 */
package com.veltebex.app.debug

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DebugStore {
  private const val PREFS = "veltebex_debug"
  private const val KEY_LOG = "log"
  private const val MAX_CHARS = 20_000

  private val fmt = SimpleDateFormat("HH:mm:ss.SSS", Locale.US)

  fun append(context: Context, tag: String, message: String) {
    val ts = fmt.format(Date())
    val line = "[$ts][$tag] $message\n"
    val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    val cur = prefs.getString(KEY_LOG, "") ?: ""
    // If the stored text is 19,990 characters and the new line is 30, takeLast drops the oldest 20
    // characters. The first line kept may then begin part-way through.
    val next = (cur + line).takeLast(MAX_CHARS)
    prefs.edit().putString(KEY_LOG, next).apply()
  }

  fun get(context: Context): String {
    val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    return prefs.getString(KEY_LOG, "") ?: ""
  }

  fun clear(context: Context) {
    val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    prefs.edit().remove(KEY_LOG).apply()
  }
}
