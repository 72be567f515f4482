/*
 * Launches with product_id and nonce extras and drains the main looper so the posted kind 0 task
 * runs. It then checks that those extras reach PurchaseActivity. There, with Payment.pays false,
 * the billing stub cancels, so the status shows the cancel error text.
 */
package com.nevispar.app

import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {
    @Test
    fun becomesReadyAndOpensUnpaidPurchaseWithItsExtras() {
        val start = Intent(Intent.ACTION_MAIN).putExtra("product_id", "gold").putExtra("nonce", "n-1")
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, start).setup().get()
        // Runs the task LauncherActivity posted in onCreate, which lets ready turn true.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(launcher.ready)
        assertTrue(launcher.isFinishing)
        val next = shadowOf(launcher).nextStartedActivity
        assertEquals(PurchaseActivity::class.java.name, next.component?.className)
        // Starts the captured intent for real, to check what PurchaseActivity reads from it.
        val purchase = Robolectric.buildActivity(PurchaseActivity::class.java, next).setup().get()
        assertEquals("gold", purchase.productId)
        assertEquals("n-1", purchase.nonce)
        assertEquals("خرید لغو شد.", purchase.statusView.text.toString())
    }
}
