/*
 * Registers an app-wide Glide module so that image URLs load through OkHttp with 60-second connect
 * and read timeouts.
 */
package nortetor.app.common

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import java.io.InputStream
import java.util.concurrent.TimeUnit
import nortetor.app.model.api.ApiClient
import okhttp3.OkHttpClient

class GlideConfiguration : AppGlideModule() {

    override fun registerComponents(context: Context, glide: Glide,
                                    registry: Registry) {

        ApiClient.getInstance()

        // Glide loads URLs through OkHttp with 60-second connect and read timeouts
        val client = OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build()

        // replace drops Glide's default GlideUrl-to-InputStream loader, so every URL load uses
        // this client.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(client))

    }
}
