/*
 * Opens one SIS feature screen under Robolectric the way a signed-in user reaches it, and turns
 * visible views into strings for assertions. open installs a request recorder into the app
 * component's SIS Retrofit, fetches setup, signs in, then starts the target activity from the
 * feature's intent. close clears the system property that open sets and stops BackendStub.
 */
package com.renbera.modules.factsfamily

import android.app.Activity
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.renbera.general.AppComponent
import com.renbera.general.AppSupport
import com.renbera.general.Aware3Application
import com.renbera.stubs.BackendStub
import com.renbera.stubs.SisSignIn
import com.renbera.stubs.StartApp
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import retrofit2.Retrofit
import java.util.concurrent.CopyOnWriteArrayList

/** Opens a SIS feature screen as a signed-in family would reach it, against BackendStub. */
object SisScreens {
    /**
     * The token is the user name and the password is empty; NO_WRAP keeps a line break out of the
     * header value.
     */
    val basicAuth = "Basic " + Base64.encodeToString("${SisSignIn.ACCESS_TOKEN}:".toByteArray(), Base64.NO_WRAP)

    /** The SIS requests as they leave the app (after its AuthInterceptor). */
    val sisRequests = CopyOnWriteArrayList<Request>()

    fun <A : AppCompatActivity> open(featureType: String, type: Class<A>): A {
        StartApp.grantInstallTimePermissions()
        // Robolectric otherwise hands spinner listeners a null view.
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        val component = Aware3Application.getAppContext().appComponent
        // Runs before the setup fetch and sign-in, so any SIS request from them onward is
        // recorded.
        recordSisRequests(component)
        runBlocking { component.appSetupManager.fetchAppSetupForId("1001") }
        SisSignIn.signIn()
        val feature = component.appSetupManager.getFeatures()!!.first { it.featureType == featureType }
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        val intent = AppSupport.pairAppFeatureToIntent(feature, from, component.appSetupManager)!!
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Holds the component already wrapped, so a repeated open never stacks a second recorder on
     * it.
     */
    private var recorded: AppComponent? = null

    @Suppress("UNCHECKED_CAST")
    private fun recordSisRequests(component: AppComponent) {
        sisRequests.clear()
        if (recorded === component) return
        recorded = component
        // This is the backing field of a Kotlin by lazy property. The copy put back uses a client
        // whose recorder runs after the existing interceptors, so recorded requests carry the
        // headers those interceptors add.
        val field = AppComponent::class.java.getDeclaredField("sis\$delegate").apply { isAccessible = true }
        val sis = (field.get(component) as Lazy<Retrofit>).value
        val client = (sis.callFactory() as OkHttpClient).newBuilder()
            .addInterceptor { chain -> sisRequests.add(chain.request()); chain.proceed(chain.request()) }.build()
        field.set(component, lazyOf(sis.newBuilder().client(client).build()))
    }

    fun close() {
        BackendStub.stop()
        System.clearProperty("robolectric.useRealSpinnerSelection")
    }

    /**
     * Returns done() checked again after idling, not what StartApp reports.
     */
    fun idleUntil(millis: Long = 5_000, done: () -> Boolean): Boolean {
        StartApp.idleUntil(millis) { done() }
        return done()
    }

    /** The visible texts of each child of a list, one string per row. */
    fun rows(list: ViewGroup): List<String> = (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString(" | ") }

    /**
     * Skips each subtree whose own visibility is not VISIBLE, and each empty TextView. Through
     * rows, a row holding P1, an empty text and Art gives "P1 | Art".
     */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
