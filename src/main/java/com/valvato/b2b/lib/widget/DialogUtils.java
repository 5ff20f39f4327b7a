/*
 * Shows alert, photo-source and wheel-picker dialogs through one static slot, so the methods here
 * track only one dialog at a time. Each show method first dismisses whatever the slot holds,
 * builds a new Dialog with the customDialog style, and stores it back in the slot. Every button
 * handler calls dismiss before the caller's listener, so a listener can open another dialog from
 * here and it is not closed straight after. dismiss is public and acts on the slot, so any caller
 * can close the current dialog.
 */
package com.valvato.b2b.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.widget.wheelView.wheelcity.WheelListener;
import com.valvato.b2b.lib.widget.wheelView.wheelcity.WheelView;
import com.valvato.b2b.lib.widget.wheelView.wheelcity.adapters.WheelViewAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class DialogUtils {

    /**
     * The dialog last shown by any method here, or null after dismiss. All methods share it, so
     * showing one dialog closes the one before.
     */
    private static Dialog dialog;

    /**
     * A resource id of 0 stands for no text. It maps to null, which hides that part; for example,
     * title 0 and leftText 0 give an alert with no title bar and no left button.
     */
    public static Dialog showAlert(Context context, int title, int message, int leftText, int centerText, int rightText
            , OnClickListener leftListener, OnClickListener centerListener, OnClickListener rightListener) {
        return showAlert(context, title == 0 ? null : context.getString(title), message == 0 ? null : context.getString(message),
                leftText == 0 ? null : context.getString(leftText), centerText == 0 ? null : context.getString(centerText),
                rightText == 0 ? null : context.getString(rightText),
                leftListener, centerListener, rightListener);
    }

    public static Dialog showAlert(Context context, String title, String message, String leftText, String centerText, String rightText
            , OnClickListener leftListener, OnClickListener centerListener, OnClickListener rightListener) {
        // A null content view makes showAlertView fill in the message text rather than a custom
        // view.
        return showAlertView(context, null, title, message, leftText, centerText, rightText, leftListener, centerListener, rightListener);
    }

    /**
     * Inflates dialog_alert and shows or hides each part by whether its text is empty. A non-null
     * contentView replaces the children of layout_contentview, and the message argument is then
     * ignored.
     */
    private static Dialog showAlertView(Context context, View contentView, String title, String message, String leftText, String centerText, String rightText,
                                        final OnClickListener leftListener, final OnClickListener centerListener, final OnClickListener rightListener) {
        // Closes and forgets the previous dialog before the slot is overwritten; without this the
        // old one would stay on screen with no reference left to dismiss it.
        dismiss();
        dialog = new Dialog(context, R.style.customDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        View layoutTitle = view.findViewById(R.id.layout_title);
        View layoutMessage = view.findViewById(R.id.layout_message);
        LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.layout_contentview);
        TextView leftButton = (TextView) view.findViewById(R.id.tv_left_button);
        TextView centerButton = (TextView) view.findViewById(R.id.tv_center_button);
        TextView rightButton = (TextView) view.findViewById(R.id.tv_right_button);
        View centerView = view.findViewById(R.id.v_center_button);
        View rightView = view.findViewById(R.id.v_right_button);
        // isEmpty is true for both null and "", and either one hides the whole title layout, not
        // just its text.
        if (TextUtils.isEmpty(title)) {
            layoutTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
            layoutTitle.setVisibility(View.VISIBLE);
        }
        if (contentView != null) {
            contentLayout.removeAllViews();
            contentLayout.addView(contentView);
        } else {
            TextView tvMsg = (TextView) view.findViewById(R.id.tv_msg);
            if (TextUtils.isEmpty(message)) {
                layoutMessage.setVisibility(View.GONE);
            } else {
                tvMsg.setText(message);
                layoutMessage.setVisibility(View.VISIBLE);
            }
        }
        // The left button has no companion view. The right and center buttons hide v_right_button
        // and v_center_button along with themselves.
        if (TextUtils.isEmpty(leftText)) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setText(leftText);
            leftButton.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(rightText)) {
            rightButton.setVisibility(View.GONE);
            rightView.setVisibility(View.GONE);
        } else {
            rightButton.setText(rightText);
            rightButton.setVisibility(View.VISIBLE);
            rightView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(centerText)) {
            centerButton.setVisibility(View.GONE);
            centerView.setVisibility(View.GONE);
        } else {
            centerButton.setText(centerText);
            centerButton.setVisibility(View.VISIBLE);
            centerView.setVisibility(View.VISIBLE);
        }
        // Dismiss comes before the listener, so a listener that opens a new dialog here keeps it;
        // the reverse order would close the new dialog at once. The NBSEventTraceEngine enter and
        // exit calls bracket each handler body.
        leftButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                if (leftListener != null) {
                    leftListener.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        centerButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                if (centerListener != null) {
                    centerListener.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                if (rightListener != null) {
                    rightListener.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        dialog.setContentView(view);
        // A failure in show is printed and swallowed. The dialog is still stored and returned, so
        // callers cannot assume it is visible.
        try {
            dialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Shows a full-width bottom sheet with take-photo, album and cancel entries; cancelable
     * controls both back-press and outside-touch cancelling. Cancel only dismisses, while the
     * other two dismiss and then call their listener if it is not null.
     */
    public static void showPhotoDialog(Context context, final OnClickListener takePhotoListener, final OnClickListener chooseListener, boolean cancelable) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_modify_photo, null);
        TextView takePhototext = (TextView) view.findViewById(R.id.txt_paizhao);
        TextView albumtext = (TextView) view.findViewById(R.id.txt_xiangce);
        TextView canceltext = (TextView) view.findViewById(R.id.txt_cancel);
        canceltext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        takePhototext.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                if (takePhotoListener != null) {
                    takePhotoListener.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        albumtext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                if (chooseListener != null) {
                    chooseListener.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // The handlers wired above call dismiss on the slot at click time, so they close whichever
        // dialog is current then, which is this one unless another has replaced it.
        dismiss();
        dialog = new Dialog(context, R.style.customDialog);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setContentView(view);

        // Widens the window to the display's full pixel width, pins it to the bottom and gives it
        // the customDialogAnimation window animation.
        Window dialogWindow = dialog.getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.customDialogAnimation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = width;
        dialogWindow.setAttributes(lp);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Shows a bottom sheet holding one WheelView with five visible rows fed by mAdapter; an empty
     * title or completed keeps the layout's own text. txt_think only dismisses, while txt_complete
     * dismisses and then calls completeListener.
     */
    public static void showWheelDialog(Context context, boolean cancelable, String title,
                                       String completed, WheelViewAdapter mAdapter, final OnClickListener completeListener, WheelListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.wheel_one_list, null);
        TextView txt_think = (TextView) view.findViewById(R.id.txt_think);
        if (!TextUtils.isEmpty(title)) {
            txt_think.setText(title);
        }
        TextView txt_complete = (TextView) view.findViewById(R.id.txt_complete);
        if (!TextUtils.isEmpty(completed)) {
            txt_complete.setText(completed);
        }
        WheelView wv_reasons = (WheelView) view.findViewById(R.id.wv_reasons);
        wv_reasons.setVisibleItems(5);
        wv_reasons.setViewAdapter(mAdapter);
        // completeListener receives only the clicked text view, not the wheel, so the wheel's own
        // events come to the caller only through listener.
        wv_reasons.addWheelListener(listener);
        txt_think.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        txt_complete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                if (completeListener != null) {
                    completeListener.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        dismiss();
        dialog = new Dialog(context, R.style.customDialog);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.customDialogAnimation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = width;
        dialogWindow.setAttributes(lp);
        // Unlike in showAlertView, show is not wrapped here, so its exceptions reach the caller
        // while the dialog stays in the slot.
        dialog.show();
    }

    /**
     * Does nothing when the slot is empty. Errors from Dialog.dismiss are printed, and the finally
     * block clears the slot in every case, so later calls do not retry a failed dismiss.
     */
    public static void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            dialog = null;
        }
    }

}
