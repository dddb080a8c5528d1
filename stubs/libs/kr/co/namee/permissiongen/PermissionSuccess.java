/*
 * Small replacement for the PermissionGen library (kr.co.namee.permissiongen), which no registry
 * serves. Written for this project from the calls its activities and fragments make; it is not
 * the library's code.
 */
package kr.co.namee.permissiongen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the no-argument method PermissionGen calls when every permission of the request with this
 * code is granted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionSuccess {
    int requestCode();
}
