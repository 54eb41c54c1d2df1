/*
 * A sealed choice of HTML, iframe or static resource, so a when over it can be exhaustive.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

internal sealed class VastResource {
    class Html(val resource: HtmlResource): VastResource()
    class IFrame(val resource: IFrameResource): VastResource()
    class Static(val resource: StaticResource): VastResource()
}
