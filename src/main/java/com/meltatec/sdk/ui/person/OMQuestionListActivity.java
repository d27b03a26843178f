/*
 * Lists the questions of the type given by the intent and opens a tapped one's page in the web
 * view. onCreate sets the title from the extra and wires the back row and the list, then loadData
 * sends one request. The list is hidden while the request runs and is shown with a fresh adapter
 * on success. On failure the spinner goes away, the server message is shown and the list stays
 * hidden.
 */
package com.meltatec.sdk.ui.person;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltatec.sdk.bean.OMFaqListBean;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.Navigator;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.telvonix.sdk.framework.util.ResourcesUtil;

import java.util.List;

/**
 * The FAQ of one type (extras "type_id": 1 game, 2 pay, 3 account, and "title"). A row opens its
 * answer page in the web view.
 */
public class OMQuestionListActivity extends OMBaseActivity implements View.OnClickListener, FaqAdapter.OnFaqClickListener {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    /**
     * Asks the base activity for a translucent window; what that changes is decided in the base
     * class.
     */
    @Override
    protected boolean isTranslucentWindow() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_question_list"));
        TextView titleText = findViewById(ResourcesUtil.getViewId(this, "title_text"));
        titleText.setText(getIntent().getStringExtra("title"));
        LinearLayout backLayout = findViewById(ResourcesUtil.getViewId(this, "back_layout"));
        backLayout.setOnClickListener(this);
        progressBar = findViewById(ResourcesUtil.getViewId(this, "progress_bar"));
        recyclerView = findViewById(ResourcesUtil.getViewId(this, "recyclerview"));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Without a "type_id" extra, type 1 is requested.
        loadData(getIntent().getIntExtra("type_id", 1));
    }

    /**
     * Enters the loading state, with the spinner on and the list hidden, until the callback
     * answers.
     */
    private void loadData(int typeId) {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        OMDataManager.getInstance().getFaqList(typeId, new OMHttpResponseCallback<List<OMFaqListBean.DataBean>>() {
            @Override
            public void onSuccess(List<OMFaqListBean.DataBean> data) {
                // The adapter is set before the list becomes visible, so the list never appears
                // empty in between.
                recyclerView.setAdapter(new FaqAdapter(data, OMQuestionListActivity.this));
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(int code, String msg) {
                progressBar.setVisibility(View.GONE);
                showMessage(msg);
            }
        });
    }

    @Override
    public void onFaqClick(String url, String title) {
        // The final true is passed straight through to Navigator, which defines its meaning.
        Navigator.openWebView(this, url, title, true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getViewId(this, "back_layout")) {
            // Back goes through onBackPressed rather than finish, so any back handling in the base
            // class also applies.
            onBackPressed();
        }
    }
}
