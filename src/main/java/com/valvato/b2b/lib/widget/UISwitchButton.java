/*
 * Draws a bitmap toggle switch on top of CheckBox, keeping its own checked flag and drawing a
 * background bitmap with a thumb bitmap at thumbX. Touch input either drags the thumb or, for a
 * short still tap, posts a click. Both paths end in animateTo, which steps the thumb every 16 ms
 * through the handler until it reaches minX or maxX. A gesture changes the state only at that end
 * step, by calling setChecked 10 ms later; setChecked snaps the thumb, swaps the background and
 * notifies the user listener and then the widget listener.
 */
package com.valvato.b2b.lib.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;

import com.valvato.b2b.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class UISwitchButton extends CheckBox {

    private final float animDistanceDp = 350;	// 收缩动画的间距（dp/s）

    private Paint paint;
    private float width, height;	// 内容区大小
    private float thumbWidth;
    private RectF bounds;			// 画图的矩形区域

    private Bitmap backgroundBitmap, thumbBitmap;
    private Bitmap checkedBitmap, uncheckedBitmap, thumbNormal, thumbPressed;
    private float minX, maxX;		// 控制thumb的左上角x坐标的引用值
    private float thumbX;			// thumb当前的x坐标
    private float downX, downY;
    private float animSpeed;		// 每秒移动的像素数
    private float animVelocity;		// 每帧移动的像素数
    private float animPosition;		// 动画或拖拽的当前位置
    private int clickTimeout;
    private int touchSlop;
    private float downThumbX;

    private boolean dragChecked;
    private boolean animating;
    private boolean notifying;

    private OnCheckedChangeListener widgetCheckedListener;
    private OnCheckedChangeListener checkedChangeListener;

    private final int alphaOn = 255;
    private int alpha = 255;
    private ClickRunnable clickRunnable;


    /***
     * 执行动画帧的Handler，每帧间隔16ms
     */
    private Handler handler;

    /**
     * No initializer: the superclass constructor sets it through setChecked from the layout's
     * android:checked, and an initializer would run after that and reset it. init then places
     * the thumb and background for that state.
     */
    private boolean checked;

    public UISwitchButton(Context context) {
        this(context, null);
    }

    public UISwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public UISwitchButton(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context, attrs);

        // Runs frame callbacks that postFrame sends as message 1000. It is created after super and
        // init return, so nothing may post frames during construction.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1000:
                        if(msg.obj != null){
                            ((Runnable)msg.obj).run();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Sizes and loads the bitmaps. A size from attributes is shrunk on one axis to keep the 82:50
     * ratio; for example, 100x100 px gives a ratio of 1 below 1.64, so the height becomes
     * (int)(100 / 1.64) = 60. If either attribute is missing or 0, the default of 82x50 raw pixels
     * is used.
     */
    private void init(Context context, AttributeSet attrs){
        paint = new Paint();
        paint.setColor(Color.WHITE);

        Resources res = context.getResources();

        // A missing attribute yields 0, which selects the default size below.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
        int switchWidth = typedArray.getDimensionPixelSize(R.styleable.SwitchButton_switch_bg_width, 0);
        int switchHeight = typedArray.getDimensionPixelSize(R.styleable.SwitchButton_switch_height, 0);
        typedArray.recycle();

        // 计算默认的大小
        final int defaultWidth = 82;
        final int defaultHeight = 50;
        if (switchWidth > 0 && switchHeight > 0) {
            float ratio = defaultWidth / (float) defaultHeight;
            float curRatio = switchWidth / (float) switchHeight;
            if (curRatio > ratio) {
                switchWidth = (int) (switchHeight * ratio);
            } else if (curRatio < ratio) {
                switchHeight = (int) (switchWidth / ratio);
            }
        } else {
            switchWidth = defaultWidth;
            switchHeight = defaultHeight;
        }

        // A touch counts as a tap only if it is released within the pressed-state duration plus
        // the tap timeout and has moved less than touchSlop on both axes.
        clickTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // 设置资源图片
        checkedBitmap = NBSBitmapFactoryInstrumentation.decodeResource(res, R.drawable.switch_btn_bg_green);
        uncheckedBitmap = NBSBitmapFactoryInstrumentation.decodeResource(res, R.drawable.switch_btn_bg_white);
        thumbNormal = NBSBitmapFactoryInstrumentation.decodeResource(res, R.drawable.switch_btn_normal);
        thumbPressed = NBSBitmapFactoryInstrumentation.decodeResource(res, R.drawable.switch_btn_pressed);

        // Thumbs are scaled to a square as tall as the switch, so thumbWidth equals height.
        checkedBitmap = Bitmap.createScaledBitmap(checkedBitmap, switchWidth, switchHeight, true);
        uncheckedBitmap = Bitmap.createScaledBitmap(uncheckedBitmap, switchWidth, switchHeight, true);
        thumbNormal = Bitmap.createScaledBitmap(thumbNormal, switchHeight, switchHeight, true);
        thumbPressed = Bitmap.createScaledBitmap(thumbPressed, switchHeight, switchHeight, true);
        thumbBitmap  = thumbNormal;
        backgroundBitmap = isChecked() ? checkedBitmap : uncheckedBitmap;

        // Calculate sizes 计算大小
        width = checkedBitmap.getWidth();
        height = checkedBitmap.getHeight();
        thumbWidth = thumbNormal.getWidth();
        minX = 0;
        // The thumb's travel range; with the 82x50 default, maxX is 82 - 50 = 32 px.
        maxX = width - thumbWidth;
        thumbX = isChecked() ? maxX : minX;

        // 转换成像素
        float density = res.getDisplayMetrics().density;
        // Speed rounded to whole pixels per second. Density 2 gives 700 px/s, about 11.2 px per 16
        // ms frame, so the default 32 px of travel takes three frames.
        animSpeed = (int) (animDistanceDp * density + 0.5f);

        bounds = new RectF(0, 0, width, height);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // When disabled, the switch draws at alpha 85 (255 / 3) through the layer saved in onDraw.
        alpha = enabled ? alphaOn : 255 / 3;
        super.setEnabled(enabled);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /**
     * 延迟10ms切换view的checked状态
     */
    private void setCheckedDelayed(final boolean checked) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setChecked(checked);
            }
        }, 10);
    }

    /**
     * Change the checked state of the view 改变view的状态，
     * 并且执行两个监听器,一个是控件的，一个是用户自己定义的
     */
    @Override
    public void setChecked(boolean checked) {
        // Only a real change updates the drawing and notifies, and the user listener runs before
        // the widget listener. A nested call from a listener still updates the state and drawing
        // but skips notifying.
        if (this.checked != checked) {
            this.checked = checked;
            thumbX = this.checked ? maxX : minX;
            backgroundBitmap = this.checked ? checkedBitmap : uncheckedBitmap;
            invalidate();

            // Avoid infinite recursions if setChecked() is called from a listener
            if(notifying) return;

            notifying = true;
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(this, this.checked);
            }

            if (widgetCheckedListener != null){
                widgetCheckedListener.onCheckedChanged(this,this.checked);
            }

            notifying = false;
        }
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    void setOnCheckedChangeWidgetListener(OnCheckedChangeListener listener){
        this.widgetCheckedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        float dx = Math.abs(x - downX);
        float dy = Math.abs(y - downY);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Stops the parent from intercepting the rest of the gesture, so move events reach
                // the drag code.
                ViewParent p = getParent();
                if (p != null) p.requestDisallowInterceptTouchEvent(true);
                downX = x;
                downY = y;
                thumbBitmap = thumbPressed;
                // The drag starts from the resting position of the current state, not from thumbX,
                // so a press during an animation restarts from an end.
                downThumbX = isChecked() ? maxX : minX;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // 如果拖动了就以拖动的结果为准, 否则切换状态
                // if the switch get dragged, take the dragged result
                // otherwise, toggle the switch
                // Drag the thumb
                thumbX = downThumbX + event.getX() - downX;
                if (thumbX >= maxX) thumbX = maxX;
                if (thumbX <= minX) thumbX = minX;
                // With the 82x50 default, thumbX past 16 (41 - 25) puts the thumb's centre right
                // of the middle, so a release that is not a tap animates to checked.
                dragChecked = thumbX > width / 2f - thumbWidth / 2f;
                break;
            }
            case MotionEvent.ACTION_UP:
                thumbBitmap = thumbNormal;
                float time = event.getEventTime() - event.getDownTime();
                // If post fails, performClick runs at once instead.
                if ( dy < touchSlop && dx < touchSlop && time < clickTimeout) {
                    if (clickRunnable == null){
                        clickRunnable = new ClickRunnable();
                    }
                    if (!post(clickRunnable)){
                        performClick();
                    }
                    break;
                } else
                    animateTo(dragChecked);
            default:
                break;
        }
        invalidate();
        // Events are reported as consumed only while the switch is enabled.
        return isEnabled();
    }

    @Override
    public boolean performClick() {
        // Aims for the opposite state; the state itself changes only when the animation reaches an
        // end.
        animateTo(!isChecked());
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws into a layer with alpha, so one setting fades the background and the thumb
        // together.
        canvas.saveLayerAlpha(bounds, alpha, Canvas.ALL_SAVE_FLAG);

        // Draw the frame bitmap
        canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
        // Draw the foreground bitmap
        canvas.drawBitmap(thumbBitmap, thumbX, 0, paint);

        // Restore canvas
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always the bitmap size; the parent's measure specs are ignored.
        setMeasuredDimension((int) width, (int) height);
    }


    /**
     * animateTo方法
     * 滑动到开关的左边或者右边
     */

    private void animateTo(boolean checked) {
        // Runs the first frame at once; AnimationRunnable then reposts itself every 16 ms while
        // animating stays true.
        animating = true;
        animVelocity = checked ? animSpeed : -animSpeed;
        animPosition = thumbX;

        (new AnimationRunnable()).run();
    }

    private void stopAnimation() {
        animating = false;
    }

    private void stepAnimation() {
        // Calculate delta distance
        float dt = 16f / 1000f;
        // Each step assumes exactly 16 ms have passed, so the real speed depends on how closely
        // frames run on time.
        float ds = animVelocity * dt;

        // Increment animation position
        animPosition += ds;

        // End animation if needed
        if (animPosition <= minX) {
            // Reaching an end clamps the thumb and sets the state 10 ms later. setChecked then
            // snaps thumbX to the same end and notifies only if the state actually changed.
            stopAnimation();
            animPosition = minX;
            setCheckedDelayed(false);
        } else if (animPosition >= maxX) {
            stopAnimation();
            animPosition = maxX;
            setCheckedDelayed(true);
        }

        // Invalidate the display
        thumbX = animPosition;
        invalidate();
    }

    public void postFrame(Runnable callback) {
        // Wraps callback as message 1000 for handler, delivered 16 ms from now; handleMessage then
        // runs it.
        Message message = new Message();
        message.what = 1000;
        message.obj = callback;
        handler.sendMessageDelayed(message, 16);
    }

    private final class AnimationRunnable implements Runnable {
        @Override
        public void run() {
            if (animating) {
                stepAnimation();
                postFrame(this);
            }
        }
    }

    private class ClickRunnable implements Runnable{
        @Override
        public void run() {
            performClick();
        }
    }
}
