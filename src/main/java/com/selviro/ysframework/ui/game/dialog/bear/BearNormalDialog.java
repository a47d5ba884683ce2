/*
 * Builds a configurable message dialog with text, optional left and right buttons and a back view,
 * all taken from a Builder. build() attaches the Builder to a new dialog and init reads it, so
 * instances must come from Builder.build(). Left and right clicks go to INormaiDialog and back
 * goes to CancelClick; each callback receives the dialog, so the caller decides whether to dismiss
 * it. setContent replaces the text with a countdown while the dialog is showing.
 */
package com.selviro.ysframework.ui.game.dialog.bear;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.selviro.ysframework.R;
import com.selviro.ysframework.ui.game.dialog.BaseDialog;

public class BearNormalDialog extends BaseDialog {
    private TextView content;
    private INormaiDialog iNormaiDialog;
    private CancelClick cancelClick;
    private Builder mBuilder;

    public void setCancelClick(CancelClick cancelClick) {
        this.cancelClick = cancelClick;
    }

    public BearNormalDialog(Activity context) {
        super(context);
    }

    @Override
    protected void init() {
        content = findViewById(R.id.content);
        TextView left = findViewById(R.id.left);
        TextView right = findViewById(R.id.right);
        View back = findViewById(R.id.back);
        View ll_ = findViewById(R.id.ll_);
        left.setOnClickListener(this::onViewClicked);
        right.setOnClickListener(this::onViewClicked);
        back.setOnClickListener(this::onViewClicked);
        content.setText(mBuilder.text);
        // Labels keep the layout's text unless the builder set one.
        if (mBuilder.left != null) {
            left.setText(mBuilder.left);
        }
        if (mBuilder.right != null) {
            right.setText(mBuilder.right);
        }
        // The show flags only turn views on; false leaves whatever visibility the layout declares.
        // rightShow also reveals ll_. Both flags are boxed, so setting null makes this unboxing
        // throw.
        if (mBuilder.leftShow) {
            left.setVisibility(View.VISIBLE);
        }
        if (mBuilder.rightShow) {
            right.setVisibility(View.VISIBLE);
            ll_.setVisibility(View.VISIBLE);
        }
        if (mBuilder.iNormaiDialog != null) {
            iNormaiDialog = mBuilder.iNormaiDialog;
        }
        // bg chooses one of three back/width combinations: 1 hides back but keeps its space and
        // limits the content to 10 ems, 2 shows back, and 3 shows back and limits the width. 0,
        // the default, changes neither.
        if (mBuilder.bg == 1) {
            back.setVisibility(View.INVISIBLE);

            content.setEms(10);
        } else if (mBuilder.bg == 2) {
            back.setVisibility(View.VISIBLE);

        } else if (mBuilder.bg == 3) {
            back.setVisibility(View.VISIBLE);
            content.setEms(10);
        }

        if (mBuilder.cancelClick != null) {
            setCancelClick(mBuilder.cancelClick);
        }

    }

    @Override
    protected int setLayoutId() {
        return R.layout.dialog_bear_game_normal;
    }

    /**
     * Does nothing unless the dialog is showing. Example: music true, time 4, combine false gives
     * 正在充气,请等待 followed by 5 and then 秒, so the number shown is always time + 1.
     */
    public void setContent(boolean music, int time, boolean combine) {
        if (isShowing()) {
            String s = (combine ? "补气" : "充气");
            String mText = "<font color='#DCDCDC'>正在%s,请" +
                    (music ? "等待" : "休息") + "</font>" +
                    (time + 1) + "<font color='#DCDCDC'>秒</font>";

            // The %s is filled after the concatenation, so the word chosen by combine lands in the
            // first grey span.
            mText = String.format(mText, s);
            content.setTextColor(context.getResources().getColor(R.color.game_bear_dialog_right));
            content.setText(Html.fromHtml(mText));
        }
    }

    //填充builder
    BearNormalDialog setBuilder(Builder builder) {
        this.mBuilder = builder;
        return this;
    }

    /**
     * Left and right check mBuilder.iNormaiDialog but call the field init copied from it. No
     * branch dismisses the dialog; closing is left to the callbacks.
     */
    public void onViewClicked(View view) {
        if (view.getId() == R.id.left) {
            if (mBuilder.iNormaiDialog != null) {
                iNormaiDialog.leftClick(view, this);
            }
            return;
        } else if (view.getId() == R.id.right) {
            if (mBuilder.iNormaiDialog != null) {
                iNormaiDialog.rightClick(view, this);
            }
            return;
        } else if (view.getId() == R.id.back) {
            if (cancelClick != null) {
                cancelClick.cancelCallback(view, this);
            }

            return;
        }
    }


    public interface INormaiDialog {
        void leftClick(View view, Dialog dialog);

        void rightClick(View view, Dialog dialog);
    }

    public interface CancelClick {
        void cancelCallback(View view, Dialog dialog);
    }


    /**
     * Collects the settings that init reads later; each setter returns this for chaining.
     */
    public static class Builder {
        Activity context;
        public Boolean leftShow = false, rightShow = false;
        public INormaiDialog iNormaiDialog;
        public String text, left, right;
        public CancelClick cancelClick;
        public int bg;

        public Builder(Activity context) {
            this.context = context;
        }

        public Builder setiNormaiDialog(INormaiDialog iNormaiDialog) {
            this.iNormaiDialog = iNormaiDialog;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setCancelCallback(CancelClick cancelClick) {
            this.cancelClick = cancelClick;
            return this;
        }

        public Builder setBg(int type) {
            this.bg = type;
            return this;
        }

        public Builder setLeft(String left) {
            this.left = left;
            return this;
        }

        public Builder setLeftShow(Boolean left) {
            this.leftShow = left;
            return this;
        }

        public Builder setRightShow(Boolean right) {
            this.rightShow = right;
            return this;

        }

        public Builder setRight(String right) {
            this.right = right;
            return this;
        }

        /**
         * Only constructs the dialog; show() must still be called.
         */
        public BearNormalDialog build() {
            return new BearNormalDialog(context).setBuilder(this);
        }

    }
}
