package com.veltebex.app

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputEditText
import com.veltebex.app.auth.DeviceStore
import kotlin.concurrent.thread
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Pairs this device by sending a user-entered code to the server and storing the returned device
 * token, then sends the user to notification access settings and on to MainActivity.
 */
class PairActivity : AppCompatActivity() {

    private val client = OkHttpClient()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pair)

        val codeEl = findViewById<TextInputEditText>(R.id.pairCodeInput)
        val btnPair = findViewById<Button>(R.id.btnPair)
        val msg = findViewById<TextView>(R.id.pairMsg)

        btnPair.setOnClickListener {
            msg.text = ""
            // Null text and surrounding spaces both reduce to an empty string, so the blank check
            // below covers them all.
            val code = codeEl.text?.toString()?.trim().orEmpty()

            if (code.isBlank()) {
                msg.text = "Pair code required"
                return@setOnClickListener
            }

            // Disabled until a response or error arrives, so repeated taps cannot start parallel
            // pair requests.
            btnPair.isEnabled = false
            msg.text = "Verifying…"

            // OkHttp's execute() blocks, so the call runs off the main thread; every view update
            // goes back through runOnUiThread.
            thread {
                try {
                    val json = JSONObject().apply {
                        put("code", code)
                        put("label", Build.MODEL ?: "Android")
                        put("fingerprint", Build.FINGERPRINT ?: "")
                    }

                    val body = json.toString().toRequestBody("application/json".toMediaType())

                    val req = Request.Builder()
                        .url(System.getProperty("veltebex.server", "https://server.example") + "/api/device/pair")
                        .addHeader("Content-Type", "application/json")
                        .post(body)
                        .build()

                    // use closes the response even if reading the body throws; the body is read
                    // here because it cannot be read after closing.
                    client.newCall(req).execute().use { resp ->
                        val respBody = resp.body?.string().orEmpty()

                        runOnUiThread {
                            // Re-enabled on every outcome, so a failed attempt can be retried.
                            btnPair.isEnabled = true

                            if (!resp.isSuccessful) {
                                msg.text = "Pair failed (${resp.code})"
                                return@runOnUiThread
                            }

                            try {
                                val j = JSONObject(respBody)
                                // A missing key yields an empty string, which is treated the same
                                // as no token.
                                val token = j.optString("deviceToken", "")
                                if (token.isBlank()) {
                                    msg.text = "No device token received"
                                    return@runOnUiThread
                                }

                                // The token is saved before any navigation, so leaving the screen
                                // later cannot lose it.
                                DeviceStore.saveDeviceToken(this, token)
                                msg.text = "Verified"
                            } catch (e: Exception) {
                                msg.text = "Pair response parse failed"
                                return@runOnUiThread
                            }
                            // 1) Enable Notification Access prompt
                            try {
                                // Not cancelable, so the only way past the dialog is OK, which
                                // always leads to MainActivity.
                                AlertDialog.Builder(this)
                                    .setTitle("Enable Notification Access")
                                    .setMessage("Payment detect karne ke liye Notification Access ON karna zaroori hai.")
                                    .setPositiveButton("OK") { _, _ ->
                                        // 2) After user taps OK, go to MainActivity
                                        try {
                                            startActivity(Intent(this, MainActivity::class.java))
                                            finish()
                                        } catch (_: Exception) {
                                        }
                                        try {
                                            // MainActivity is started first and settings opens on
                                            // top of it; the user returns to MainActivity when
                                            // backing out of settings.
                                            startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
                                        } catch (_: Exception) {
                                        }
                                    }
                                    .setCancelable(false)
                                    .show()
                            } catch (e: Exception) {
                                // Safety: if dialog fails, still open Main, then settings on top
                                try {
                                    startActivity(Intent(this, MainActivity::class.java))
                                    finish()
                                } catch (_: Exception) {
                                }
                                try {
                                    // Same order as the dialog path, so pairing always ends on
                                    // MainActivity even without the prompt.
                                    startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
                                } catch (_: Exception) {
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Covers failures in building or executing the request, including timeouts and
                    // no connectivity.
                    runOnUiThread {
                        btnPair.isEnabled = true
                        msg.text = "Network error"
                    }
                }
            }
        }
    }
}
