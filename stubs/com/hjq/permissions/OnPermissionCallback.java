/*
 * Stand-in for XXPermissions, which no registry serves: the result of a permission request.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * @param permissions the permissions granted
     * @param all         whether every permission asked for was granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param permissions the permissions denied
     * @param never       whether one of them was denied for good (the system no longer asks)
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
