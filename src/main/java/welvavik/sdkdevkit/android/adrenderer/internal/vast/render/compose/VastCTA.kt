/*
 * Draws a call-to-action button for a VAST ad: an outlined button with an optional image loaded
 * from a URI, followed by a one-line label. The caller supplies the click handler and can pass a
 * modifier, which is applied before the fixed size limits and the size animation.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import welvavik.sdkdevkit.android.adrenderer.internal.ui.theme.Theme

/**
 * Used as the horizontal padding, the corner radius of the image and the gap after it, so changing
 * it changes all three.
 */
private val CTA_PADDING = 4.dp

@Composable
fun VastCTA(
    modifier: Modifier = Modifier,
    imageUri: String? = null,
    text: String,
    color: Color = MaterialTheme.colors.primary,
    onClick: () -> Unit
) {
    // The 36dp image leaves 6dp above and below inside the 48dp height, since vertical padding is
    // zero.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier
            .height(48.dp)
            .widthIn(max = 156.dp)
            .animateContentSize(),
        contentPadding = PaddingValues(horizontal = CTA_PADDING, vertical = 0.dp)
    ) {
        // With no URI, neither the image nor the spacer is added.
        if (imageUri != null) {
            AsyncImage(
                model = imageUri,
                contentDescription = null,
                modifier = Modifier
                    .clip(RoundedCornerShape(CTA_PADDING))
                    .size(36.dp)
            )
            Spacer(Modifier.width(CTA_PADDING))
        }

        // With one line and a 156dp width cap, a long label cannot wrap.
        Text(
            text = text,
            color = color,
            maxLines = 1
        )
    }
}

@Composable
@Preview
private fun VastCTAPreview() {
    Theme {
        // The trailing lambda is the click handler.
        VastCTA(text = "Click") {}
    }
}
