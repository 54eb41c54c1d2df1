/*
 * Renders a VAST companion ad in Compose. Companion reports display start to its view model once,
 * then collects the view model's resource flow and shows either an HTML or an image view,
 * depending on the prepared resource's type. Nothing is drawn while the resource is null or of
 * another type. Image companions sit in a centered clickable box whose taps go to the view model's
 * click-through handler.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import welvavik.sdkdevkit.android.adrenderer.internal.ui.theme.Theme
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PreparedVastResource
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.companion.CompanionViewModel

@Composable
fun Companion(
    viewModel: CompanionViewModel,
    isImageCompanionClickable: Boolean,
    modifier: Modifier = Modifier
) {
    // Keyed on Unit, so display start is reported once per entry into composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.Main) {
            viewModel.onDisplayStarted()
        }
    }

    // Starts as null before the flow emits, so the first frames draw nothing.
    val safeResource: PreparedVastResource? by viewModel.resource.collectAsState(null)

    when (val resource = safeResource) {
        is PreparedVastResource.Html -> {
            VastResourceHtml(resource, modifier)
        }
        is PreparedVastResource.Image -> {
            CompanionVastResourceImage(
                imageResource = resource,
                modifier = modifier,
                onClick = viewModel::onClickThrough,
                onClickEnabled = isImageCompanionClickable
            )
        }
        else -> { }
    }
}

@Composable
private fun CompanionVastResourceImage(
    imageResource: PreparedVastResource.Image,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    onClickEnabled: Boolean
) {


    // With onClickEnabled false, taps are ignored and no click-through is reported.
    Box(modifier = modifier
        .clickable(onClickEnabled, onClick = onClick),
        contentAlignment = Alignment.Center) {
        VastResourceImage(imageResource)
    }
}

@Preview(showSystemUi = true, device = "id:pixel_6")
@Composable
private fun CompanionVastResourceImagePreview() {
    Theme {
    }
}
