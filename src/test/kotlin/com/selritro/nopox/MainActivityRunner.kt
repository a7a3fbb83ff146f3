package com.selritro.nopox

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (not a test: the pom keeps it out of the normal test run). It starts the app
 * as a launcher would: the manifest's Application, then its launcher activity, under Robolectric;
 * prints the texts on screen and saves a screenshot to target/start-screen.png. The simulated
 * device is online (Robolectric's default network lacks the internet capability); with
 * -Doffline=true it is not.
 *
 *     mvn -B test -Dtest=MainActivityRunner
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class MainActivityRunner {

    // Drives the main looper and Compose's frame clock (infinite animations, such as the Lottie
    // ones, are held as in a test)
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        println("Application started: ${app.javaClass.name}")
        if (System.getProperty("offline") != "true") {
            setOnline(app)
        }
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val activityName = app.packageManager.resolveActivity(launcher, 0)?.activityInfo?.name
        val activityClass = activityName?.let { runCatching { Class.forName(it) }.getOrNull() }
        if (activityClass == null) {
            println("Launcher activity ${activityName ?: "(none in the manifest)"} is not in this build yet: only the Application ran.")
            return
        }
        lateinit var activity: Activity
        ActivityScenario.launch<Activity>(launcher.setClassName(app, activityClass.name)).onActivity { activity = it }
        val root = activity.window.decorView

        // The view model loads its state off the main thread: let the screen settle (the same
        // texts for half a second, at most 20 s).
        var texts = emptyList<String>()
        var stableSince = System.currentTimeMillis()
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            compose.waitForIdle()
            val now = screenTexts(root)
            if (now != texts) {
                texts = now
                stableSince = System.currentTimeMillis()
            } else if (texts.isNotEmpty() && System.currentTimeMillis() - stableSince > 500) {
                break
            }
            Thread.sleep(50)
        }

        println("Screen of ${activity.javaClass.name}:")
        texts.forEach { println("  $it") }

        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-screen.png")
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.path} (${bitmap.width}x${bitmap.height})")
    }

    /** Texts and content descriptions of the view tree, Compose semantics included, in drawing order. */
    private fun screenTexts(view: View): List<String> {
        val texts = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { texts += it.text }
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { texts += "[$it]" }
            node.children.forEach { walk(it) }
        }
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is ViewRootForTest) walk(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is TextView && !v.text.isNullOrEmpty()) texts += v.text.toString()
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(view)
        return texts
    }
}
