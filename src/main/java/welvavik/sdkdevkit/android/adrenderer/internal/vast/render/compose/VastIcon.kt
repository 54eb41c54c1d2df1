package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PreparedVastResource

/**
 * Shows the linear's icon. Display is reported once per resource shown; a tap on an image icon
 * is reported through [onClick], while an HTML icon's page takes its own taps.
 */
@Composable
internal fun VastIcon(
    iconResource: PreparedVastResource,
    onDisplayed: () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    LaunchedEffect(iconResource) {
        onDisplayed()
    }

    Box(modifier = modifier.clickable(onClick = onClick)) {
        when (iconResource) {
            is PreparedVastResource.Html -> VastResourceHtml(iconResource)
            is PreparedVastResource.Image -> VastResourceImage(iconResource)
        }
    }
}
