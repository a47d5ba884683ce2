package com.taltavel.util;

/**
 * The screen-size helpers under the name this package's callers use.
 */
public class AppUtils extends com.taltavel.checkutils.AppUtils {
}
