package welvavik.sdkdevkit.android.adrenderer.internal.vast.render

/**
 * Has no equals of its own, so each new wrapper is a new value even for the same [value].
 */
class ValueWrapper<T>(val value: T)
