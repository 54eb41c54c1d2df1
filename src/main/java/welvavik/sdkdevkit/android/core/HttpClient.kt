package welvavik.sdkdevkit.android.core

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp

/**
 * One shared client for media downloads, wrapper requests and tracking pings.
 */
private val Instance by lazy { HttpClient(OkHttp) }

fun HttpClient(): HttpClient = Instance
