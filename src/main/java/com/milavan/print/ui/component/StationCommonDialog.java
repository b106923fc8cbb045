/*
 * Configurable modal dialog. A Builder collects title, message or custom content view, logo,
 * background, buttons and sizing; create then inflates a layout, fills it and sizes the window
 * from the Activity's display. One or two buttons go into fixed right and left slots, with the
 * first button on the right, while three or more are inflated into a vertical list. Each button's
 * countDown is stored as a view tag. show reads it from the right-slot button, disables that
 * button and ticks once per second through a Handler until the count reaches zero, then restores
 * the text and re-enables the button.
 */
package com.milavan.print.ui.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavan.btlibrary.R;
import com.milavan.print.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Station公共弹窗
 */
public class StationCommonDialog extends Dialog {

    private static final String TAG = "StationCommonDialog";
    /**
     * Set by the attach and detach callbacks and read by dismiss, so dismiss skips a window that
     * is already gone.
     */
    private boolean hasDetachedFromWindow = false;
    /**
     * Only filled by create when a resource logo is used; otherwise getLogo returns null.
     */
    private ImageView logo;

    /**
     * One callback serves every button and receives the tapped BeanButton, so the caller tells
     * buttons apart by its fields. Clicks never dismiss the dialog on their own.
     */
    public interface DialogClick {

        public void onButtonClick(StationCommonDialog dialog, BeanButton button);

    }

    public static class Builder {
        private final Context context;

        private boolean isStaticHeight = false;
        private boolean isNoTitleBar = false;
        private boolean canceledOnTouchOutside = true;
        private boolean cancelable = true;
        private int logo = 0;
        private String logoUrl;
        private String message;
        private String title;
        private View contentView;
        /**
         * May be replaced by setButtons; a null or empty list hides the button bar.
         */
        public List<BeanButton> buttons = new ArrayList<>();
        private Drawable contentBackground;
        private DialogClick mButtonClickListener;
        private int absWidth = 0;   // 指定dialog最宽的宽度, 0为使用默认宽度
        private MovementMethod contentMovementMethod;
        /**
         * The dialog from the latest create call; Builder.dismiss requires create to have run
         * first.
         */
        private StationCommonDialog mDialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            // The cast requires the resource to resolve to a plain String.
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setButtons(List<BeanButton> buttons) {
            this.buttons = buttons;
            return this;
        }

        public Builder setLogo(int logo){
            this.logo = logo;
            return this;
        }

        public Builder setLogo(String url){
            this.logoUrl = url;
            return this;
        }
        /**
         * When true, the window height is fixed at 60% of the display height instead of wrapping
         * its content.
         */
        public Builder setHeightSticky(boolean isStaticHeight){
            this.isStaticHeight = isStaticHeight;
            return this;
        }

        public Builder setAbsWidth(int width) {
            this.absWidth = width;
            return this;
        }

        public Builder setNoTitlebar(boolean isNoTitlebar){
            this.isNoTitleBar = isNoTitlebar;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setContentBackground(Drawable d) {
            contentBackground = d;
            return this;
        }

        public Builder setButtonClickListener(DialogClick l) {
            mButtonClickListener = l;
            return this;
        }

        public Builder setContentMovementMethod(MovementMethod movementMethod) {
            contentMovementMethod = movementMethod;
            return this;
        }
        
        /**
         * Create the custom dialog
         */
        public StationCommonDialog create() {
            return create(R.layout.station_base_common_dialog);
        }

        /**
         * The given layout must contain every view id looked up below. The dialog uses the custom
         * theme, and the window is sized only after all content is filled.
         */
        public StationCommonDialog create(int layoutId) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final StationCommonDialog dialog = new StationCommonDialog(context,
                    R.style.CNCustomdialog);
            View layout = inflater.inflate(layoutId, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            
            // The title bar is hidden when no title bar is requested or the title is empty, but a
            // logo set later shows the bar again.
            if(isNoTitleBar) {
                layout.findViewById(R.id.custom_dialog_titlebar).setVisibility(View.GONE);
            } else {
                layout.findViewById(R.id.custom_dialog_titlebar).setVisibility(View.VISIBLE);
                if(TextUtils.isEmpty(title)) {
                    layout.findViewById(R.id.custom_dialog_titlebar).setVisibility(View.GONE);
                    layout.findViewById(R.id.title).setVisibility(View.GONE);
                } else {
                    layout.findViewById(R.id.title).setVisibility(View.VISIBLE);
                    ((TextView) layout.findViewById(R.id.title)).setText(title);
                }
            }
            
            // 设置弹窗背景
            if (contentBackground != null) {
                LinearLayout contentLayout = layout.findViewById(R.id.content_layout);
                contentLayout.setBackground(contentBackground);
                RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                // The background's intrinsic height is already in pixels for the device's density.
                // The content layout's parent must be a RelativeLayout for this cast.
                contentParams.height = contentBackground.getIntrinsicHeight();
                contentParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                contentLayout.setLayoutParams(contentParams);
            }
            
            LinearLayout layoutButton = null;
            // Example: with buttons [A, B], A goes to the right slot and B to the left; with [A,
            // B, C], all three are inflated into the vertical list with an 8dp top margin, and A
            // gets the highlight style.
            if (buttons != null && buttons.size() > 0) {
                int buttonSize = buttons.size();
                layoutButton = layout.findViewById(R.id.dialog_layout_button);
                LinearLayout dynamicLayout = layout.findViewById(R.id.dynamic_operating_layout);

                for (int i = 0; i < buttonSize; i++) {
                    final BeanButton button = buttons.get(i);
                    Button btn;
                    // Slot buttons already exist in the layout and only need filling; the button
                    // bar is shown for them.
                    if (buttonSize <= 2) {
                        layoutButton.setVisibility(View.VISIBLE);
                        if (i == 0) {
                            btn = layout.findViewById(R.id.right_button);
                            btn.setTag("BTN_RIGHT");
                        } else {
                            btn = layout.findViewById(R.id.left_button);
                            btn.setTag("BTN_LEFT");
                        }
                    } else {
                        dynamicLayout.setVisibility(View.VISIBLE);
                        btn = (Button) LayoutInflater.from(context).inflate(R.layout.station_base_common_wh_dynamic_button, null);
                        // 排列方式
                        dynamicLayout.setOrientation(LinearLayout.VERTICAL);
                        btn.setTag("BTN_DYNAMIC");
                        // This default highlight of the first list button is overridden below when
                        // its highlight field is set.
                        if(i == 0) {
                            // 高亮按钮
                            btn.setBackgroundResource(R.drawable.station_base_level_top_button_bg);
                            btn.setTextAppearance(context, R.style.CommonLevelTopButton);
                        } 
                    }

                    btn.setText(button.name);
                    // The height is fixed at 40dp for both slot and list buttons.
                    btn.setHeight(dp2px(context, 40));

                    if (button.buttonTextSize != 0) {
                        btn.setTextSize(button.buttonTextSize);
                    }

                    if (StringUtil.isNotBlank(button.buttonTextColor)) {
                        btn.setTextColor(Color.parseColor(button.buttonTextColor));
                    }

                    // A null highlight keeps whatever style the layout or the lines above gave the
                    // button.
                    if (Boolean.TRUE.equals(button.highlight)) {
                        // 高亮按钮
                        btn.setBackgroundResource(R.drawable.station_base_level_top_button_bg);
                        btn.setTextAppearance(context, R.style.CommonLevelTopButton);
                    } else if (Boolean.FALSE.equals(button.highlight)) {
                        // 普通按钮
                        btn.setBackgroundResource(R.drawable.station_base_level_third_button_bg);
                        btn.setTextAppearance(context, R.style.CommonLevelThirdButton);
                    }
                    // 设置倒计时
                    if(button.countDown != 0) {
                        btn.setTag(R.id.global_popup_countdown, button.countDown);
                    } else {
                        btn.setTag(R.id.global_popup_countdown, 0);
                    }
                    
                    btn.setVisibility(View.VISIBLE);
                    btn.setOnClickListener(v -> {
                        mButtonClickListener.onButtonClick(dialog, button);
                    });

                    // 3个按钮以上
                    if (buttonSize > 2) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, dp2px(context, 8), 0, 0);
                        dynamicLayout.addView(btn, layoutParams);
                    }
                }
            } else {
                layout.findViewById(R.id.dialog_layout_button).setVisibility(
                        View.GONE);
            }

            // A resource logo takes priority over logoUrl, and either one forces the title bar
            // visible. With a URL, only visibility changes here.
            if(logo != 0) {
                layout.findViewById(R.id.custom_dialog_titlebar).setVisibility(View.VISIBLE);
                ((ImageView)layout.findViewById(R.id.logo)).setImageResource(logo);
                layout.findViewById(R.id.logo).setVisibility(View.VISIBLE);
                dialog.setLogo(layout.findViewById(R.id.logo));
            } else {
                if(StringUtil.isNotBlank(logoUrl)) {
                    layout.findViewById(R.id.custom_dialog_titlebar).setVisibility(View.VISIBLE);

                    layout.findViewById(R.id.logo).setVisibility(View.VISIBLE);
                }
            }
            // set the message text
            if (!TextUtils.isEmpty(message)) {
                ((TextView) layout.findViewById(R.id.message)).setText(Html.fromHtml(message));
                if (contentMovementMethod != null) {
                    ((TextView) layout.findViewById(R.id.message)).setMovementMethod(contentMovementMethod);
                }
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(R.id.content))
                        .removeAllViews();
                // Falls back to full width and wrapped height when the content view has no layout
                // params yet.
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                //将contentView加入布局之前,需要将其parent移除
                ViewGroup parentView = (ViewGroup) contentView.getParent();

                if (parentView != null) {
                    parentView.removeView(contentView);
                }
                
                ((LinearLayout) layout.findViewById(R.id.content))
                        .addView(contentView, params);
            }

            //如果没有message, 并且title!=null, content==null那么就应该隐藏content
            if (TextUtils.isEmpty(message) && !TextUtils.isEmpty(title) && contentView == null) {
                layout.findViewById(R.id.content).setVisibility(View.GONE);
            }

            // The casts below require the builder's context to be an Activity.
            Window window = dialog.getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            
            Display d = ((Activity)context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
            if(isStaticHeight) {
                // Example: a display 2000 pixels high gives a window 1200 pixels high.
                windowParams.height = (int) (d.getHeight() * 0.6);
            } else {
                // 弹窗高度自适应
                windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }

            if (absWidth > 0) {
                windowParams.width = absWidth;
            } else {
                // Without absWidth the window takes 90% of the display width, e.g. 972 pixels on a
                // 1080-pixel display.
                windowParams.width = (int) (d.getWidth() * 0.9);
            }

            dialog.setContentView(layout, windowParams);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            
            // Stored so Builder.dismiss can close the dialog without the caller keeping a
            // reference to it.
            mDialog = dialog;

            return dialog;
        }

        public void dismiss() {
            mDialog.dismiss();
        }

        /**
         * Rounds to the nearest pixel: 40dp at density 2.75 gives 40 * 2.75 + 0.5 = 110.5,
         * truncated to 110.
         */
        public int dp2px(Context context, float dp) {
            float scale = context.getResources().getDisplayMetrics().density;
            int px = (int) (dp * scale + 0.5f);
            return px;
        }
    }

    public StationCommonDialog(Context context) {
        super(context);
    }

    public StationCommonDialog(Context context, int theme) {
        super(context, theme);
    }

    protected StationCommonDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ImageView getLogo() {
        return logo;
    }

    public void setLogo(ImageView logo) {
        this.logo = logo;
    }

    @Override
    public void dismiss() {
        // Skips the call when the dialog is not showing or its window has already been detached.
        if(this.isShowing() && !hasDetachedFromWindow) {
            super.dismiss();
        }
    }

    /**
     * 倒计时剩余秒数
     */
    private long mCountdown = 0L;

    /**
     * 按钮备份文案
     */
    private String mRawText;

    private Button mConfirmBtn;

    /**
     * 刷新文案
     */
    private final Handler mCountDownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {

                // Example with countDown 3: show displays "(3S)", after one second it shows
                // "(2S)", after two "(1S)", and after three the count reaches 0, the text is
                // restored and the button becomes clickable.
                mCountdown--;
                if (mCountdown >= 1L) {
                    mConfirmBtn.setText(getCountdownText());
                    mCountDownHandler.sendEmptyMessageDelayed(0, 1 * 1000); 

                } else {
                    mConfirmBtn.setText(mRawText);

                    // The top-level style is restored whatever style the button had before the
                    // countdown.
                    mConfirmBtn.setBackgroundResource(R.drawable.station_base_level_top_button_bg);
                    mConfirmBtn.setTextAppearance(getContext(), R.style.CommonLevelTopButton);
                    mConfirmBtn.setClickable(true);
                }
            }
        }
    };

    /**
     * Appends the remaining seconds to the saved label, e.g. "OK" becomes "OK(3S)".
     */
    private String getCountdownText() {
        StringBuilder sb = new StringBuilder(mRawText);
        sb.append("(").append((int) mCountdown).append("S").append(")");
        return sb.toString();
    }
    
    @Override
    public void show() {
        try {
            // Only the right-slot button is checked, so countdowns on list buttons or the left
            // slot have no effect.
            mConfirmBtn = findViewById(R.id.right_button);
            if ((mConfirmBtn == null) || (mConfirmBtn.getTag(R.id.global_popup_countdown) == null)
                    || ((Number)mConfirmBtn.getTag(R.id.global_popup_countdown)).longValue() <= 0) {
                mConfirmBtn = null;
            } else {
                // The cast to Long holds because only a nonzero long countDown is stored as a
                // positive tag.
                mCountdown = (Long)mConfirmBtn.getTag(R.id.global_popup_countdown);
                mRawText = mConfirmBtn.getText().toString();

                mConfirmBtn.setText(getCountdownText());
                mConfirmBtn.setBackgroundResource(R.drawable.station_base_common_button_disable_bg);
                mConfirmBtn.setClickable(false);

                // Clears any pending tick so calling show again does not run two countdowns at
                // once.
                mCountDownHandler.removeMessages(0);
                mCountDownHandler.sendEmptyMessageDelayed(0, 1 * 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when the countdown setup throws, so the dialog is still shown.
        super.show();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.hasDetachedFromWindow = true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.hasDetachedFromWindow = false;
    }

    @Override
    public void cancel() {
        super.cancel();
    }

}
