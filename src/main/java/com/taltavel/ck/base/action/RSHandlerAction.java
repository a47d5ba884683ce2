package com.taltavel.ck.base.action;

import com.hjq.base.action.HandlerAction;

/**
 * Posts work on the main thread, tagged with the poster so that removeCallbacks() takes back all
 * of its own posts at once; the template's HandlerAction under this part's name.
 */
public interface RSHandlerAction extends HandlerAction {
}
