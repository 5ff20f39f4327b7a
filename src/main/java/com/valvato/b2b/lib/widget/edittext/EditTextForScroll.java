/*
 * An EditText that scrolls its own text inside a scrolling parent. While the text is away from
 * both edges, each touch asks the parent not to intercept. Once a scroll lands on the top or
 * bottom edge, the parent may intercept, and dispatchTouchEvent turns the rest of that gesture
 * into ACTION_CANCEL until the next ACTION_DOWN. onMeasure supplies the bottom edge that
 * onScrollChanged compares against.
 */
package com.valvato.b2b.lib.widget.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class EditTextForScroll extends EditText {
    // 最大滚动区域
    private int scrollThreshold;
    private boolean atScrollEdge=false;
    public EditTextForScroll(Context context) {
        super(context);
        init();
    }
    public EditTextForScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextForScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Largest vertical scroll offset: text layout height plus top and bottom padding minus
        // view height. For example, 500 + 20 − 200 = 320.
        scrollThreshold = getLayout().getHeight() + getTotalPaddingTop() + getTotalPaddingBottom() - getMeasuredHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each new gesture starts with the edge flag cleared.
            atScrollEdge = false;
        }
        if(atScrollEdge){
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean returnValue = super.onTouchEvent(event);
        if(!atScrollEdge) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return returnValue;
    }

    @Override
    protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
        if (vert == scrollThreshold || vert == 0) {
            getParent().requestDisallowInterceptTouchEvent(false);
            atScrollEdge=true;
        }

    }


}
