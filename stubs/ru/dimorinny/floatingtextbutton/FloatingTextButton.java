/*
 * A FrameLayout around a TextView whose title, text colour (white by default), background colour
 * (dark grey by default) and left icon come from layout attributes. The icon is scaled to one line
 * height.
 */
package ru.dimorinny.floatingtextbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvifen.quranemajeedapp.org.mrq.R;

/**
 * Stand-in for the FloatingTextButton library (ru.dimorinny:floatingtextbutton), which no package
 * registry serves: a button-like view with a title and a left icon, holding only what the app
 * calls (setTitle, setLeftIconDrawable, click listeners) and the attributes its layouts use.
 */
public class FloatingTextButton extends FrameLayout {

    private final TextView titleView;

    public FloatingTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setCompoundDrawablePadding(8);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding / 2, padding, padding / 2);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloatingTextButton);
        setTitle(a.getString(R.styleable.FloatingTextButton_floating_title));
        titleView.setTextColor(a.getColor(R.styleable.FloatingTextButton_floating_title_color, Color.WHITE));
        setBackgroundColor(a.getColor(R.styleable.FloatingTextButton_floating_background_color, Color.DKGRAY));
        setLeftIconDrawable(a.getDrawable(R.styleable.FloatingTextButton_floating_left_icon));
        a.recycle();
        setClickable(true);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftIconDrawable(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, titleView.getLineHeight(), titleView.getLineHeight());
        }
        titleView.setCompoundDrawables(drawable, null, null, null);
    }
}
