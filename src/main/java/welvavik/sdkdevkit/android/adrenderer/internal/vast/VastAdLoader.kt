package welvavik.sdkdevkit.android.adrenderer.internal.vast

import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.Ad

interface VastAdLoader {
    /**
     * A null result means no ad; callers must handle it.
     */
    suspend operator fun invoke(adm: String): Ad?
}
