/*
 * Gives activities that are neither a ComponentActivity nor a SavedStateRegistryOwner a view-tree
 * lifecycle and saved-state owner, so views in their window can find one. At creation a Holder is
 * attached to the decor view and stored in a map keyed by activity. Each later callback looks the
 * activity up and forwards the matching event. Activities created before these callbacks are
 * registered, or that are skipped at creation, have no entry, so every later callback does nothing
 * for them.
 */
package welvavik.sdkdevkit.android.adrenderer.internal

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner

// Lifecycle and saved-state owners attached to the decor view of activities that don't provide their own.
private val activityViewTreeOwnerMap: MutableMap<Activity, Holder> = mutableMapOf()

@Suppress("ObjectPropertyNaming")
internal val ActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?
    ) {
        val decor = activity.window.decorView
        // Such activities already supply these owners, so no holder is made and they get no map
        // entry.
        if (activity is ComponentActivity ||
            activity is SavedStateRegistryOwner
        ) return

        val holder = Holder().also { activityViewTreeOwnerMap[activity] = it }

        decor.setViewTreeLifecycleOwner(holder)
        decor.setViewTreeSavedStateRegistryOwner(holder)
        // Restore runs before ON_CREATE so saved state is in place once observers see the created
        // state.
        holder.savedStateRegistryController.performRestore(savedInstanceState)

        holder.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onActivityStarted(activity: Activity) =
        (activityViewTreeOwnerMap[activity]?.lifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_START)).let { Unit }

    override fun onActivityResumed(activity: Activity) =
        (activityViewTreeOwnerMap[activity]?.lifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)).let { Unit }

    override fun onActivityPaused(activity: Activity) =
        (activityViewTreeOwnerMap[activity]?.lifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)).let { Unit }

    override fun onActivityStopped(activity: Activity) =
        (activityViewTreeOwnerMap[activity]?.lifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_STOP)).let { Unit }

    override fun onActivitySaveInstanceState(
        activity: Activity, outState: Bundle
    ) = activityViewTreeOwnerMap[activity]?.savedStateRegistryController?.performSave(outState).let { }

    override fun onActivityDestroyed(activity: Activity) {
        // ON_DESTROY is sent before the entry is removed so observers see the destroy, and removal
        // drops the map's reference to the activity.
        activityViewTreeOwnerMap[activity]?.lifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        activityViewTreeOwnerMap.remove(activity)
    }
}
