/*
 * Collects feedback text and posts it through RequestUtil's builder, refusing blank input before
 * any request is made. On success the screen thanks the user and closes through AppManager. A
 * failure shows the server's message, a network error shows a fixed string, and a re-login reply
 * goes to OutTimeUtils. onDestroy cancels any queued request tagged with the action.
 */
package com.example.user.ddkd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.user.ddkd.utils.OutTimeUtils;
import com.example.user.ddkd.utils.RequestUtil;

/**
 * 意见反馈: sends the text as action ks.worker.feedback, param content. Replies come back as
 * system messages (AnnounceInfo.problem).
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_feedback);
        content = (EditText) findViewById(R.id.feedback_content);
        findViewById(R.id.tv_head_fanghui).setOnClickListener(this);
        findViewById(R.id.feedback_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_head_fanghui:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.feedback_commit:
                // Trimming makes whitespace-only input count as empty; "   " becomes "" and is
                // refused.
                String text = content.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    showToast("请输入反馈内容");
                    break;
                }
                // Builds a POST with two parameters, action and content; the reply arrives in one
                // of the four listener methods.
                new RequestUtil(this).builder()
                        .add("action", "ks.worker.feedback")
                        .add("content", text)
                        .request("POST", new RequestUtil.RequestListener() {
                            @Override
                            public void success(String s) {
                                showToast("感谢您的反馈，我们会尽快回复");
                                // FeedbackActivity.this is needed because, inside the anonymous
                                // listener, this refers to the listener itself.
                                AppManager.getInstance().finishActivity(FeedbackActivity.this);
                            }

                            @Override
                            public void fail(String msg) {
                                showToast(msg);
                            }

                            @Override
                            public void error() {
                                showToast(getResources().getString(R.string.network_error));
                            }

                            @Override
                            public void yididenglu() {
                                // Same timeout handling as the other screens, passing true.
                                OutTimeUtils.getInstance(FeedbackActivity.this).LoginOutTime(FeedbackActivity.this, true);
                            }
                        });
                break;
        }
    }

    private void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any queued Volley request tagged "ks.worker.feedback", so no reply is handled
        // after the screen is gone.
        MyApplication.getQueue().cancelAll("ks.worker.feedback");
    }
}
