/*
 * Checks DispatchRunnable kinds 1 to 6 against the stub classes, each kind acting on the target
 * passed with it. Kind 3 is reached through the ComponentActivity stub's onBackPressed. For kinds
 * 2, 4 and 5 the tests also check the state left behind.
 */
package app.dispatch

import android.net.Uri
import android.view.MenuItem
import androidx.activity.ComponentActivity
import androidx.activity.ReportFullyDrawnExecutorImpl
import androidx.appcompat.widget.Toolbar
import androidx.emoji2.text.FontRequestMetadataLoader
import androidx.emoji2.text.FontRequestMetadataLoader.FontInfo
import androidx.emoji2.text.MetadataRepo
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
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
        // The target here is a plain string. Kind 1 must throw a RuntimeException whose message is
        // that string.
        assertEquals("boom", assertThrows(RuntimeException::class.java) { DispatchRunnable(1, "boom").run() }.message)
    }

    @Test
    fun kind2RunsTheRunnableOnce() {
        var runs = 0
        val holder = ReportFullyDrawnExecutorImpl().apply { currentRunnable = Runnable { runs++ } }
        // Running twice checks that the first run clears currentRunnable, so runs ends at 1, not
        // 2.
        DispatchRunnable(2, holder).run()
        DispatchRunnable(2, holder).run()
        assertEquals(1, runs)
        assertNull(holder.currentRunnable)
    }

    @Test
    @Suppress("DEPRECATION")
    fun kind3BackFinishesTheActivity() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The ComponentActivity stub sends onBackPressed through kind 3, so isFinishing shows that
        // the path reaches the platform back handling.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    /**
     * Records whichever callback the loader fires, so one test can tell success from failure.
     */
    private class Outcome : FontRequestMetadataLoader.MetadataRepoLoaderCallback {
        var repo: MetadataRepo? = null
        var failure: Throwable? = null
        override fun onLoaded(repo: MetadataRepo) { this.repo = repo }
        override fun onFailed(throwable: Throwable) { failure = throwable }
    }

    /**
     * Runs kind 4 on a loader for the given file and result code. In every outcome the callback
     * must be cleared afterwards.
     */
    private fun load(file: File, resultCode: Int): Outcome {
        val outcome = Outcome()
        val loader = FontRequestMetadataLoader(RuntimeEnvironment.getApplication(), FontInfo(Uri.fromFile(file), resultCode), outcome)
        DispatchRunnable(4, loader).run()
        assertNull(loader.callback)
        return outcome
    }

    @Test
    fun kind4LoadsFontOrReportsFailureAndCleansUp() {
        val font = File.createTempFile("emoji", ".ttf").apply { writeBytes(byteArrayOf(1, 2, 3)); deleteOnExit() }
        // Result code 0 loads the file. The stub reader passes the bytes through unchanged, so the
        // metadata is exactly 1, 2, 3.
        assertArrayEquals(byteArrayOf(1, 2, 3), load(font, 0).repo!!.metadata)
        // Result code 2 must fail with a message that ends in the code in parentheses.
        assertEquals("fetchFonts result is not OK. (2)", load(font, 2).failure!!.message)
        // A path that does not exist makes MappedFiles return null. That must come out as a
        // failure with no repo.
        val missing = load(File(font.path + ".missing"), 0)
        assertEquals("Unable to open file.", missing.failure!!.message)
        assertNull(missing.repo)
    }

    /**
     * Builds an owner with the given counters and both sent flags cleared, then runs kind 5 on it.
     */
    private fun dispatch5(started: Int, resumed: Int) = ProcessLifecycleOwner().apply {
        startedCounter = started
        resumedCounter = resumed
        pauseSent = false
        stopSent = false
        DispatchRunnable(5, this).run()
    }

    @Test
    fun kind5SendsPauseBeforeStop() {
        // With counters 0 and 0, pause and stop are both sent. The registry ends in CREATED, the
        // target state of ON_STOP.
        val stopped = dispatch5(0, 0)
        assertEquals(Lifecycle.State.CREATED, stopped.registry.state)
        assertTrue(stopped.pauseSent && stopped.stopSent)

        // With one started activity, stop is held back. The registry stays at STARTED, the target
        // state of ON_PAUSE.
        val stillStarted = dispatch5(1, 0)
        assertEquals(Lifecycle.State.STARTED, stillStarted.registry.state)
        assertFalse(stillStarted.stopSent)

        // With one resumed activity, nothing is dispatched, so the registry keeps its initial
        // INITIALIZED state.
        val stillResumed = dispatch5(0, 1)
        assertEquals(Lifecycle.State.INITIALIZED, stillResumed.registry.state)
        assertFalse(stillResumed.stopSent)
    }

    @Test
    fun kind6CollapsesTheExpandedItem() {
        var collapsed = false
        // The flag follows the last method called on the proxy, so it holds true only if
        // collapseActionView came last. Every call returns true.
        val item = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MenuItem::class.java)) { _, method, _ ->
            collapsed = method.name == "collapseActionView"
            true
        } as MenuItem
        // Kind 6 must collapse the toolbar's expanded item through its presenter.
        DispatchRunnable(6, Toolbar().apply { expandedMenuPresenter = Toolbar.Presenter(item) }).run()
        assertTrue(collapsed)
    }
}
