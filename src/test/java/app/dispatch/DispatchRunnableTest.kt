package app.dispatch

import android.net.Uri
import android.view.MenuItem
import androidx.activity.i_2
import androidx.activity.l_2
import androidx.appcompat.widget.Toolbar
import androidx.emoji2.text.q_2
import androidx.emoji2.text.t_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.y_2
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.lang.reflect.Proxy
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    @Test
    fun kind1ThrowsWithTargetAsMessage() {
        assertEquals("boom", assertThrows(RuntimeException::class.java) { DispatchRunnable(1, "boom").run() }.message)
    }

    @Test
    fun kind2RunsTheRunnableOnce() {
        var runs = 0
        val holder = i_2().apply { b = Runnable { runs++ } }
        DispatchRunnable(2, holder).run()
        DispatchRunnable(2, holder).run()
        assertEquals(1, runs)
        assertNull(holder.b)
    }

    @Test
    @Suppress("DEPRECATION")
    fun kind3BackFinishesTheActivity() {
        val activity = Robolectric.buildActivity(l_2::class.java).setup().get()
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    private class Outcome : q_2.Callback {
        var repo: t_2? = null
        var failure: Throwable? = null
        override fun onLoaded(repo: t_2) { this.repo = repo }
        override fun onFailed(throwable: Throwable) { failure = throwable }
    }

    private fun load(file: File, resultCode: Int): Pair<Outcome, q_2> {
        val outcome = Outcome()
        val loader = q_2(RuntimeEnvironment.getApplication(), q_2.Font(Uri.fromFile(file), resultCode), outcome)
        DispatchRunnable(4, loader).run()
        return outcome to loader
    }

    @Test
    fun kind4LoadsFontOrReportsFailureAndCleansUp() {
        val font = File.createTempFile("emoji", ".ttf").apply { writeBytes(byteArrayOf(1, 2, 3)); deleteOnExit() }
        val (loaded, loader) = load(font, 0)
        assertArrayEquals(byteArrayOf(1, 2, 3), loaded.repo!!.metadata)
        assertNull(loader.h)

        val (notOk, notOkLoader) = load(font, 2)
        assertEquals("fetchFonts result is not OK. (2)", notOk.failure!!.message)
        assertNull(notOkLoader.h)

        val (missing, missingLoader) = load(File(font.path + ".missing"), 0)
        assertEquals("Unable to open file.", missing.failure!!.message)
        assertNull(missing.repo)
        assertNull(missingLoader.h)
    }

    @Test
    fun kind5SendsPauseBeforeStop() {
        val stopped = y_2().apply { c = false; d = false }
        DispatchRunnable(5, stopped).run()
        assertEquals(Lifecycle.State.CREATED, stopped.f.state)
        assertTrue(stopped.c && stopped.d)

        val stillStarted = y_2().apply { a = 1; c = false; d = false }
        DispatchRunnable(5, stillStarted).run()
        assertEquals(Lifecycle.State.STARTED, stillStarted.f.state)
        assertFalse(stillStarted.d)

        val stillResumed = y_2().apply { b = 1; c = false; d = false }
        DispatchRunnable(5, stillResumed).run()
        assertEquals(Lifecycle.State.INITIALIZED, stillResumed.f.state)
        assertFalse(stillResumed.d)
    }

    @Test
    fun kind6CollapsesTheExpandedItem() {
        var collapsed = false
        val item = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MenuItem::class.java)) { _, method, _ ->
            collapsed = method.name == "collapseActionView"
            true
        } as MenuItem
        DispatchRunnable(6, Toolbar().apply { J = Toolbar.Presenter(item) }).run()
        assertTrue(collapsed)
    }
}
