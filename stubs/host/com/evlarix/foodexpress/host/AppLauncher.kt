// Host stand-in: the start of the app. On a device Android starts the app; here the host is Robolectric
// (4.18.1, SDK 35). This starts the shop server replacement (stubs/server) on this machine, points the app's
// server setting at it, launches ActivityFragmContainer with the manifest's App as Android does (create,
// start, resume), then prints the texts the screen shows and saves a PNG of it under target/.
// Run it with the README's start command; it is not a test (surefire does not pick it up).
package com.evlarix.foodexpress.host

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evlarix.foodexpress.core.ActivityFragmContainer
import com.evlarix.foodexpress.core.fragm_navigate_pages.NavigatePagesView
import com.evlarix.foodexpress.stubserver.ShopData
import com.evlarix.foodexpress.stubserver.ShopServer
import com.google.firebase.provider.FirebaseInitProvider
import com.squareup.picasso.PicassoProvider
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

/** Starts the shop server replacement on a free port of this machine and points the app's server setting at it. */
fun serveShop(data: ShopData = ShopData.load()): ShopServer = ShopServer(data).also {
    it.start(0)
    System.setProperty("foodexpress.server", it.baseUrl)
}

/** Installs the manifest's content providers, as Android does, then launches the activity (create, start, resume). */
fun startApp(): ActivityController<ActivityFragmContainer> {
    Robolectric.setupContentProvider(PicassoProvider::class.java)
    Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
    return Robolectric.buildActivity(ActivityFragmContainer::class.java).setup()
}

/** The texts of the shown views under [root], top to bottom. */
fun screenTexts(root: View): List<String> {
    val texts = ArrayList<String>()
    fun collect(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
    }
    collect(root)
    return texts
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class AppLauncher {

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            val server = serveShop()
            println("Shop server replacement at ${server.baseUrl}")
            val result = JUnitCore.runClasses(AppLauncher::class.java)
            result.failures.forEach { println(it.trace) }
            server.stop()
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }

    @Test
    fun start() {
        val activity = startApp().get()
        // Lets the network callbacks and the app's timers run until the main tabs have shown for a while.
        var shownFor = 0
        for (step in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
            val tabs = activity.supportFragmentManager.fragments.any { it is NavigatePagesView }
            if (tabs) shownFor++
            if (shownFor > 30) break
        }
        val root = activity.window.decorView
        println("Screen texts:")
        screenTexts(root).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/screen.png")
        png.parentFile.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to ${png.absolutePath}")
    }
}
