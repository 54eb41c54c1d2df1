package welvavik.sdkdevkit.android.core

import android.app.Application
import android.content.Context

/**
 * Set once by the library's start-up provider, before any host activity is created.
 */
internal lateinit var application: Application

fun ApplicationContext(): Context = application
