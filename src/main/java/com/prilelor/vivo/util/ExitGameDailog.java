/*
 * Shows a centred dialog with a title, a message and confirm and cancel buttons. The constructor
 * finds the style, layout and views by resource name through ResourcesUtil and routes both button
 * clicks to this class's onClick. Callers then set texts, visibility and colours through the
 * setters and register a GameDialogListener. A click on either button first dismisses the dialog
 * and then notifies the listener if one is set. Touching outside the dialog does not close it.
 */
package com.prilelor.vivo.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnetia.framework.util.ResourcesUtil;

public class ExitGameDailog extends Dialog implements android.view.View.OnClickListener {

    private LinearLayout buttonLayout;

    private Context mContext;
    /**
     * 提示内容
     */
    private TextView messageTextView;
    /**
     * 标题
     */
    private TextView title_tv;
    /**
     * 确定按钮
     */
    private Button commitBtn;
    /**
     * 取消按钮
     */
    private Button cancelBtn;

    private GameDialogListener listener;
    public ExitGameDailog(Context context) {
        super(context, ResourcesUtil.getStyleId(context,"PrileLor_ProgressDialog"));
        mContext = context;
        setContentView(ResourcesUtil.getLayoutId(context,"prilelor_game_dialog_v2"));
        // The window gravity is changed directly through its attributes.
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // 文本内容
        buttonLayout = findViewById(ResourcesUtil.getViewID(context,"game_dialog_layout"));
        messageTextView = findViewById(ResourcesUtil.getViewID(context,"dialog_message"));
        title_tv = findViewById(ResourcesUtil.getViewID(context,"tv_logo"));
        // 按钮

        commitBtn = buttonLayout.findViewById(ResourcesUtil.getViewID(context,"sure"));
        // Both buttons are looked up inside buttonLayout, not the whole dialog, so they must be
        // children of game_dialog_layout.
        commitBtn.setOnClickListener(this);
        cancelBtn = buttonLayout.findViewById(ResourcesUtil.getViewID(context,"cancel"));
        cancelBtn.setOnClickListener(this);

        // The dialog closes only through the buttons or a plain cancel, not by tapping outside.
        setCanceledOnTouchOutside(false);

    }

    /**
     * 更新资源
     *
     * @param title
     *            标题
     * @param OkBtn
     *            确定按钮
     * @param CancelBtn
     *            取消按钮
     */
    public void replaceResource(String title,String OkBtn,String CancelBtn){
        // Sets the title and both button labels in one call.
        title_tv.setText(title);
        commitBtn.setText(OkBtn);
        cancelBtn.setText(CancelBtn);
    }

    /**
     * 设置dialog的内容
     *
     */
    public void setMessage(String message) {
        // A null or empty message hides the view entirely instead of showing a blank line.
        if (message != null && message.length() > 0) {
            messageTextView.setVisibility(View.VISIBLE);
            messageTextView.setText(message);
            ViewTreeObserver vto =messageTextView.getViewTreeObserver();
			// Each call adds another pre-draw listener, and each one re-checks the line count
			// before every draw.
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					// 内容显示不下
					int value = messageTextView.getLineCount();
					// A message that fits on one line is centred; one that wraps to two or more
					// lines is left-aligned and centred vertically.
					if(value <= 1){
						messageTextView.setGravity(Gravity.CENTER);
					}else{
						messageTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					}
					// Returning true lets the current draw pass go ahead.
					return true;
				}
			});

        } else {
            messageTextView.setVisibility(View.GONE);
        }

    }

    /**
     * 获取文字信息
     *
     */

    public TextView GetText(){
        // Returns the message view itself, so callers can change it beyond what the setters offer.
        return  messageTextView;
    }

    /**
     * 设置cancel按钮是否显示
     *
     */
    public void setCancelButtonShow(boolean isShow) {
        if (isShow) {
            cancelBtn.setVisibility(View.VISIBLE);
        } else {
            cancelBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 设置提示内容字体的颜色
     *
     */
    public void setTextMsgColor(String Color) {
        // mContext is cast to Activity, so the dialog must be built with an Activity for this call
        // to work.
        messageTextView.setTextColor(ResourcesUtil.getColorState((Activity) mContext,Color));
    }

    /**
     * 设置cancel按钮内容
     *
     */
    public void setCancelButtonMsg(String msg) {
        cancelBtn.setText(msg);
    }

    /**
     * 设置commit按钮内容
     *
     */
    public void setCommitButtonMsg(String msg) {
        commitBtn.setText(msg);
    }

    /**
     * 设置commit按钮字体的颜色
     *
     */
    public void setCommitButtonMsgColor(String Color) {
        commitBtn.setTextColor(android.graphics.Color.parseColor("#01AAFE"));
    }

    /**
     * 设置cancle按钮字体的颜色
     *
     */
    public void setCancelButtonMsgColor(String Color) {
        cancelBtn.setTextColor(android.graphics.Color.parseColor("#70706f"));
    }

    /**
     * With no listener set, the buttons still dismiss the dialog.
     */
    public void setDialogListener(GameDialogListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // dismiss runs before the listener, so the listener always sees the dialog already
        // closing.
        if (v.getId() == commitBtn.getId()) {
            dismiss();
            if(listener!=null) {
                listener.onclick();
            }
        }
        if (v.getId() == cancelBtn.getId()) {
            dismiss();
            if(listener!=null) {
                listener.onCancelclick();
            }
        }

    }

    /**
     * onclick is for the confirm button and onCancelclick is for the cancel button.
     */
    public interface  GameDialogListener{
        public void onclick();
        public void onCancelclick();
    }
}
