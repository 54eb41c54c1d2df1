package welvavik.sdkdevkit.android.adrenderer.internal

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import welvavik.sdkdevkit.android.core.application

/**
 * Created by the system from the library's manifest before any activity of the host app, it hands
 * the Application to ApplicationContext() and registers [ActivityLifecycleCallbacks].
 */
internal class AdRendererInitializer : ContentProvider() {
    override fun onCreate(): Boolean {
        application = context!!.applicationContext as Application
        application.registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks)
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0
}
