/*
 * Shows a help screen with a list fed by a ProblemAdapter, plus header controls that open a
 * notice, two web pages or a hotline picker. ButterKnife binds both the list field and one click
 * handler, so binding has to follow setContentView in onCreate. The handler is registered by raw
 * numeric ids but dispatches by comparing against R.id constants, and any id with no matching case
 * does nothing.
 */
package com.example.user.ddkd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.user.ddkd.adapter.ProblemAdapter;

public class DirectiveActivity extends BaseActivity {
    @BindView(R.id.problemView)
    public ListView problemView;
    private ProblemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_directive);
        // Binding must come after setContentView so problemView resolves from the inflated layout.
        ButterKnife.bind(this);
        adapter = new ProblemAdapter(this);
        problemView.setAdapter(adapter);
        // The adapter is attached to the list before reflash is called on it.
        adapter.reflash();
    }

    /**
     * Receives clicks for every listed id, and the switch below decides the action per view.
     */
    @OnClick({2131689849, 2131689860, 2131689861, 2131689862, 2131689863, 2131689864})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_return:
                // Closes this screen through AppManager rather than calling finish directly.
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.robNotice:
                Intent roboNotice = new Intent(this, DirectiveItemActivity.class);
                // The "problem" extra carries the exact literal that DirectiveItemActivity
                // compares against to show its built-in notice text.
                roboNotice.putExtra("problem", "捎客须知");
                startActivity(roboNotice);
                break;
            case R.id.robTeach:
                // WebActivity is given a page title and a url to load via the "title" and "url"
                // extras.
                Intent robTeach = new Intent(this, WebActivity.class);
                robTeach.putExtra("title", "抢单教程");
                robTeach.putExtra("url", "http://gateway.example/view.do?html=common.robOrder");
                startActivity(robTeach);
                break;
            case R.id.punlish:
                Intent punlish = new Intent(this, WebActivity.class);
                punlish.putExtra("title", "处罚标准");
                punlish.putExtra("url", "http://gateway.example/view.do?html=common.complain");
                startActivity(punlish);
                break;
            case R.id.answer:
                answer();
                break;
            default:
                break;
        }
    }

    private void answer() {
        // Each entry is a label and a number joined by ':', for example "label:123" splits to
        // {"label", "123"}, so the label part must contain no other colon for array[1] to be the
        // number.
        final CharSequence[] phone = {"客服热线1:07530000000", "客服热线2:13800000000"};
        new AlertDialog.Builder(this).setItems(phone, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String[] array = String.valueOf(phone[which]).split(":");
                // Both cases build the same ACTION_CALL intent from array[1], and ACTION_CALL
                // places the call directly, which Android allows only with the CALL_PHONE
                // permission.
                switch (which) {
                    case 0:
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + array[1]));
                        startActivity(intent);
                        break;
                    case 1:
                        Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + array[1]));
                        startActivity(intent2);
                        break;
                    default:
                        break;
                }
            }

        }).show();
    }
    /**
     * Shows the given text as a short toast on this activity.
     */
    public void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

}
