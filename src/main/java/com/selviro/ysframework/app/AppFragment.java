/*
 * Base fragment that forwards loading-dialog calls to the hosting AppActivity and is an HTTP
 * listener in the same way, so a fragment's requests share the activity's dialog counter. When the
 * fragment is not attached, the dialog calls do nothing and isShowDialog reports false.
 */
package com.selviro.ysframework.app;

import com.hjq.base.BaseFragment;
import com.hjq.http.listener.OnHttpListener;
import com.selviro.ysframework.action.ToastAction;
import com.selviro.ysframework.http.model.HttpData;

import okhttp3.Call;

/**
 *    desc   : Fragment 业务基类
 */
public abstract class AppFragment<A extends AppActivity> extends BaseFragment<A>
        implements ToastAction, OnHttpListener<Object> {
   //================================= Dialog 相关 =================================

   /**
    * 加载对话框是否正在显示
    */
   public boolean isShowDialog() {
      AppActivity activity = getAttachActivity();
      if (activity == null) {
         return false;
      }
      return activity.isShowDialog();
   }

   /**
    * 显示加载对话框
    */
   public void showDialog() {
      AppActivity activity = getAttachActivity();
      if (activity == null) {
         return;
      }
      activity.showDialog();
   }

   /**
    * 隐藏加载对话框
    */
   public void hideDialog() {
      AppActivity activity = getAttachActivity();
      if (activity == null) {
         return;
      }
      activity.hideDialog();
   }

   // ================================= Dialog 相关 =================================


   //================================= Http 相关 =================================

   @Override
   public void onStart(Call call) {
      // Paired with hideDialog in onEnd, so each request adds and then removes one count in the
      // activity.
      showDialog();
   }

   @Override
   public void onSucceed(Object result) {
      // Results that are not HttpData produce no toast.
      if (!(result instanceof HttpData)) {
         return;
      }
      toast(((HttpData<?>) result).getMessage());
   }

   @Override
   public void onFail(Exception e) {
      toast(e.getMessage());
   }

   @Override
   public void onEnd(Call call) {
      hideDialog();
   }
}
