/*
 * Shows nearby users as 45 dp square avatar cells. Each new cell is a FrameLayout with a cover
 * background, the avatar image filling it, and a top overlay image added last so it draws above
 * the avatar; the avatar view is kept as the cell's tag so recycled cells can reach it. getView
 * starts an async avatar load through LbsAvatarCallback on every bind.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alnevio.online.domain.LBSUserInfo;
import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.DensityUtil;

import java.util.ArrayList;

public class LbsUserAdapter extends BaseAdapter {

    private ArrayList lbsUsers;
    BitmapCacheManager imageLoader;

    Context context;

    public LbsUserAdapter(ArrayList users, Context context) {
        this.lbsUsers = users;
        this.context = context;
        this.imageLoader = BitmapCacheManager.getInstance();
    }

    public LBSUserInfo getUserInfo(int position) {
        return (LBSUserInfo) lbsUsers.get(position);
    }

    @Override
    public int getCount() {
        return lbsUsers.size();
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

        ImageView onlyImageView;
        if (cell == null) {
            FrameLayout backgroundLayout = new FrameLayout(context);
            // Background and overlay drawables are set once, when the cell is built, and kept
            // across reuse.
            backgroundLayout.setBackgroundDrawable(BitmapCacheManager.getInstance().loadDrawable(context,
                    "head_cover.9.png"));

            backgroundLayout.setId(1);

            ImageView topImageView = new ImageView(context);
            topImageView.setBackgroundDrawable(BitmapCacheManager.getInstance().loadDrawable(context,
                    "head_top.9.png"));
            int width = ViewGroup.LayoutParams.FILL_PARENT;
            int height = ViewGroup.LayoutParams.FILL_PARENT;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            onlyImageView = new ImageView(context);
            // Added before the overlay; FrameLayout draws later children on top.
            backgroundLayout.addView(onlyImageView, params);

            backgroundLayout.addView(topImageView, ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);

            cell = backgroundLayout;

            // The tag holds the avatar ImageView itself, not a holder object.
            cell.setTag(onlyImageView);
        } else {

            onlyImageView = (ImageView) cell.getTag();

        }

        LBSUserInfo userInfo = (LBSUserInfo) getUserInfo(position);

        ImageView imageView = onlyImageView;

        imageLoader.loadImageAsync(userInfo.getHeadUrl(), new LbsAvatarCallback(this, imageView));

        // Converts 45 dp to pixels for the current screen; the cell is set to that size in both
        // directions on every bind.
        int picSize = DensityUtil.dpToPx(context, 45);

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(picSize, picSize);
        cell.setLayoutParams(params);

        return cell;
    }

}
