/*
 * Lists the user's submitted feedback questions and opens one when tapped. onCreate finds the
 * views and then loadData shows the spinner and fetches the list. On success a new
 * MyQuestionAdapter is built on the main thread with this activity as its click listener, so
 * onQuestionClick receives the tapped question's id and passes it to Navigator.openMyQuestionInfo.
 * The back row closes the screen.
 */
package com.meltatec.sdk.ui.person;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.sdk.bean.OMMyQuestionListBean;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.Navigator;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.base.OMBaseActivity;

import java.util.List;

public class OMMyQuestionListActivity extends OMBaseActivity implements View.OnClickListener, MyQuestionAdapter.OnQuestionClickListener {

    private RecyclerView recyclerView;
    private LinearLayout backLayout;
    /**
     * Only needed when the RecyclerView is set up; nothing else reads it.
     */
    private RecyclerView.LayoutManager layoutManager;
    private ProgressBar progressBar;
    /**
     * Created afresh on every successful load rather than updated in place.
     */
    private MyQuestionAdapter adapter;

    @Override
    protected boolean isTranslucentWindow() {
        return true;
    }


    private void initViews() {

        recyclerView = findViewById(ResourcesUtil.getViewId(this, "recyclerview"));
        progressBar = findViewById(ResourcesUtil.getViewId(this, "progress_bar"));
        backLayout = findViewById(ResourcesUtil.getViewId(this, "back_layout"));
        backLayout.setOnClickListener(this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }


    private void showList() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void loadData() {

        // The list stays hidden behind the progress bar until onSuccess attaches the adapter; a
        // failure hides the progress bar and shows the error.
        showProgress();
        OMDataManager.getInstance().getMyQuestion(new OMHttpResponseCallback<List<OMMyQuestionListBean.DataBean>>() {

            @Override
            public void onSuccess(final List<OMMyQuestionListBean.DataBean> data) {

                // The success callback is moved to the main thread before the adapter is attached
                // and the list is shown.
                OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        adapter = new MyQuestionAdapter(data, OMMyQuestionListActivity.this);
                        recyclerView.setAdapter(adapter);
                        showList();
                    }
                });

            }

            @Override
            public void onFail(int code, String msg) {
                // Only the spinner is hidden here; the RecyclerView stays GONE, so the screen
                // shows just the error message.
                progressBar.setVisibility(View.GONE);
                showMessage(msg);
            }
        });
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == ResourcesUtil.getViewId(this, "back_layout")) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_my_question_list"));
        initViews();
        loadData();
    }

    @Override
    public void onQuestionClick(int questionId) {
        Navigator.openMyQuestionInfo(OMMyQuestionListActivity.this, questionId);
    }
}
