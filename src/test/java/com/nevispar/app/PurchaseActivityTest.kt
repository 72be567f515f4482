/*
 * Runs PurchaseActivity against the billing stub and a local VerifyServer, passing the server
 * address in through the verify.url system property. Each paid case waits until the spinner is
 * GONE. It then checks the status text, its colour and what is left in Payment.owned.
 */
package com.nevispar.app

import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import org.robolectric.RuntimeEnvironment
import ir.cafebazaar.poolakey.Payment
import ir.cafebazaar.poolakey.entity.PurchaseInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.VerifyServer

@RunWith(RobolectricTestRunner::class)
class PurchaseActivityTest {
    private val server = VerifyServer()

    @Before
    fun pointAtServer() {
        // Tests that need another address set verify.url again after this, so their value wins.
        System.setProperty("verify.url", server.url)
    }

    @After
    fun reset() {
        // Payment's pays and owned are static, so they would carry over into the next test without
        // this reset.
        server.stop()
        Payment.pays = false
        Payment.owned.clear()
    }

    private fun open(nonce: String): PurchaseActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), PurchaseActivity::class.java)
        return Robolectric.buildActivity(PurchaseActivity::class.java, intent.putExtra("product_id", "gold").putExtra("nonce", nonce))
            .setup().get()
    }

    /**
     * Polls every 10 ms for up to 10 seconds and idles the main looper each turn so posted tasks
     * run. Past the deadline the assert fails with "timed out".
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun paidResult(nonce: String): PurchaseActivity {
        // Set before open, because the stub's connect runs its success callback during onCreate.
        Payment.pays = true
        val activity = open(nonce)
        await { activity.progressView?.visibility == View.GONE }
        return activity
    }

    @Test
    fun paidPurchaseIsVerifiedShownAndConsumed() {
        val activity = paidResult("n-1")
        assertEquals("خرید gold تأیید شد.", activity.statusView.text.toString())
        assertEquals(Color.BLACK, activity.statusView.currentTextColor)
        // The server reply carries consume true, so the bought purchase is consumed and the stub's
        // owned list ends empty.
        assertTrue(Payment.owned.isEmpty())
    }

    @Test
    fun serverRefusalShowsItsErrorAndKeepsThePurchase() {
        // The nonce becomes the payload, so an empty nonce is rejected as a missing field with
        // status 400. Nothing is consumed, and the one purchase stays owned.
        val activity = paidResult("")
        assertEquals("missing field", activity.statusView.text.toString())
        assertEquals(Color.RED, activity.statusView.currentTextColor)
        assertEquals(1, Payment.owned.size)
    }

    @Test
    fun replyWithoutMessageOrErrorShowsStatusCode() {
        // No context handles missing.php, so the server's own 404 answers. That reply has neither
        // message nor error.
        System.setProperty("verify.url", server.url.replace("bazaar-pay.php", "missing.php"))
        assertEquals("کد 404", paidResult("n-1").statusView.text.toString())
    }

    @Test
    fun unreachableServerShowsConnectionFailure() {
        // Port 1 on loopback normally has no listener, so the connection fails.
        System.setProperty("verify.url", "http://127.0.0.1:1/api/bazaar-pay.php?action=verify")
        assertTrue(paidResult("n-1").statusView.text.startsWith("ارتباط با سرور دیباک برقرار نشد: "))
    }

    @Test
    fun ownedPurchasesAreVerifiedAndConsumedButEmptyPayloadSkipped() {
        // The purchase with the empty payload must stay owned while t-1 is verified and consumed.
        // Waiting for size 1 waits for that consume.
        val skipped = PurchaseInfo("t-2", "gold", "")
        Payment.owned.addAll(listOf(PurchaseInfo("t-1", "gold", "n-1"), skipped))
        open("n-1")
        await { Payment.owned.size == 1 }
        assertEquals(listOf(skipped), Payment.owned)
    }
}
