package welvavik.sdkdevkit.android.adrenderer.internal.vast

import android.app.Activity
import android.content.Context
import android.view.View

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidView

import welvavik.sdkdevkit.android.adrenderer.internal.ui.HideSystemUI
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdController
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose.defaultVastRenderer

@Composable
internal fun Activity.VastInterstitial(
    ac: AdController,
    VastRenderer: (Context, AdViewModel) -> View = defaultVastRenderer(),
) {
    // The factory runs only when the view is first created, not on recomposition.
    AndroidView(factory = { ctx -> VastRenderer(ctx, ac) })

    // Back presses are intercepted so closing always goes through ac.onClose.
    BackHandler { ac.onClose() }
    HideSystemUI()
}
