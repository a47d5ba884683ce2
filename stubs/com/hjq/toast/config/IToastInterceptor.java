/*
 * Stand-in for Toaster (com.hjq.toast), which no registry serves: sees each toast's text before
 * it shows; true keeps it from showing.
 */
package com.hjq.toast.config;

public interface IToastInterceptor {
    boolean intercept(CharSequence text);
}
