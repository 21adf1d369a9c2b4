/*
 * Fixes an activity's requested orientation to the one it currently shows, so later rotation
 * leaves it unchanged. The implementing object must be an Activity. The helper maps the display's
 * rotation and current size to one of the four fixed portrait or landscape constants.
 */
package fennevio.apps.ditalix.free.ui.base

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Point
import android.view.Surface
import android.view.WindowManager

interface OrientationLockable {

    object OrientationHelper {

        @JvmStatic
        fun lockOrientation(l: OrientationLockable) {
            val activity = l as Activity
            val wm: WindowManager? = activity.windowManager
            val display = wm?.defaultDisplay
            // Without a window manager or display, rotation falls back to 0 and the size stays 0
            // by 0. That counts as not wider than tall and yields PORTRAIT.
            val rotation = display?.rotation ?: 0
            val size = Point()
            display?.getSize(size)
            val width = size.x
            val height = size.y
            val orientation: Int
            // the current shape of the display picks portrait or landscape, the rotation picks normal or reverse
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                if (width <= height) {
                    orientation = if (rotation == Surface.ROTATION_0) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    else ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                } else {
                    orientation = if (rotation == Surface.ROTATION_0) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    else ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                }
            } else {
                // For a quarter turn, ROTATION_90 maps a wide display to LANDSCAPE and a tall one
                // to REVERSE_PORTRAIT, while ROTATION_270 gives REVERSE_LANDSCAPE and PORTRAIT.
                // Example: 1920 by 1080 at ROTATION_270 locks REVERSE_LANDSCAPE.
                if (width <= height) {
                    orientation = if (rotation == Surface.ROTATION_90) ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                    else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    orientation = if (rotation == Surface.ROTATION_90) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    else ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                }
            }
            activity.requestedOrientation = orientation
        }
    }

}
