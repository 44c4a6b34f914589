/*
 * ListView adapter that shows login history rows, each with a user name and a last-login label
 * followed by the formatted time. A click hands the row's position and LoginHistoryBean to an
 * optional listener. Layouts, views and strings are looked up by resource name at run time through
 * ResUtils and getIdentifier.
 */
package com.telvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvirio.assistlib.utils.TimeUtils;
import com.telvirio.ui.util.ResUtils;
import com.telvirio.protocol.bean.LoginHistoryBean;

import java.util.List;

public class BKMultiAccountAdapter extends BaseAdapter {
    /**
     * Kept by reference, not copied; getCount reads its size on every call, so changes to the list
     * must be followed by notifyDataSetChanged.
     */
    private List<LoginHistoryBean> loginHistory;
    private Context context;
    private OnAccountClickListener clickListener;


    public BKMultiAccountAdapter(Context context, List<LoginHistoryBean> loginHistory) {
        this.loginHistory = loginHistory;
        this.context = context;
    }

    @Override
    public int getCount() {
        return loginHistory.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the bean; callers get the LoginHistoryBean through the
        // click listener instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        AccountViewHolder holder;
        // Inflates and looks up the two TextViews once per new view; a recycled view reuses the
        // holder kept in its tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(ResUtils.getLayoutId(context, "bk_item_account_list"), null);
            holder = new AccountViewHolder();
            holder.nameView = view.findViewById(ResUtils.getViewId(context, "listv_multi_account"));
            holder.timeView = view.findViewById(ResUtils.getViewId(context, "listv_multi_time"));
            view.setTag(holder);
        } else {
            holder = (AccountViewHolder) view.getTag();
        }
        // Both texts are set on every bind, because a recycled view may still show another row's
        // data.
        holder.nameView.setText(loginHistory.get(position).getUserName());
        holder.timeView.setText(formatLoginTime(loginHistory.get(position).getLoginTime()));
        // A new listener is attached on each bind and captures this position; clickListener is
        // read at click time, so a listener set later still receives clicks.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, position, loginHistory.get(position));
                }
            }
        });
        return view;
    }

    public void setOnAccountClickListener(OnAccountClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnAccountClickListener {
        void onItemClick(View view, int position, LoginHistoryBean loginHistoryBean);
    }

    public static class AccountViewHolder {
        TextView nameView;
        TextView timeView;
    }

    /**
     * If the key is missing, getIdentifier returns 0 and getString then throws
     * Resources.NotFoundException.
     */
    private String getLocalizedString(String key) {
        return context.getResources().getString(context.getResources().getIdentifier(key, "string", context.getPackageName()));
    }

    private String formatLoginTime(long loginTime) {
        // The label and the formatted time are joined with no separator added here, so any spacing
        // must come from the string resource.
        return getLocalizedString("bk_lastest_login") + TimeUtils.formatTime(context, loginTime);
    }
}
