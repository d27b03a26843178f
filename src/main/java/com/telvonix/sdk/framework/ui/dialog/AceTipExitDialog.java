/*
 * Shows an HTML message whose only button ends the app. On click, a link found in the message is
 * copied to the clipboard and the app exits after a short pause. Without a link, the process ends
 * at once.
 */
package com.telvonix.sdk.framework.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvonix.sdk.framework.util.AceLogUtil;
import com.telvonix.sdk.framework.util.ClipboardUtils;
import com.telvonix.sdk.framework.util.LinkUtils;
import com.telvonix.sdk.framework.util.ToastUtil;

public class AceTipExitDialog extends AceBaseDialog {

    private String mText;

    public AceTipExitDialog(Context context, String text) {
        super(context);
        mText = text;
    }

    @Override
    protected String getLayoutName() {
        return "ace_dialog_tip";
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView messageTextView = (TextView) findViewById("message_text");
        // The text is rendered as HTML, so any tags in mText format the message instead of showing
        // literally.
        messageTextView.setText(Html.fromHtml(mText));

        Button okButton = (Button) findViewById("ok_button");
        okButton.setText("确认并关闭游戏");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is taken from the raw text, not from the rendered HTML.
                String url = LinkUtils.getLinkFromString(mText);
                AceLogUtil.d("update link：" + url);
                // The prefix check accepts both http and https links, and a null or empty result
                // skips the clipboard.
                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    ClipboardUtils.copyText(getContext(), url);
                    ToastUtil.show(getContext(), "更新链接已复制到剪贴板");
                    // Waiting 1000 ms gives the toast time to appear before the process is killed.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Process.killProcess(Process.myPid());
                            System.exit(0);
                        }
                    }, 1000);
                } else {
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                }

            }
        });
    }
}
