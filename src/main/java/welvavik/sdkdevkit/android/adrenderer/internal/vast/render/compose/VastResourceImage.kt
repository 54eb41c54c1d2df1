/*
 * Shows a prepared VAST image resource by loading its URL asynchronously with Coil, sized from the
 * resource's own width and height.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PreparedVastResource

@Composable
fun VastResourceImage(
    imageResource: PreparedVastResource.Image,
    modifier: Modifier = Modifier
) {
    // The width and height are used as dp, so the box keeps that size whatever the loaded bitmap's
    // size.
    val width = imageResource.w
    val height = imageResource.h

    // A null content description marks the image as decorative for accessibility.
    AsyncImage(
        model = imageResource.imageUrl,
        contentDescription = null,
        modifier = modifier.size(width.dp, height.dp)
    )
}
