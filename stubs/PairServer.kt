// Stand-in for the pair server, which can't be had here. It listens on 127.0.0.1 and accepts the
// pair codes it is started with, each once: POST /api/device/pair with {code, label, fingerprint}
// gets 200 and a new random deviceToken for a good code, 404 for an unknown or used one.
package com.veltebex.stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.UUID
import org.json.JSONObject

class PairServer(vararg codes: String) : AutoCloseable {
    private val unused = codes.toMutableSet()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** Label and fingerprint of each paired device, by its token. */
    val devices = mutableMapOf<String, Pair<String, String>>()

    val url get() = "http://127.0.0.1:${http.address.port}"

    init {
        http.createContext("/api/device/pair") { ex ->
            val req = JSONObject(ex.requestBody.readBytes().decodeToString())
            val out = synchronized(this) {
                if (ex.requestMethod != "POST" || !unused.remove(req.optString("code"))) return@synchronized null
                val token = UUID.randomUUID().toString()
                devices[token] = req.optString("label") to req.optString("fingerprint")
                JSONObject().put("deviceToken", token).toString().toByteArray()
            }
            ex.sendResponseHeaders(if (out != null) 200 else 404, out?.size?.toLong() ?: -1)
            ex.responseBody.use { if (out != null) it.write(out) }
        }
        http.start()
    }

    override fun close() = http.stop(0)
}
