/*
 * Feedback hub menu that routes each row to another screen through Navigator. The game, payment
 * and account rows open the question list with category 1, 2 or 3 and a localized title. Other
 * rows open the submit form or the user's own questions, and back closes this screen. initViews
 * must run in onCreate so every row has this activity as its click listener.
 */
package com.meltatec.sdk.ui.person;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.sdk.helper.Navigator;
import com.meltatec.sdk.ui.base.OMBaseActivity;

public class OMQuestionActivity extends OMBaseActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private LinearLayout feedbackGameLayout;
    private LinearLayout feedbackPayLayout;
    private LinearLayout feedbackAccountLayout;
    private LinearLayout submitQuestionLayout;
    private LinearLayout myQuestionLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_question"));
        initViews();
    }


    private void initViews() {
        feedbackGameLayout = findViewById(ResourcesUtil.getViewId(this, "feedback_game_layout"));
        feedbackPayLayout = findViewById(ResourcesUtil.getViewId(this, "feedback_pay_layout"));
        feedbackAccountLayout = findViewById(ResourcesUtil.getViewId(this, "feedback_account_layout"));
        backLayout = findViewById(ResourcesUtil.getViewId(this, "back_layout"));
        submitQuestionLayout = findViewById(ResourcesUtil.getViewId(this, "submit_question_layout"));
        myQuestionLayout = findViewById(ResourcesUtil.getViewId(this, "my_question_layout"));
        submitQuestionLayout.setOnClickListener(this);
        myQuestionLayout.setOnClickListener(this);
        feedbackGameLayout.setOnClickListener(this);
        feedbackPayLayout.setOnClickListener(this);
        feedbackAccountLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Category numbers map to rows as follows: game is 1, payment is 2 and account is 3. Each
        // is paired with its own localized title string.
        if(v.getId() == ResourcesUtil.getViewId(this, "feedback_game_layout")){
            Navigator.openQuestionList(OMQuestionActivity.this, 1,
                    StringUtils.getString(ResourcesUtil.getStringId(this, "m_feedback_game_question")));
        } else if(v.getId() == ResourcesUtil.getViewId(this, "feedback_pay_layout")){
            Navigator.openQuestionList(OMQuestionActivity.this, 2,
                    StringUtils.getString(ResourcesUtil.getStringId(this, "m_feedback_pay_question")));
        }
        // This starts a separate if chain. After a game or payment tap it is still evaluated, but
        // none of its ids match, so only one screen opens per tap.
        if(v.getId() == ResourcesUtil.getViewId(this, "feedback_account_layout")){
            Navigator.openQuestionList(OMQuestionActivity.this, 3,
                    StringUtils.getString(ResourcesUtil.getStringId(this, "m_feedback_account_question")));
        }else if (v.getId() == ResourcesUtil.getViewId(this, "back_layout")) {
            onBackPressed();
        }else if (v.getId() == ResourcesUtil.getViewId(this, "submit_question_layout")){
            Navigator.openSubmitQuestion(OMQuestionActivity.this);
        }else if (v.getId() == ResourcesUtil.getViewId(this, "my_question_layout")){
            Navigator.openMyQuestionList(OMQuestionActivity.this);
        }
    }


    @Override
    protected boolean isTranslucentWindow() {
        return true;
    }
}
