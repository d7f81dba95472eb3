/*
 * Backs a grid of friends to pick from. The constructor drops entries with a negative age and the
 * current user from the given list; getView then binds each remaining friend to a
 * PhotoThumbnailView cell with avatar, gender icon, name and a selection mark. The ids in
 * selectedIds decide which marks show; SelectClickListener toggles them on click, calls
 * notifyDataSetChanged and reports the list to the registered listener.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevio.online.manager.SdkState;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.listener.OnSelectedChangeListener;
import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.widget.PhotoThumbnailView;

import java.util.ArrayList;
import java.util.List;

public class FriendPickAdapter extends BaseAdapter {

    Context context;
    ArrayList friends;
    /**
     * Selected users' sdk ids as boxed Long values; public and changed in place by
     * SelectClickListener.
     */
    public ArrayList selectedIds = new ArrayList();
    BitmapCacheManager imageLoader;
    public boolean selectionChanged = false;
    /**
     * Listener told of each selection change; it may stay null, which SelectClickListener checks.
     */
    OnSelectedChangeListener friendsSource;

    public FriendPickAdapter(Context context, ArrayList friends) {

        this.context = context;
        // Entries to drop are collected first and removed after the scan, so removing does not
        // shift the indices the loop is still walking.
        List temp = new ArrayList();

        // leave out placeholder entries and the current user
        for (int i = 0; i < friends.size(); i++) {
            long key = ((UserInfo) friends.get(i)).getSdkUserId();
            if (((UserInfo) friends.get(i)).getAge() < 0) {
                temp.add(friends.get(i));
            } else if (key == SdkState.getInstance().getUserInfo().getSdkUserId()) {
                temp.add(friends.get(i));
            }

        }

        for (int i = 0; i < temp.size(); i++) {
            // Removes from the caller's own list, which is then kept as friends, so the caller
            // sees the filtered list too.
            friends.remove(temp.get(i));
        }

        this.friends = friends;
        this.imageLoader = BitmapCacheManager.getInstance();

    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        friendsSource = listener;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View cell = convertView;
        FriendPickHolder holder;
        if (cell == null) {
            PhotoThumbnailView photoThumbnailView = new PhotoThumbnailView(this.context);
            holder = new FriendPickHolder(this);
            holder.avatarView = photoThumbnailView.getImage();
            holder.nameView = photoThumbnailView.getTitleText();
            holder.genderView = photoThumbnailView.getOverlayImage();
            holder.selectedMark = photoThumbnailView.getSelectIcon();
            cell = photoThumbnailView;
            cell.setTag(holder);
        } else {
            holder = (FriendPickHolder) cell.getTag();
        }

        final UserInfo item = (UserInfo) friends.get(position);

        ImageView imageView = holder.avatarView;
        imageLoader.loadImageAsync(item.getHeadUrl(), new AvatarLoadCallback(this, imageView));

        // Sex 1 picks the woman icon; every other value picks the man icon.
        if (item.getSex() == 1) {
            holder.genderView.setBackgroundDrawable(imageLoader.loadDrawable(context, "woman.png"));

        } else {
            holder.genderView.setBackgroundDrawable(imageLoader.loadDrawable(context, "man.png"));

        }
        CharSequence name = item.getNickName();
        TextView nameView = holder.nameView;

        nameView.setText(name);

        final long userId = item.getSdkUserId();
        long selfId = SdkState.getInstance().getUserInfo().getSdkUserId();

        // The current user never shows a mark, even if its id is in selectedIds.
        if (selectedIds.contains(userId) && userId != selfId) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.INVISIBLE);
        }

        final ImageView selectedMark = holder.selectedMark;

        // A fresh listener per bind captures this row's id and mark view, replacing the one set
        // when the cell showed another friend.
        cell.setOnClickListener(new SelectClickListener(this, userId, selectedMark, selfId));

        // ItemLayoutListener sets the cell's height to its width after layout and then removes
        // itself.
        cell.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ItemLayoutListener(this, cell));

        return cell;
    }

}
