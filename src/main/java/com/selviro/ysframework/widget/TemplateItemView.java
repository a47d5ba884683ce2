/*
 * Inflates a two-text row into itself, takes the name from android:text, and exposes the name and
 * value texts as plain strings through getters and setters.
 */
package com.selviro.ysframework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selviro.ysframework.R;

/**
 *    desc   : A parameter row of the template editor: the parameter's name and its value.
 */
public final class TemplateItemView extends LinearLayout {

    private final TextView mNameView;
    private final TextView mContentView;

    public TemplateItemView(Context context) {
        this(context, null);
    }

    public TemplateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_template_item_view, this, true);
        mNameView = findViewById(R.id.tv_template_item_name);
        mContentView = findViewById(R.id.tv_template_item_content);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TemplateItemView);
        // Only the name comes from XML; the value text is set solely through setContent.
        mNameView.setText(array.getText(R.styleable.TemplateItemView_android_text));
        array.recycle();
    }

    public String getName() {
        return mNameView.getText().toString();
    }

    public void setName(CharSequence name) {
        mNameView.setText(name);
    }

    /**
     * Returns a String, so styled spans given to setContent are dropped when read back.
     */
    public String getContent() {
        return mContentView.getText().toString();
    }

    public void setContent(CharSequence content) {
        mContentView.setText(content);
    }
}
