/*
 * Offers a camera entry point taking a context and a target photo path.
 */
package com.mirotia.classroom.utils;

import android.content.Context;

public class OpenCameraUtil {
    /**
     * The body is empty, so no camera opens and nothing is written to photoPath.
     */
    public static void openCamera(Context context, String photoPath) {
    }
}
