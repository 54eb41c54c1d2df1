package welvavik.sdkdevkit.android.adrenderer.internal

import android.app.Activity
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.core.content.ContextCompat

internal class AndroidScreenService(
    private val activity: Activity,
) : ScreenService {
    override suspend fun invoke(): ScreenData {
        val metrics = DisplayMetrics()
        // API 30 and later read the display from the Activity, or the default display when it has
        // none; older versions use WindowManager.defaultDisplay. If no display is found, metrics
        // stay zeroed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ContextCompat.getDisplayOrDefault(activity).getRealMetrics(metrics)
        } else {
            ContextCompat.getSystemService(activity, WindowManager::class.java)?.apply {
                defaultDisplay?.getRealMetrics(metrics)
            }
        }
        // Real metrics cover the full display, including system bars. ppi holds densityDpi.
        return ScreenData(
            resolutionWidth = metrics.widthPixels,
            resolutionHeight = metrics.heightPixels,
            logicalWidth = pxToDp(pixel = metrics.widthPixels, deviceDensityDecimal = metrics.density),
            logicalHeight = pxToDp(pixel = metrics.heightPixels, deviceDensityDecimal = metrics.density),
            ppi = metrics.densityDpi,
            dppx = metrics.density,
        )
    }
}
