/*
 * Backs a list of saved accounts in which each row shows a user name and a delete icon. Rows reuse
 * views through a ViewHolder kept in the row's tag, and the delete icon's tag holds the row's
 * current position. Tapping the icon opens an XPopup confirm dialog. Its cancel callback removes
 * the entry from the list passed to the constructor, refreshes the list, then tells the listener.
 */
package com.obviza.ppsdk.db;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.obviza.ppsdk.listener.internal.OnItemDeleteListener;
import com.obviza.ppsdk.model.internal.UserInfo;
import com.obviza.ppsdk.utils.DensityUtil;
import com.obviza.sdk.LogUtil;
import com.obviza.ppsdk.utils.PPUtil;

import java.util.List;

public class PPAccountAdapter extends BaseAdapter {

    /**
     * A null list yields a count of 0, and getItem returns null.
     */
    private List<UserInfo> mUserInfos;

    private Context mContext;

    private OnItemDeleteListener mItemDeleteListener;

    public PPAccountAdapter(List<UserInfo> userInfos, Context context, OnItemDeleteListener itemDeleteListener) {
        this.mUserInfos = userInfos;
        this.mContext = context;
        this.mItemDeleteListener = itemDeleteListener;
    }

    @Override
    public int getCount() {
        return mUserInfos == null ? 0 : mUserInfos.size();
    }

    @Override
    public Object getItem(int position) {

        if (mUserInfos == null) {
            return null;
        }

        return mUserInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids shift after a deletion.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        //判断converView 是否为空
        ViewHolder holder = null;

        if (convertView == null) {
            // 第一次加载
            holder = new ViewHolder();
            // Layout and view ids are looked up by name at run time, so pp_lsv_account_item,
            // pp_account_item_tv and pp_account_item_delete must exist.
            convertView = LayoutInflater.from(mContext).inflate(PPUtil.findId(mContext, "pp_lsv_account_item", "layout"), parent, false);
            // 找相应的控件id
            holder.accountName = convertView.findViewById(PPUtil.findId(mContext, "pp_account_item_tv", "id"));
            holder.deleteIV = convertView.findViewById(PPUtil.findId(mContext, "pp_account_item_delete", "id"));

            convertView.setTag(holder);

            // Attached only when a row is first inflated, so a recycled row keeps the same
            // listener object.
            holder.deleteIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 取当前item的位置，复用的View位置会变化
                    final int itemPosition = (int) v.getTag();
                    new XPopup.Builder(mContext)
                            .isRequestFocus(false)
                            .maxWidth(DensityUtil.dp2px(mContext, 320))
                            .asConfirm("警告", "确定要删除该账号?",
                                    "删除", "我再想想",
                                    new OnConfirmListener() {
                                        // The confirm callback does nothing; the deletion is wired
                                        // to the cancel callback below.
                                        @Override
                                        public void onConfirm() {

                                        }
                                    }, new OnCancelListener() {
                                        @Override
                                        public void onCancel() {
                                            //执行删除

                                            // 获取userName
                                            UserInfo userInfo = mUserInfos.get(itemPosition);
                                            String userName = userInfo.getUserName();

                                            LogUtil.e("Delete user:"+ userName);

                                            // Removal happens before the listener call, so
                                            // itemPosition is the index the entry had before
                                            // removal, and later rows move up by one.
                                            mUserInfos.remove(itemPosition);
                                            // Refreshing makes every visible row run getView
                                            // again, which resets each delete icon's position tag.
                                            notifyDataSetChanged();

                                            // The listener may be null; the list still shrinks
                                            // without it.
                                            if (mItemDeleteListener != null) {
                                                mItemDeleteListener.onDelete(itemPosition, userName);
                                            }
                                        }
                                    }, false)
                            .show();
                }
            });

        } else {
            // A recycled row brings back its holder, whose views were found when the row was first
            // inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        // 记录当前item位置，供删除时使用
        holder.deleteIV.setTag(position);

        // 获取每一个item对应的java bean
        UserInfo userInfo = mUserInfos.get(position);
        // The name is set on every call because a recycled row may have shown another account.
        holder.accountName.setText(userInfo.getUserName());

        return convertView;
    }

    /**
     * Inner class holding the two views found once for each inflated row.
     */
    class ViewHolder {
        TextView accountName;
        ImageView deleteIV;
    }
}
