/*
 * Backs a grid of group members plus optional add and move button cells. setMembers fills the list
 * with placeholder users built from member ids and appends buttons depending on whether the
 * current user is the group host; updateUser then swaps each placeholder for the loaded user and
 * redraws its visible cell. The kind of each cell is read from the user's age: addButtonAge,
 * moveButtonAge and placeholderAge are negative markers that getView turns into buttons or a
 * loading head. setGroupInfo must be called before setMembers, which reads the host id and member
 * limit from it.
 */
package com.alnevio.online.widget.adapter;

import ZXIN.GroupInfo;

import android.app.Activity;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.manager.SdkState;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.widget.FriendCardView;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {

    private final String MAN = "man.png";
    private final String WOMAN = "woman.png";
    private final String HEAD_LOADING = "head_loading.png";

    public static String FRIEND_USER_ID_EXTRA = "frienduserId";

    /**
     * Marker ages that getView compares against each item's age; a real user whose age equals one
     * of these values would be drawn as that button or placeholder.
     */
    int addButtonAge = -100;
    int moveButtonAge = -110;
    private int placeholderAge = -90;

    /**
     * The image views last given the add and move button drawables; getView clears them when such
     * a view is rebound to a member.
     */
    View addButtonView;
    View moveButtonView;
    Activity activity;
    ArrayList items = new ArrayList();
    BitmapCacheManager imageLoader;
    private StateListDrawable addButtonDrawable;
    private StateListDrawable moveButtonDrawable;
    private GridView gridView;
    private List members;
    private UserInfo addUser;
    private UserInfo moveUser;
    /**
     * Count of updateUser calls since the last setMembers, nulls included.
     */
    private int loadedCount;
    public long groupId;
    long lastTimestamp;
    GroupInfo groupInfo;

    public GroupMemberAdapter(Activity activity, GridView gridView, long groupId) {
        this.gridView = gridView;
        this.groupId = groupId;

        addUser = new UserInfo();
        addUser.setAge(addButtonAge);

        moveUser = new UserInfo();
        moveUser.setAge(moveButtonAge);

        this.activity = activity;

        imageLoader = BitmapCacheManager.getInstance();

        addButtonDrawable = imageLoader.createStateDrawable(activity, "audio_addbtn_normal.png",
                "audio_addbtn_press.png");

        moveButtonDrawable = imageLoader.createStateDrawable(activity, "move_default.png", "move_pressed.png");

    }

    /**
     * Redraws one cell in place without notifying the adapter. Positions above the first visible
     * row or past the last child are skipped; for example, first visible 8 and position 10 give
     * child index 2.
     */
    private void refreshItemView(int position) {
        int firstVisible = gridView.getFirstVisiblePosition();
        if (position < firstVisible) {
            return;
        }
        int childIndex = position - firstVisible;
        if (childIndex >= gridView.getChildCount()) {
            return;
        }

        FriendCardView cell = (FriendCardView) gridView.getChildAt(childIndex);

        UserInfo item = getUser(position);

        ImageView imgView = cell.getCoverImage();

        RelativeLayout layout = cell.getOverlayLayout();
        // Member cells show the name overlay, which getView hides for button and placeholder
        // cells.
        layout.setVisibility(View.VISIBLE);
        imageLoader.loadImageAsync(item.getHeadUrl(), new AvatarLoadCallback2(this, imgView));

        if (item.getSex() == 1) {
            cell.getThumbImage().setImageDrawable(imageLoader.loadDrawable(activity, WOMAN));
        } else {
            cell.getThumbImage().setImageDrawable(imageLoader.loadDrawable(activity, MAN));
        }
        CharSequence name = item.getNickName();
        TextView nameView = cell.getTitleText();
        nameView.setText(name);
    }

    public UserInfo getUser(int position) {
        return (UserInfo) items.get(position);
    }

    public void clearUpdatedUser() {
        updateUser(null);
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    /**
     * Every call counts toward loadedCount, but a null user returns before the full-list check, so
     * the notify fires only when a non-null update brings the count to members.size().
     */
    public void updateUser(UserInfo user) {
        loadedCount++;

        if (user == null) {
            return;
        }

        Long id = user.getSdkUserId();

        // Replaces the first item with the same sdk id and redraws its cell; an unknown id changes
        // nothing but is still counted.
        for (int i = 0; i < items.size(); i++) {
            Long key = ((UserInfo) items.get(i)).getSdkUserId();
            if (id.equals(key)) {
                items.set(i, user);
                refreshItemView(i);
                break;
            }
        }
        if (loadedCount == members.size()) {
            this.notifyDataSetChanged();
        }

    }

    /**
     * Resets the count and rebuilds items as one placeholder per member id, each with empty name
     * and url, sex 1 and placeholderAge.
     */
    public void setMembers(List members) {
        this.members = members;

        loadedCount = 0;
        items.clear();
        for (int i = 0; i < members.size(); i++) {
            UserInfo item = new UserInfo();

            // Each member entry must be a Long.
            Long sdkuserId = (Long) members.get(i);
            item.setSdkUserId(sdkuserId);
            item.setNickName("");
            item.setSex(1);
            item.setHeadUrl("");
            item.setAge(placeholderAge);

            items.add(item);
        }

        this.notifyDataSetChanged();

        String hostId = String.valueOf(groupInfo.grpHostId);
        String selfId = SdkState.getInstance().getUserInfo().getSdkUserId() + "";

        // the group host may add members and move them; other members may only add
        if (String.valueOf(hostId).equals(selfId)) {
            // For the host with a limit of 5: 3 members get add and move, 5 get move only, 1 gets
            // add only; 0 members or more than the limit get no button.
            if (items.size() < groupInfo.grpMemsLimit && items.size() > 1) {
                items.add(addUser);
                items.add(moveUser);
            } else if (items.size() == groupInfo.grpMemsLimit) {
                items.add(moveUser);
            } else if (items.size() == 1) {
                items.add(addUser);
            }
        } else {
            if (!String.valueOf(hostId).equals(selfId)) {
                // With a limit of 5, 4 members get the add cell and 5 members get none.
                if (items.size() < groupInfo.grpMemsLimit) {
                    items.add(addUser);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View cell = convertView;
        ChatItemHolder holder;

        if (cell == null) {
            FriendCardView friendCardView = new FriendCardView(activity);
            holder = new ChatItemHolder(this);
            holder.hintLayout = friendCardView.getOverlayLayout();
            holder.leftAvatar = friendCardView.getCoverImage();
            holder.hintText = friendCardView.getTitleText();
            holder.rightAvatar = friendCardView.getBadgeImage();
            holder.picView = friendCardView.getThumbImage();
            friendCardView.setTag(holder);
            cell = friendCardView;
        } else {
            holder = (ChatItemHolder) cell.getTag();
        }

        UserInfo item = getUser(position);

        long userId = item.getSdkUserId();
        // The age field selects the cell kind, as set in setMembers.
        int resId = item.getAge();

        ImageView imgView = holder.leftAvatar;

        if (resId == addButtonAge || resId == moveButtonAge) {
            if (resId == addButtonAge) {
                // The button's image view is remembered so a later rebind of the same view can
                // tell it was a button.
                imgView.setImageDrawable(addButtonDrawable);
                addButtonView = imgView;
            } else if (resId == moveButtonAge) {
                imgView.setImageDrawable(moveButtonDrawable);
                moveButtonView = imgView;
            }

            RelativeLayout layout = holder.hintLayout;
            layout.setVisibility(View.GONE);

        } else if (resId == placeholderAge) {
            // Placeholders show the loading head until updateUser supplies the real user.
            imgView.setImageBitmap(imageLoader.loadResBitmap(activity, HEAD_LOADING));
            RelativeLayout layout = holder.hintLayout;
            layout.setVisibility(View.GONE);
        } else {
            RelativeLayout layout = holder.hintLayout;
            layout.setVisibility(View.VISIBLE);

            // A cell that was a button before is a member now, so its head may load into it.
            if (addButtonView == imgView) {
                addButtonView = null;
            }
            if (moveButtonView == imgView) {
                moveButtonView = null;
            }
            // Only member cells start an async head load, through HeadImageCallback.
            imageLoader.loadImageAsync(item.getHeadUrl(), new HeadImageCallback(this, imgView));
        }

        // Runs for every kind of cell; placeholders have sex 1 and so get the woman icon.
        if (item.getSex() == 1) {
            holder.picView.setImageDrawable(imageLoader.loadDrawable(activity, WOMAN));
        } else {
            holder.picView.setImageDrawable(imageLoader.loadDrawable(activity, MAN));
        }
        CharSequence name = item.getNickName();
        TextView nameView = holder.hintText;
        nameView.setText(name);

        cell.getViewTreeObserver().addOnGlobalLayoutListener(new ImageSizeLayoutListener(this, cell));

        // The click listener receives the age marker as well as the sdk id.
        holder.leftAvatar.setOnClickListener(new MemberClickListener(this, resId, userId));

        return cell;
    }

}
