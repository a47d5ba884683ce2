/*
 * Wraps an AlertDialog with a custom layout that holds a progress bar and a title line, and shows
 * it as soon as it is built. Progress reaches the bar in two ways. A caller can pass a byte count
 * to setCurrentLen, which scales it against totalLen onto mMax. Or progressStart runs a thread
 * that keeps copying mProgress into the bar until it reaches 100, then dismisses the dialog. The
 * setters write straight to mProgressBar, so they work only after the constructor has found the
 * views.
 */
package com.taltavel.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnovo.yixiaozu.R;

public class MyProgressDialog {
    /**当前窗口上下文*/
    private Context context;
    /**窗口标题*/
    private String title;
    /**进度条控件*/
    private ProgressBar mProgressBar;
    /**信息提示文本控件*/
    private TextView mTextView;
    /**创建窗口构造器*/
    private AlertDialog.Builder mBuilder;
    /**对话框*/
    private AlertDialog mDialog;

    /**文件总长度*/
    private int totalLen = 1;
    /**当前读取长度*/
    private int currentLen = 0;

    /**进度条当前进度*/
    private int mProgress = 0;
    /**进度条当二级进度*/
    private int mSecondaryProgress = 0;
    /**进度条最大进度*/
    private int mMax = 100;
    /**进度条可见性*/
    private int mVisibility = 0;


    /**
     * 线程循环调用设置当前进度
     */
    private Thread progressRun = new Thread() {
        // Loops with no pause, pushing mProgress into the bar on every pass; it ends, and
        // dismisses the dialog, only once mProgress has been raised to 100 or more elsewhere.
        @Override
        public void run() {
            while (mProgress < 100) {
                mProgressBar.setProgress(mProgress);
            }
            dismiss();
        }
    };

    /**
     * 模拟进度递增操作
     */
    private Thread progressCount = new Thread() {
        // Raises mProgress by one every 100 ms, so from 0 it reaches 100 after about ten seconds,
        // then dismisses the dialog.
        @Override
        public void run() {
            while (mProgress < 100) {
                mProgress++;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            dismiss();
        }
    };

    public MyProgressDialog(Context context, String title) {
        this.context = context;
        this.title = title;

        //初始化AlertDialog，然后点显示对话框才能初始化对话框
        mBuilder = new AlertDialog.Builder(context);
        // The dialog is created and shown before its content is replaced, and both views are
        // looked up only after setContentView; this order must hold for mProgressBar and mTextView
        // to be found.
        mDialog = mBuilder.create();
        // Touching outside the dialog does not close it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        //获取自定义布局
        View progressView = LayoutInflater.from(context).inflate(R.layout.my_prgdlg_layout, null);
        //使用自定义布局作为窗口内容
        Window window = mDialog.getWindow();
        window.setContentView(progressView);

        mProgressBar = (ProgressBar) window.findViewById(com.taobao.weex.R.id.progressBar);
        mTextView = (TextView) window.findViewById(R.id.progressTitle);

        mTextView.setText(title);
    }

    /**
     * 显示进度条
     */
    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * 启动更新线程，根据当前进度更新进度条
     */
    public void progressStart() {
        // A Thread can be started only once, so a second call throws IllegalThreadStateException.
        progressRun.start();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getmProgress() {
        return mProgress;
    }

    public void setmProgress(int mProgress) {
        this.mProgress = mProgress;
        mProgressBar.setProgress(mProgress);
    }

    public int getmSecondaryProgress() {
        return mSecondaryProgress;
    }

    public void setmSecondaryProgress(int mSecondaryProgress) {
        this.mSecondaryProgress = mSecondaryProgress;
        mProgressBar.setSecondaryProgress(mSecondaryProgress);
    }

    public int getmMax() {
        return mMax;
    }

    public void setmMax(int mMax) {
        this.mMax = mMax;
        mProgressBar.setMax(mMax);
    }

    public int getTotalLen() {
        return totalLen;
    }

    public void setTotalLen(int totalLen) {
        this.totalLen = totalLen;
        setmMax(mMax);
    }

    public int getCurrentLen() {
        return currentLen;
    }

    public void setCurrentLen(int currentLen) {
        // The byte count is kept and turned into a bar position through lenthToHundrad.
        this.currentLen = currentLen;
        //根据当前文件流的读取长度修改进度条百分比
        setmProgress(lenthToHundrad(currentLen));
    }

    /**
     * 文件长度百分比
     *
     * @param len 文件长度
     * @return 100范围内长度
     */
    public int lenthToHundrad(int len) {
        // Integer scaling: with totalLen 2000, mMax 100 and len 500 this gives 500 * 100 / 2000 =
        // 25. totalLen starts at 1, so a call before setTotalLen does not divide by zero; the
        // product is formed in int, so len * mMax must stay within int range.
        return len * mMax / totalLen;
    }

}
