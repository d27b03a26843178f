/*
 * Text view for a resend-verification-code button. startCountDown disables clicks and posts a
 * runnable that rewrites the text every second with the seconds left, colouring the digits; at
 * zero it shows the resend text in white and re-enables clicks. countDownTask holds the single
 * live runnable: a new start or detaching from the window removes it first, so only one countdown
 * runs at a time. setTimeDuration affects only countdowns started afterwards.
 */
package com.meltatec.sdk.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.utils.StringUtils;

import java.util.Locale;

/**
 *    class： 重新获取验证码
 */
public class OmCountDownTextView extends AppCompatTextView {

    private CountDownRunnable countDownTask;

    /**
     * Starting value in seconds, default 60; read only when startCountDown creates the runnable.
     */
    private int duration = 60;

    /**
     * 倒计时线程
     */
    class CountDownRunnable implements Runnable {

        private int remainingSeconds;

        public CountDownRunnable(int seconds) {
            this.remainingSeconds = seconds;
        }

        @Override
        public void run() {

            if (remainingSeconds > 0) {
                setText(String.format(Locale.getDefault(), "%d秒后可重新发送", remainingSeconds));

                // The span covers the leading digits: one character below 10, two otherwise, so 9
                // colours "9" and 45 colours "45".
                SpannableString spannableString = new SpannableString(getText().toString());
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF7341FF"));
                spannableString.setSpan(colorSpan, 0, remainingSeconds < 10 ? 1 : 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                setText(spannableString);

                // Decrementing after display means a duration of 60 shows 60 down to 1, then the
                // reset text on the next run about a second later.
                remainingSeconds--;
                postDelayed(this, 1000);
            } else {
                // At zero a fixed resend string is shown, not the resource text that resetView
                // uses.
                setText("重新获取验证码");
                setTextColor(Color.WHITE);
                setClickable(true);
            }
        }
    }


    public OmCountDownTextView(Context context) {
        this(context, null);
    }

    public OmCountDownTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OmCountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //初始化
        resetView();
    }

    //结束倒计时
    private void cancelCountDown() {
        if (countDownTask != null) {
            // Removing the posted callback stops the chain, since each run re-posts itself;
            // clearing the field lets onDetachedFromWindow tell whether a countdown was live.
            removeCallbacks(countDownTask);
            countDownTask = null;
        }
    }

    //初始化
    private void resetView() {
        setText(StringUtils.getString(ResourcesUtil.getStringId(getContext(), "m_phone_login_phone_send_code")));
        setTextColor(Color.WHITE);
        setClickable(true);
    }

    //开始倒计时
    public void startCountDown() {
        // Cancelling first means a second call restarts from the full duration instead of leaving
        // two runnables posting updates.
        cancelCountDown();
        setClickable(false);
        countDownTask = new CountDownRunnable(duration);
        post(countDownTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticks once the view is off screen; a countdown cut short leaves it ready to
        // send again.
        if (countDownTask != null && !isClickable()) {
            resetView();
        }
        cancelCountDown();
    }

    /**
     * 设置倒计时时间
     */
    public void setTimeDuration(int duration) {
        this.duration = duration;
    }

}
