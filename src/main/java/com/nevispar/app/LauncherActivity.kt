/*
 * onCreate does two things: it posts the kind 0 task and registers a pre-draw gate. The gate does
 * the hand-off, on the first draw pass after ready turns true.
 */
package com.nevispar.app

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.ComponentActivity
import app.dispatch.DispatchRunnable

// The app's start: holds its first frame until DispatchRunnable kind 0 sets ready, then opens the purchase screen.
class LauncherActivity : ComponentActivity() {
    @Volatile
    var ready = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Posted rather than run inline, so it runs after onCreate returns and the listener below
        // is already in place.
        Handler(Looper.getMainLooper()).post(DispatchRunnable(0, this))
        val content = findViewById<View>(android.R.id.content)!!
        content.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Returning false cancels this draw pass. The listener stays registered, so every
                // later pass checks ready again.
                if (!ready) return false
                // The listener is removed first, so the hand-off below happens once.
                content.viewTreeObserver.removeOnPreDrawListener(this)
                // putExtras copies the launch intent's extras, such as product_id and nonce, which
                // PurchaseActivity reads.
                startActivity(Intent(this@LauncherActivity, PurchaseActivity::class.java).putExtras(intent))
                finish()
                return true
            }
        })
    }
}
