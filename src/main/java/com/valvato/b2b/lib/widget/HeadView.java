/*
 * Title bar built by inflating a header layout into this RelativeLayout, with a left button area,
 * a centred title, a right area and a right text; both right-side views start hidden. Every
 * constructor calls initViews first, so the child views exist before any setter runs. Setters
 * change the title, the right text, its colour and size, and the left image. Click listeners are
 * kept in fields, and a single onClick dispatches by view id to whichever one is set, wrapped in
 * NBS trace enter and exit calls.
 */
package com.valvato.b2b.lib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvato.b2b.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class HeadView extends RelativeLayout implements View.OnClickListener {

    private View layoutLeft, layoutRight;
    private TextView textCenter, textRight;
    /**
     * Any of these may be null; onClick checks each one, so a click with no listener set does
     * nothing beyond tracing.
     */
    private OnClickListener leftClickListener, rightClickListener, rightTextClickListener;
    private ImageView leftImage;

    public HeadView(Context context) {
        super(context);

        // init
        initViews();
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public HeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    private void initViews() {
        // Default params for this header: the full parent width and a wrapped height.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        // Inflated with no parent, so the layout root's own layout attributes are not applied;
        // addView below attaches it with RelativeLayout's default params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.include_header, null);
        layoutLeft = view.findViewById(R.id.layout_left);
        leftImage = (ImageView) view.findViewById(R.id.iv_left);
        layoutRight = view.findViewById(R.id.layout_right);
        textCenter = (TextView) view.findViewById(R.id.tv_center);
        textRight = (TextView) view.findViewById(R.id.tv_right);

        // setTextRight shows the right text again once it is given non-empty text.
        layoutRight.setVisibility(GONE);
        textRight.setVisibility(GONE);

        // All three click targets route to this view's onClick.
        layoutLeft.setOnClickListener(this);
        layoutRight.setOnClickListener(this);
        textRight.setOnClickListener(this);

        addView(view);
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    public void setTextCenter(CharSequence text) {
        // A null value keeps the current title; other text is trimmed before it is shown.
        if (text != null)
            textCenter.setText(text.toString().trim());
    }

    public void setTextCenter(int id) {
        setTextCenter(getContext().getString(id).trim());
    }

    public void setTextRight(String text) {
        // Only null or "" hides the text; "  " is non-empty, so it is shown after trimming to an
        // empty string.
        if (TextUtils.isEmpty(text)) {
            textRight.setVisibility(GONE);
        } else {
            textRight.setText(text.trim());
            textRight.setVisibility(VISIBLE);
        }
    }

    public void setTextRight(int id) {
        setTextRight(getContext().getString(id).trim());
    }

    public void setTextRightColor(int color) {
        textRight.setTextColor(color);
    }

    public void setTextRightSize(int s) {
        // The size is read in sp, so it follows the user's font scale.
        textRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, s);
    }

    public void setOnClickLeftViewListener(OnClickListener listener) {
        leftClickListener = listener;
    }

    public void setOnClickRightViewListener(OnClickListener listener) {
        rightClickListener = listener;
    }

    public void setOnClickRightTextListener(OnClickListener listener) {
        rightTextClickListener = listener;
    }

    public void hideLeftView() {
        layoutLeft.setVisibility(GONE);
    }

    public TextView getRightText() {
        return textRight;
    }

    @Override
    public void onClick(View v) {
        // The switch has no default branch, so clicks from views with any other id are only
        // traced.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.layout_left:
                if (leftClickListener != null)
                    leftClickListener.onClick(v);
                break;
            case R.id.layout_right:
                if (rightClickListener != null)
                    rightClickListener.onClick(v);
                break;
            case R.id.tv_right:
                if (rightTextClickListener != null)
                    rightTextClickListener.onClick(v);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

}
