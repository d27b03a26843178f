/*
 * Lists the user's submitted questions with a title and a localized status label, and reports a
 * tap with the question id. Each bind maps the numeric status to a string resource looked up by
 * name, then installs a click listener that forwards the bound entry's id. The holder resolves its
 * two text views once so that binding only sets text.
 */
package com.meltatec.sdk.ui.person;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.sdk.bean.OMMyQuestionListBean;

import java.util.List;

public class MyQuestionAdapter extends RecyclerView.Adapter<MyQuestionAdapter.MyQuestionViewHolder> {
    /**
     * Held by reference and read live by getItemCount and every bind; it must not be null.
     */
    private List<OMMyQuestionListBean.DataBean> questions;
    /**
     * May be null; taps then do nothing.
     */
    private OnQuestionClickListener listener;

    public interface OnQuestionClickListener {
        void onQuestionClick(int id);
    }

    public MyQuestionAdapter(List<OMMyQuestionListBean.DataBean> questions, OnQuestionClickListener listener) {
        this.questions = questions;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    public MyQuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                ResourcesUtil.getLayoutId(
                        parent.getContext(),
                        "m_view_my_question_list_item"
                ), parent, false
        );
        return new MyQuestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyQuestionViewHolder holder, int position) {
        OMMyQuestionListBean.DataBean dataBean = questions.get(position);
        holder.setTitle(dataBean.getTitle());
        // Status 0 shows the open label and 1 shows the end label; any other value, such as 2 or
        // -1, shows the processed label.
        if (dataBean.getStatus() == 0) {
            // The string id is resolved by name against the row's context, then turned into text
            // through StringUtils.
            holder.setStatus(StringUtils.getString(
                    ResourcesUtil.getStringId(holder.itemView.getContext(), "m_my_question_status_open")
            ));
        } else if (dataBean.getStatus() == 1) {
            holder.setStatus(StringUtils.getString(
                    ResourcesUtil.getStringId(holder.itemView.getContext(), "m_my_question_status_end")
            ));
        } else {
            holder.setStatus(StringUtils.getString(
                    ResourcesUtil.getStringId(holder.itemView.getContext(), "m_my_question_status_processed")
            ));
        }
        // Replaced on every bind so a recycled row reports the id of its current entry, captured
        // from this bind's dataBean.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onQuestionClick(dataBean.getId());
                }
            }
        });
    }

    /**
     * Both text views are looked up by name once, at construction.
     */
    public static class MyQuestionViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView statusView;

        public MyQuestionViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(
                    ResourcesUtil.getViewId(
                            itemView.getContext(),
                            "question_title"
                    )
            );
            statusView = itemView.findViewById(
                    ResourcesUtil.getViewId(itemView.getContext(), "question_status")
            );
        }

        public void setStatus(String status) {
            statusView.setText(status);
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }
    }
}
