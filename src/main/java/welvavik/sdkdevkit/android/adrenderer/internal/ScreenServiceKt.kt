/*
 * A factory that returns the Android-backed ScreenService for an activity and keeps the
 * implementation type out of callers' view.
 */
package welvavik.sdkdevkit.android.adrenderer.internal

import android.app.Activity

fun ScreenService(activity: Activity): ScreenService = AndroidScreenService(activity)
