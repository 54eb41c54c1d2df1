/*
 * Builds a transparent web view with no scrollbars, JavaScript and DOM storage on, and file and
 * content access off, then loads a VAST resource into it as an HTML string. Create the view with
 * the factory first, then call loadVastResource on it. loadVastResource wraps the resource
 * according to its kind, hands the markup to loadDataWithDefaultBaseUrl, and logs any failure
 * instead of throwing it.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.View
import welvavik.sdkdevkit.android.adrenderer.internal.BaseWebView
import welvavik.sdkdevkit.android.adrenderer.internal.loadDataWithDefaultBaseUrl
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.CreativeType
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.VastResource

@SuppressLint("SetJavaScriptEnabled")
fun VastWebView(context: Context): BaseWebView {
    return BaseWebView(context).apply {
        scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY //Cosmetics
        isHorizontalScrollBarEnabled = false
        isVerticalScrollBarEnabled = false

        settings.apply {
            setSupportZoom(false)
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = false
            allowContentAccess = false
        }

        setBackgroundColor(Color.TRANSPARENT)
    }
}

internal fun BaseWebView.loadVastResource(vastResource: VastResource, widthPx: Int, heightPx: Int) {
    // A static image becomes a full-page img at 100% width, a static JS resource becomes a bare
    // script tag, and Html markup passes through unchanged. An IFrame takes the given pixel size,
    // so 320 and 50 give width="320" height="50". URLs are HTML-escaped before they go into
    // attributes.
    val data = when (vastResource) {
        is VastResource.Static -> {
            when (vastResource.resource.creativeType) {
                CreativeType.Image ->
                    "<html><head></head><body style=\"margin:0;padding:0\"><img src=\"${TextUtils.htmlEncode(vastResource.resource.resource)}\" width=\"100%\" style=\"max-width:100%;max-height:100%;\" /></body></html>"
                CreativeType.JS ->
                    "<script src=\"${TextUtils.htmlEncode(vastResource.resource.resource)}\"></script>"
            }
        }

        is VastResource.Html -> {
            vastResource.resource.resource
        }

        is VastResource.IFrame ->
            "<iframe frameborder=\"0\" scrolling=\"no\" marginheight=\"0\" marginwidth=\"0\" style=\"border: 0px; margin: 0px;\" width=\"${widthPx}\" height=\"${heightPx}\" src=\"${TextUtils.htmlEncode(vastResource.resource.resource)}\"></iframe>"

    }

    // Load exceptions are logged under the tag "BaseWebView" and swallowed, so the caller gets no
    // failure signal.
    try {
        loadDataWithDefaultBaseUrl(data)
    } catch (e: Exception) {
        Log.e("BaseWebView", e.toString())
    }
}
