/*
 * Shows FAQ titles in a RecyclerView and reports each tap to a listener with the entry's web URL
 * and title. Rows use a layout resolved by name, and every bind sets the title and replaces the
 * row's click listener.
 */
package com.meltatec.sdk.ui.person;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.sdk.bean.OMFaqListBean;

import java.util.List;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder> {
    /**
     * Held by reference, so later changes to the caller's list show after the adapter is notified;
     * it must not be null.
     */
    private List<OMFaqListBean.DataBean> faqs;
    /**
     * May be null; taps are then ignored.
     */
    private OnFaqClickListener listener;

    /**
     * Receives the tapped entry's web_url and title.
     */
    public interface OnFaqClickListener {
        void onFaqClick(String url, String title);
    }

    public FaqAdapter(List<OMFaqListBean.DataBean> faqs, OnFaqClickListener listener) {
        this.faqs = faqs;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return faqs.size();
    }

    @Override
    public FaqViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                ResourcesUtil.getLayoutId(
                        parent.getContext(),
                        "m_question_list_item"
                ), parent, false
        );
        return new FaqViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FaqViewHolder holder, int position) {
        OMFaqListBean.DataBean dataBean = faqs.get(position);
        holder.setTitle(dataBean.getTitle());
        // The listener captures this bind's dataBean, so a tap reports the entry the row was last
        // bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFaqClick(
                            dataBean.getWeb_url(), dataBean.getTitle()
                    );
                }
            }
        });
    }

    public static class FaqViewHolder extends RecyclerView.ViewHolder {
        /**
         * Found once by the name question_title when the holder is built.
         */
        TextView titleView;

        public FaqViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(
                    ResourcesUtil.getViewId(
                            itemView.getContext(),
                            "question_title"
                    )
            );
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }

    }
}
