package com.elnovo.jjs.elnovo.privacy;

/**
 * The screens of this package reach the shared screen-size helpers under this name.
 */
public class AppUtils extends com.taltavel.checkutils.AppUtils {
}
