/*
 * Stand-in for XXPermissions, which no registry serves: the headless fragment that asks the
 * platform. It requests the runtime permissions that are missing, then opens the settings page of
 * each special permission that is missing, and reports once the answers are back.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public final class PermissionFragment extends Fragment {

    private static int sRequestCode = 1024;

    private List<String> permissions;
    private OnPermissionCallback callback;
    private final List<String> specials = new ArrayList<>();
    private boolean never;
    private int requestCode;

    static void launch(Activity activity, List<String> permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        fragment.requestCode = sRequestCode = sRequestCode >= 2047 ? 1024 : sRequestCode + 1;
        activity.getFragmentManager().beginTransaction().add(fragment, "XXPermissions" + fragment.requestCode)
                .commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (permissions == null) {
            // recreated by the system without a request to answer
            detach();
            return;
        }
        List<String> runtime = new ArrayList<>();
        for (String p : XXPermissions.denied(getActivity(), permissions)) {
            (XXPermissions.isSpecial(p) ? specials : runtime).add(p);
        }
        if (runtime.isEmpty()) {
            nextSpecial();
        } else {
            requestPermissions(runtime.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] asked, int[] results) {
        if (code != requestCode || callback == null) {
            return;
        }
        Activity activity = getActivity();
        for (int i = 0; i < asked.length && i < results.length; i++) {
            if (results[i] != PackageManager.PERMISSION_GRANTED && activity != null
                    && !activity.shouldShowRequestPermissionRationale(asked[i])) {
                never = true;
            }
        }
        nextSpecial();
    }

    @Override
    public void onActivityResult(int code, int resultCode, Intent data) {
        if (code == requestCode && callback != null) {
            nextSpecial();
        }
    }

    private void nextSpecial() {
        Activity activity = getActivity();
        while (!specials.isEmpty()) {
            String p = specials.remove(0);
            if (activity != null && !XXPermissions.isGranted(activity, p)) {
                startActivityForResult(XXPermissions.settingsIntent(activity, p), requestCode);
                return;
            }
        }
        OnPermissionCallback cb = callback;
        callback = null;
        if (activity != null) {
            XXPermissions.report(activity, permissions, cb, never);
        }
        detach();
    }

    private void detach() {
        if (isAdded()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
