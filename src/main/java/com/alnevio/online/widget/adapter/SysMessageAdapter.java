/*
 * Lists system messages in a ListView, one UserCardView row per Message2, showing its title,
 * content and time. Each bind sets a default icon as the avatar's background. It then starts an
 * async load of the URL in getReserved() through BitmapCacheManager, with a
 * SysMessageImageCallback that puts the result in the avatar's foreground.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alnevio.online.domain.Message2;
import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.ImageLoadCallback;
import com.alnevio.online.widget.UserCardView;

import java.util.List;

public class SysMessageAdapter extends BaseAdapter {
    Context context;
    private List items;
    BitmapCacheManager imageLoader;

    public SysMessageAdapter(Context context, List messages) {
        this.context = context;
        this.items = messages;
        this.imageLoader = BitmapCacheManager.getInstance();
    }

    public Message2 getItemAt(int index) {
        return (Message2) items.get(index);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is created on every call; for a recycled view it is replaced by the one stored
        // in that view's tag.
        SysMessageViewHolder holder = new SysMessageViewHolder(this);
        if (convertView == null) {
            UserCardView cardView = new UserCardView(this.context);
            convertView = cardView;
            holder.avatarView = cardView.getAvatarView();
            holder.nameView = cardView.getTitleView();
            holder.subtitleView = cardView.getSubtitleView();
            holder.timeView = cardView.getTimeView();
            holder.badgeView = cardView.getLikeIcon();
            convertView.setTag(holder);
        } else {
            holder = (SysMessageViewHolder) convertView.getTag();
        }

        Message2 message = getItemAt(position);
        holder.nameView.setText(message.getTitle());
        holder.subtitleView.setText(message.getContent());
        holder.timeView.setText(message.getShowTime());

        ImageView avatar = holder.avatarView;
        // Set as background, so the icon sits behind whatever image the callback puts on top.
        avatar.setBackgroundDrawable(imageLoader.loadDrawable(context, "sysmessage.png"));
        ImageLoadCallback callback = new SysMessageImageCallback(this, avatar);
        // Only the row's latest load may fill it, so an earlier message's late avatar is dropped.
        avatar.setTag(callback);
        imageLoader.loadImageAsync(message.getReserved(), callback);

        // The badge view is hidden on every row, including reused ones.
        holder.badgeView.setVisibility(View.GONE);
        return convertView;
    }

}
