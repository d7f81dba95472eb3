/*
 * Lists nearby users in FriendItemView rows, caching each row's child views in a NearbyViewHolder
 * tag. Each bind tags the avatar view with the user's head url before starting the async load, so
 * NearbyAvatarCallback can drop results for a row that has since been rebound; it then fills
 * distance, name, gender styling, age and signature.
 */
package com.alnevio.online.widget.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alnevio.online.domain.LBSUserInfo;
import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.widget.FriendItemView;

import java.util.ArrayList;

public class NearbyUserAdapter extends BaseAdapter {

    private ArrayList users;
    private Handler handler = new Handler();

    BitmapCacheManager imageLoader;

    Context context;
    private ProgressDialog progressDialog;

    public NearbyUserAdapter(Context context, ArrayList users) {
        this.users = users;
        this.context = context;
        this.imageLoader = BitmapCacheManager.getInstance();

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(StringResource.get("running"));
    }

    public LBSUserInfo getUserInfo(int position) {
        return (LBSUserInfo) users.get(position);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {

        return getUserInfo(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View cell = convertView;
        NearbyViewHolder holder;
        if (cell == null) {
            FriendItemView friendItemView = new FriendItemView(this.context);
            cell = friendItemView;
            holder = new NearbyViewHolder(this);
            holder.avatarView = friendItemView.getAvatar();
            holder.nameView = friendItemView.getNameText();
            holder.backgroundLayout = friendItemView.getInfoRow();
            holder.ageView = friendItemView.getInfoText();
            holder.genderIcon = friendItemView.getLevelIcon();
            holder.badgeView = friendItemView.getBadge();
            holder.distanceView = friendItemView.getTimeText();
            holder.loadingView = friendItemView.getAddButton();
            holder.signView = friendItemView.getMessageText();
            cell.setTag(holder);
        } else {
            holder = (NearbyViewHolder) cell.getTag();
        }

        ImageView imageView = holder.avatarView;
        // Position must be within users, and entries must be LBSUserInfo for the cast.
        LBSUserInfo item = (LBSUserInfo) getUserInfo(position);
        String requestUrl = item.getHeadUrl();

        // Set before the load starts, since NearbyAvatarCallback compares its url with this tag.
        imageView.setTag(requestUrl);

        // The row's add button is hidden on every bind.
        holder.loadingView.setVisibility(View.GONE);

        imageLoader.loadImageAsync(requestUrl, new NearbyAvatarCallback(this, imageView, requestUrl));

        // The raw distance is divided by 1000; for example, 1500 gives 1.5km.
        double distance = item.getDistance() / 1000.0;
        holder.distanceView.setText(distance + "km");

        // Tapping the avatar opens the same url in PictureFragment.
        holder.avatarView.setOnClickListener(new NearbyPictureClickListener(this, requestUrl));

        holder.nameView.setText(item.getNickName());

        // Only sex 1 and 0 restyle the row; any other value leaves the background and icon from
        // the row's previous use.
        if (item.getSex() == 1) {
            holder.backgroundLayout.setBackgroundDrawable(imageLoader.loadDrawable(context, "woman_bg.9.png"));
            holder.genderIcon.setImageDrawable(imageLoader.loadDrawable(context, "l_woman.png"));
        } else if (item.getSex() == 0) {
            holder.backgroundLayout.setBackgroundDrawable(imageLoader.loadDrawable(context, "man_bg.9.png"));
            holder.genderIcon.setImageDrawable(imageLoader.loadDrawable(context, "l_man.png"));
        }

        int age = item.getAge();
        // Negative ages show as 0; for example, -5 prints 0.
        if (age < 0) {
            age = 0;
        }

        holder.ageView.setText(age + "");

        String sign = item.getSign();

        // Only the literal text null is replaced by the no_sign string; any other value is shown
        // as is.
        if ("null".equals(sign)) {
            holder.signView.setText(StringResource.get("no_sign"));
        } else {
            holder.signView.setText(sign);
        }

        return cell;
    }

}
