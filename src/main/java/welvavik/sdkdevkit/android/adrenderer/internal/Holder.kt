package welvavik.sdkdevkit.android.adrenderer.internal

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner

/**
 * Internal implementation of [SavedStateRegistryOwner] to manage the state and lifecycle
 * related functionality.
 *
 * This class provides the necessary components for saving and restoring state,
 * as well as managing the owner's lifecycle.
 */
internal class Holder: SavedStateRegistryOwner {

    /**
     * Provides the current [Lifecycle] state of the owner.
     *
     * @return The current [Lifecycle] instance associated with this owner.
     */
    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    /**
     * Provides access to the [SavedStateRegistry] for saving and restoring UI state.
     *
     * @return The [SavedStateRegistry] instance used for managing saved state.
     */
    override val savedStateRegistry: SavedStateRegistry
        get() = savedStateRegistryController.savedStateRegistry

    /**
     * Registry that holds the current lifecycle state of the owner.
     */
    val lifecycleRegistry = LifecycleRegistry(this)
    /**
     * Controller that manages saving and restoring state.
     */
    val savedStateRegistryController = SavedStateRegistryController.create(this)
}
