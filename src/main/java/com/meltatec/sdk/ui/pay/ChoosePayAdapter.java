/*
 * Shows a payment chooser list: a header row with the order's purchase name and price, then one
 * icon row per pay item. Row 0 is always the header, so getItemCount, getItemViewType and
 * getPayItem all rely on the same one-position offset. Tapping an item's icon passes that item's
 * bean to the OnPayItemClickListener given to the constructor.
 */
package com.meltatec.sdk.ui.pay;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.bumptech.glide.Glide;
import com.meltatec.omgbase.utils.ClickUtils;
import com.meltatec.sdk.bean.OMOrderBean;
import com.meltatec.sdk.bean.OMPayItemBean;

import java.util.ArrayList;
import java.util.List;

public class ChoosePayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final OnPayItemClickListener listener;
    private final OMOrderBean orderBean;
    /**
     * Never null: it starts empty and is replaced only by a non-null list from the constructor,
     * which is kept by reference rather than copied.
     */
    private List<OMPayItemBean> payItems = new ArrayList<>();

    public ChoosePayAdapter(List<OMPayItemBean> payItems, OMOrderBean orderBean, OnPayItemClickListener l) {
        this.listener = l;
        this.orderBean = orderBean;
        if (payItems != null) {
            this.payItems = payItems;
        }
        // Counts the header as well, so two pay items announce three inserted rows starting at
        // position 0.
        notifyItemRangeInserted(0, this.payItems.size() + 1);
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty or null item list still yields a single header
        // row.
        return payItems.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChoosePayAdapter.ItemViewHolder) {
            OMPayItemBean itemBean = getPayItem(position);
            if (itemBean != null) {
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                Glide.with(itemHolder.iconView).load(itemBean.getIcon()).into(itemHolder.iconView);
                // The listener goes on the icon view, not the whole row, and is replaced on every
                // bind, so a recycled holder reports the bean for its current position.
                itemHolder.iconView.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
                    @Override
                    public void onDebouncingClick(View v) {
                        listener.onPayItemClick(itemBean);
                    }
                });
            }
        } else {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.infoView.setText(orderBean.getPurchaseName());
            // Currency first, then amount, joined by one space; currency USD and amount 0.99
            // display as USD 0.99.
            headerHolder.priceView.setText(String.format("%s %s", orderBean.getPayCurrency(), orderBean.getPayAmount()));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 333 is the header type that getItemViewType returns only for position 0; any other type
        // inflates a pay item row.
        if (viewType == 333) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(ResourcesUtil.getLayoutId(parent.getContext(), "m_layout_choose_pay_header"), parent
                            , false));
        } else {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(ResourcesUtil.getLayoutId(parent.getContext(), "m_item_choose_pay"), parent
                            , false));
        }
    }

    // position 0 is the header, so items are shifted by one
    private OMPayItemBean getPayItem(int position) {
        return payItems.get(position - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // All items share type 0, so item holders are recycled among themselves and never swapped
        // with the header holder.
        return position == 0 ? 333 : 0;
    }

    public interface OnPayItemClickListener {
        void onPayItemClick(OMPayItemBean itemBean);
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView infoView;
        private final AppCompatTextView priceView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            this.infoView = itemView.findViewById(ResourcesUtil.getViewId(itemView.getContext(), "tv_commodity_info"));
            this.priceView = itemView.findViewById(ResourcesUtil.getViewId(itemView.getContext(), "tv_commodity_price"));
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView iconView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Only the icon view is looked up, and it also serves as the row's click target.
            this.iconView = itemView.findViewById(ResourcesUtil.getViewId(itemView.getContext(), "btn_pay_action"));
        }
    }
}
