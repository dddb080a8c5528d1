/*
 * Small replacement for the PermissionGen library (kr.co.namee.permissiongen), which no registry
 * serves. Written for this project from the calls its activities and fragments make; it is not
 * the library's code.
 */
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks Android for runtime permissions and answers through the caller's annotated methods:
 * {@link PermissionSuccess} when all are granted, {@link PermissionFail} otherwise.
 */
public class PermissionGen {

    public static void needPermission(Activity activity, int requestCode, String permission) {
        needPermission(activity, requestCode, new String[]{permission});
    }

    /**
     * Calls the activity's success method at once if every permission is already granted,
     * otherwise asks for the missing ones; the answer comes through onRequestPermissionsResult.
     */
    public static void needPermission(Activity activity, int requestCode, String[] permissions) {
        String[] missing = missing(activity, permissions);
        if (missing.length == 0) {
            callAnnotated(activity, PermissionSuccess.class, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, missing, requestCode);
        }
    }

    /** The same for a fragment: its own annotated methods answer, through its onRequestPermissionsResult. */
    public static void needPermission(Fragment fragment, int requestCode, String permission) {
        String[] missing = missing(fragment.getActivity(), new String[]{permission});
        if (missing.length == 0) {
            callAnnotated(fragment, PermissionSuccess.class, requestCode);
        } else {
            fragment.requestPermissions(missing, requestCode);
        }
    }

    private static String[] missing(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        answer(activity, requestCode, grantResults);
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        answer(fragment, requestCode, grantResults);
    }

    /**
     * An empty result (the request was interrupted) counts as denied.
     */
    private static void answer(Object target, int requestCode, int[] grantResults) {
        // An empty result reaches the fail method in this stub, whereas PermissionGen calls the
        // fail method only when some entry is denied, so an empty result reaches its success
        // method.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        callAnnotated(target, granted ? PermissionSuccess.class : PermissionFail.class, requestCode);
    }

    private static void callAnnotated(Object target, Class<? extends Annotation> type, int requestCode) {
        for (Method method : target.getClass().getDeclaredMethods()) {
            Annotation annotation = method.getAnnotation(type);
            int code;
            if (annotation instanceof PermissionSuccess) {
                code = ((PermissionSuccess) annotation).requestCode();
            } else if (annotation instanceof PermissionFail) {
                code = ((PermissionFail) annotation).requestCode();
            } else {
                continue;
            }
            if (code != requestCode) {
                continue;
            }
            // This stub invokes every matching method and lets what it throws propagate;
            // PermissionGen invokes only the first matching method and prints, rather than throws,
            // what that call raises.
            try {
                method.setAccessible(true);
                method.invoke(target);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            }
        }
    }
}
