package welvavik.sdkdevkit.android.adrenderer

import android.content.Context
import android.widget.FrameLayout

/**
 * The view a host app adds to its layout. Options are fixed when it is created; [show] puts the
 * loaded ad inside this view and reports to a listener of type T.
 */
abstract class Banner<T : AdShowListener>(context: Context) :
    FrameLayout(context),
    CreativeTypeProvider,
    AdLoad,
    AdDisplayState,
    Destroyable {
    abstract fun show(listener: T?)
}
