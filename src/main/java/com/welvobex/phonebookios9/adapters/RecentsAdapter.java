/*
 * Binds recent-call entries to rows of a swipeable list and forwards taps on each row's info image
 * and delete button to one listener. Each row shows the name, or the number when there is no name,
 * with a call count, the phone type and the time since the latest call. Colour and icon come from
 * the first entry's call type. After layout, each bound row's measured widths set the list's left
 * swipe offset. changeMissedCall and changeAllCall replace the backing list and redraw.
 */
package com.welvobex.phonebookios9.adapters;

import android.content.Context;
import android.graphics.Color;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvobex.phonebookios9.R;
import com.welvobex.phonebookios9.configs.Var;
import com.welvobex.phonebookios9.models.ContactModel;
import com.welvobex.phonebookios9.models.RecentModel;
import com.welvobex.phonebookios9.utils.DateUtil;
import com.welvobex.phonebookios9.utils.SharedPreferencesUtil;
import com.welvobex.phonebookios9.widgets.listviews.SwipeListView;

import java.util.List;

public class RecentsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied, so getCount and getItem read the caller's list on every call
     * and edits to it show after notifyDataSetChanged.
     */
    private List<RecentModel> mListRecents;
    /**
     * Receives the left offset computed from each bound row's measured widths.
     */
    private SwipeListView mSwipeListView;
    private LayoutInflater mInflater;
    private boolean changeMissed = false;
    /**
     * May be null, and then both click handlers do nothing.
     */
    private IOnItemRightClickListener mListener = null;

    public RecentsAdapter(Context context, List<RecentModel> listRecents, SwipeListView swipeListView, IOnItemRightClickListener listener) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mListRecents = listRecents;
        this.mListener = listener;
        this.mSwipeListView = swipeListView;
    }

    @Override
    public int getCount() {
        return mListRecents.size();
    }

    @Override
    public RecentModel getItem(int position) {
        // A position past the end yields a fresh empty RecentModel instead of an
        // IndexOutOfBoundsException. Inside the range it returns the list element itself, so
        // changes made to it stay in the list.
        return mListRecents.size() > position ? mListRecents.get(position) : new RecentModel();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The click listeners below keep the position this view was bound for. A recycled view
        // gets fresh listeners on its next bind.
        ViewHolder holder;
        // The first bind of a row inflates the layout and stores its child views in a ViewHolder
        // tag, so later binds of a recycled row reuse the holder without looking views up again.
        if (convertView == null) {
            FrameLayout itemView = (FrameLayout) mInflater.inflate(R.layout.item_ltv_recents, parent, false);
            holder = ViewHolder.create(itemView);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RecentModel recentModel = getItem(position);
        holder.txvItemLtvRecentsTypephone.setText(recentModel.getTypePhone());
        int times = 0;
        String timesCall = "";
        // The count suffix appears only for two or more calls: three entries give "  (3)", and a
        // single entry gives an empty suffix.
        if (recentModel.getListTimeCall().size() > 1) {
            times = recentModel.getListTimeCall().size();
            timesCall = "  (" + times + ")";
        }
        // Only the first entry of the call list decides colour and icon: a missed call is red with
        // no icon, an outgoing one shows the ic_in_call icon, and any other type, or an empty list,
        // is black with no icon, so a recycled row shows nothing of what it showed before.
        if (recentModel.getListTimeCall().size() > 0 && recentModel.getListTimeCall().get(0).getCallType() == CallLog.Calls.MISSED_TYPE) {
            holder.txvItemLtvRecentsName.setTextColor(Color.RED);
            holder.imvItemLtvRecentsIncome.setImageDrawable(null);
        } else if (recentModel.getListTimeCall().size() > 0 && recentModel.getListTimeCall().get(0).getCallType() == CallLog.Calls.OUTGOING_TYPE) {
            holder.imvItemLtvRecentsIncome.setImageResource(R.drawable.ic_in_call);
            holder.txvItemLtvRecentsName.setTextColor(Color.BLACK);
        } else {
            holder.imvItemLtvRecentsIncome.setImageDrawable(null);
            holder.txvItemLtvRecentsName.setTextColor(Color.BLACK);
        }
        // A null or empty name falls back to the phone number, and either one gets the same count
        // suffix.
        if (recentModel.getName() == null || recentModel.getName().equalsIgnoreCase("")) {
            holder.txvItemLtvRecentsName.setText(recentModel.getPhoneNumber() + timesCall);
        } else {
            holder.txvItemLtvRecentsName.setText(recentModel.getName() + timesCall);
        }
        long currentTime = System.currentTimeMillis();
        if (recentModel.getListTimeCall().size() > 0) {
            // The first entry's call date must parse as a decimal long or parseLong throws; it is
            // treated as epoch milliseconds, since its difference from currentTimeMillis is what
            // DateUtil.toTimeAgo formats.
            long callDatetime = Long.parseLong(recentModel.getListTimeCall().get(0).getCallDate());
            holder.txvItemLtvRecentsTimes.setText(DateUtil.toTimeAgo(currentTime - callDatetime));
        }

        final ViewHolder finalViewHolder = holder;
        holder.rllItemLtvRecentsItemLeft.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Widths are read inside the layout callback because they are only measured once
                // the row has been laid out; the offset is the left panel's width minus the delete
                // button's, e.g. 1080 - 240 = 840 pixels.
                mSwipeListView.setOffsetLeft(
                        finalViewHolder.rllItemLtvRecentsItemLeft.getMeasuredWidth() - finalViewHolder.btnItemLtvRecentsDelete.getMeasuredWidth());
                // Removed after its first call, so listeners don't pile up with each bind. The
                // older name also serves phones before API 16.
                finalViewHolder.rllItemLtvRecentsItemLeft.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        holder.imvItemLtvRecentsInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Stores the tapped position in shared static state before the listener runs,
                    // so code that reads Var.sPos_ItemContact_Clicked from the callback sees this
                    // row.
                    Var.sPos_ItemContact_Clicked = position;
                    // Fetched again at tap time, so the item comes from the current list, which
                    // changeMissedCall or changeAllCall may have replaced since the bind.
                    RecentModel recentModel = getItem(position);
                    ContactModel mMyInfo = SharedPreferencesUtil.getMyInfo(mContext);
                    // When the row's number equals the user's stored number, the model is marked
                    // as the user's own and gets the stored avatar and name. Because getItem
                    // returns the list element, the change stays in the list.
                    if (recentModel.getPhoneNumber().equals(mMyInfo.getPhoneNumber())) {
                        recentModel.setMyInfo(true);
                        recentModel.setAvatarPath(mMyInfo.getAvatarPath());
                        recentModel.setName(mMyInfo.getName());
                    }
                    mListener.onInfoClicked(recentModel);
                }
            }
        });

        holder.btnItemLtvRecentsDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Passes the delete button itself and the bound position; removing the entry
                    // is up to the listener.
                    mListener.onRightClick(v, position);

                }
            }
        });

        return holder.rootView;
    }

    /**
     * Sets the missed flag, swaps in the given list by reference and redraws the rows;
     * changeAllCall below does the same with the flag cleared.
     */
    public void changeMissedCall(List<RecentModel> listRecentsMissed) {
        this.changeMissed = true;
        this.mListRecents = listRecentsMissed;
        this.notifyDataSetChanged();
    }

    public void changeAllCall(List<RecentModel> listRecentsAll) {
        this.changeMissed = false;
        this.mListRecents = listRecentsAll;
        this.notifyDataSetChanged();
    }

    /**
     * onRightClick comes from the delete button, and onInfoClicked from the info image after the
     * own-number substitution.
     */
    public interface IOnItemRightClickListener {

        public void onRightClick(View v, int position);

        public void onInfoClicked(RecentModel recentModel);

    }

    /**
     * Holds a row's child views, found once by id, so each rebind only sets values.
     */
    private static class ViewHolder {

        public final FrameLayout rootView;
        public final RelativeLayout rllItemLtvRecentsItemLeft;
        public final TextView txvItemLtvRecentsName;
        public final TextView txvItemLtvRecentsTypephone;
        public final ImageView imvItemLtvRecentsInfo;
        public final TextView txvItemLtvRecentsTimes;
        public final ImageView imvItemLtvRecentsIncome;
        public final View viwItemLtvRecentsDivider;
        public final RelativeLayout rllItemLtvRecentsItemRight;
        public final Button btnItemLtvRecentsDelete;

        private ViewHolder(FrameLayout rootView, RelativeLayout rllItemLtvRecentsItemLeft, TextView txvItemLtvRecentsName, TextView txvItemLtvRecentsTypephone,
                ImageView imvItemLtvRecentsInfo, TextView txvItemLtvRecentsTimes, ImageView imvItemLtvRecentsIncome, View viwItemLtvRecentsDivider,
                RelativeLayout rllItemLtvRecentsItemRight,
                Button btnItemLtvRecentsDelete) {
            this.rootView = rootView;
            this.rllItemLtvRecentsItemLeft = rllItemLtvRecentsItemLeft;
            this.txvItemLtvRecentsName = txvItemLtvRecentsName;
            this.txvItemLtvRecentsTypephone = txvItemLtvRecentsTypephone;
            this.imvItemLtvRecentsInfo = imvItemLtvRecentsInfo;
            this.txvItemLtvRecentsTimes = txvItemLtvRecentsTimes;
            this.imvItemLtvRecentsIncome = imvItemLtvRecentsIncome;
            this.viwItemLtvRecentsDivider = viwItemLtvRecentsDivider;
            this.rllItemLtvRecentsItemRight = rllItemLtvRecentsItemRight;
            this.btnItemLtvRecentsDelete = btnItemLtvRecentsDelete;
        }

        /**
         * Each id must resolve to a view of the cast type, or the cast throws ClassCastException.
         */
        public static ViewHolder create(FrameLayout rootView) {
            RelativeLayout rllItemLtvRecentsItemLeft =
                    (RelativeLayout) rootView.findViewById(R.id.rll_item_ltv_recents__item_left);
            TextView txvItemLtvRecentsName = (TextView) rootView.findViewById(R.id.txv_item_ltv_recents__name);
            TextView txvItemLtvRecentsTypephone =
                    (TextView) rootView.findViewById(R.id.txv_item_ltv_recents__typephone);
            ImageView imvItemLtvRecentsInfo =
                    (ImageView) rootView.findViewById(R.id.imv_item_ltv_recents__info);
            TextView txvItemLtvRecentsTimes = (TextView) rootView.findViewById(R.id.txv_item_ltv_recents__times);
            ImageView imvItemLtvRecentsIncome =
                    (ImageView) rootView.findViewById(R.id.imv_item_ltv_recents__income);
            View viwItemLtvRecentsDivider = rootView.findViewById(R.id.viw_item_ltv_recents__divider);
            RelativeLayout rllItemLtvRecentsItemRight =
                    (RelativeLayout) rootView.findViewById(R.id.rll_item_ltv_recents__item_right);
            Button btnItemLtvRecentsDelete = (Button) rootView.findViewById(R.id.btn_item_ltv_recents__delete);
            return new ViewHolder(rootView, rllItemLtvRecentsItemLeft, txvItemLtvRecentsName,
                    txvItemLtvRecentsTypephone, imvItemLtvRecentsInfo, txvItemLtvRecentsTimes,
                    imvItemLtvRecentsIncome, viwItemLtvRecentsDivider,
                    rllItemLtvRecentsItemRight, btnItemLtvRecentsDelete);
        }
    }
}
