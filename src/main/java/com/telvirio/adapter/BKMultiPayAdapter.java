/*
 * Adapter that lists payment options, each showing an icon and a currency-and-amount label, with a
 * single selection marked by enabling the row's root view. viewMap links each bound position to
 * its view so a click can update every row on screen, and selectedPosition is shared between
 * binding and clicking. On the first bind of position 0, that row becomes selected and the
 * highlight is applied 120 ms later.
 */
package com.telvirio.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvirio.protocol.bean.GetPayBean;
import com.telvirio.ui.util.ImageLoader;
import com.telvirio.ui.util.ResUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BKMultiPayAdapter extends BaseAdapter {
    /**
     * Maps each position to the row view bound to it, so highlightSelected can toggle every row
     * shown so far. A recycled view is kept only under its newest position.
     */
    private Map<Integer, View> viewMap = new HashMap<>();
    private List<GetPayBean.PayList> payList;
    private Context context;
    private OnPayClickListener clickListener;
    /**
     * -1 means nothing is selected; no position equals it, so every root bound through the later
     * path is disabled.
     */
    private int selectedPosition = -1;
    public BKMultiPayAdapter(Context context, List<GetPayBean.PayList> payList) {
        this.payList = payList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return payList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    /**
     * Stays true until position 0 is bound for the first time; after that the delayed-highlight
     * branch never runs again.
     */
    private boolean firstLoad = true;
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        PayViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(ResUtils.getLayoutId(context, "bk_item_pay_list"), null);
            holder = new PayViewHolder();
            holder.icon = view.findViewById(ResUtils.getViewId(context, "listv_pay_icon"));
            holder.amount = view.findViewById(ResUtils.getViewId(context, "listv_pay_amount"));
            holder.root = view.findViewById(ResUtils.getViewId(context, "listv_pay_root"));
            view.setTag(holder);
        } else {
            holder = (PayViewHolder) view.getTag();
        }
        // Drops this view's old entry before it is stored again, which keeps each view under one
        // key at most. For example, a view shown for position 0 and recycled for position 8 is
        // removed from key 0 and stored under 8.
        viewMap.values().remove(view);
        viewMap.put(position, view);
        ImageLoader.load(holder.icon, payList.get(position).getIcon());
        // Currency and money are joined by one space, for example "USD" and "4.99" give "USD
        // 4.99".
        holder.amount.setText(String.format("%s %s", payList.get(position).getCurrency(), payList.get(position).getMoney()));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored before highlighting, so the rebinds triggered by
                // notifyDataSetChanged reapply the same position.
                selectedPosition = position;
                highlightSelected(position);
                Log.e("BKMultiPayAdapter", "pos=" + selectedPosition);
                if (clickListener != null) {
                    clickListener.onPayItemClick(v, position, payList.get(position));
                }
            }
        });
        // This branch does not set the enabled state right away. The Handler posts to the thread
        // that runs getView, and by the time the 120 ms delay ends, rows bound in the meantime are
        // in viewMap and get their state set too.
        if (firstLoad&&position == 0){
            firstLoad = false;
            selectedPosition = position;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    highlightSelected(selectedPosition);
                }
            }, 120);

        }else {
            // Later binds reapply the current selection to this row, so a recycled view does not keep
            // a stale enabled state.
            holder.root.setEnabled(position == selectedPosition);
        }
        return view;
    }

    /**
     * Enables listv_pay_root only on the row at position and disables it on every other bound row.
     */
    private void highlightSelected(int position) {
        for (int i : viewMap.keySet()) {
            if (viewMap.get(i) != null) {
                ((PayViewHolder) viewMap.get(i).getTag()).root.setEnabled(i == position);
            }
        }
        // Makes the list rebind its visible rows; since firstLoad is already false by then, each
        // rebind takes the else branch and reapplies selectedPosition.
        notifyDataSetChanged();
    }

    public void setOnPayClickListener(OnPayClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnPayClickListener {
        void onPayItemClick(View view, int position, GetPayBean.PayList payInfo);
    }

    /**
     * Cached in the row's tag so binding skips repeated findViewById calls; root is the view whose
     * enabled state shows the selection.
     */
    public static class PayViewHolder {
        ImageView icon;
        TextView amount;
        View root;
    }
}
