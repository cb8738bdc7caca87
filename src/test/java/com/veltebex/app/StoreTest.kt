/*
 * Checks the app's preference stores under Robolectric. Clearing AuthStore and AdminStore must
 * leave DeviceStore's token, which only DeviceStore.clear removes. DebugStore must cap its log by
 * dropping the oldest characters first.
 */
package com.veltebex.app

import com.veltebex.app.auth.AdminStore
import com.veltebex.app.auth.AuthStore
import com.veltebex.app.auth.DeviceStore
import com.veltebex.app.debug.DebugStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StoreTest {
    private val ctx = RuntimeEnvironment.getApplication()

    @Test fun clearingAuthAndAdminKeepsDeviceToken() {
        AuthStore.save(ctx, "session-1", "owner@shop.example")
        AdminStore.setInternalKey(ctx, "internal-1")
        AdminStore.setPlatform(ctx, "shop@upi", "Shop")
        DeviceStore.saveDeviceToken(ctx, "device-1")

        AuthStore.clear(ctx)
        AdminStore.clear(ctx)
        assertNull(AuthStore.getToken(ctx))
        assertNull(AuthStore.getEmail(ctx))
        assertNull(AdminStore.getInternalKey(ctx))
        assertNull(AdminStore.getPlatformUpi(ctx))
        assertNull(AdminStore.getPlatformName(ctx))
        assertEquals("device-1", DeviceStore.getDeviceToken(ctx))

        DeviceStore.clear(ctx)
        assertNull(DeviceStore.getDeviceToken(ctx))
    }

    @Test fun debugLogKeepsNewestCharsAndClears() {
        // 20,000 x's plus a new entry exceed the cap, so the start of the log, including the [OLD]
        // header, is cut off and exactly 20,000 characters remain.
        DebugStore.append(ctx, "OLD", "x".repeat(20_000))
        DebugStore.append(ctx, "PAY", "received")
        val log = DebugStore.get(ctx)
        assertEquals(20_000, log.length)
        assertFalse(log.contains("[OLD]"))
        // Each entry is written as a millisecond timestamp, then the bracketed tag and the text,
        // then a newline; the regex requires the newest entry at the very end, right after the
        // surviving x's.
        assertTrue(Regex("""x\n\[\d\d:\d\d:\d\d\.\d{3}]\[PAY] received\n$""").containsMatchIn(log))

        DebugStore.clear(ctx)
        assertEquals("", DebugStore.get(ctx))
    }
}
