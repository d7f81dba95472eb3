/*
 * Builds a list row laid out from left to right: a square avatar frame, then a column with a bold
 * name, a badge row and a subtitle, then a trailing arrow image. The constructor creates every
 * child once with default images, and the getters hand the children to the caller, which fills in
 * text and images. The middle column has weight 1, so it takes whatever width the avatar and the
 * arrow leave.
 */
package com.alnevio.online.widget;

import android.view.ViewGroup;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.config.StoragePaths;
import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.DensityUtil;

/**
 * 区域1: 用户头像、用户昵称、其他信息<br>
 * 区域2: 右侧提示图片
 *
 */
public class GroupItemView extends LinearLayout {
    private ImageView avatar;
    private LinearLayout infoRow;
    private TextView nameView;

    private ImageView badgeIcon;
    private TextView badgeText;
    private ImageView arrowIcon; // 右侧图片 >
    private TextView subtitleView;

    public GroupItemView(Context context) {
        super(context);
        // Five dp of padding on the sides and two dp at the top and bottom of the row.
        int padding = DensityUtil.dpToPx(context, 5);
        int padding2 = DensityUtil.dpToPx(context, 2);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(padding, padding2, padding, padding2);

        // 区域1 头像
        {
            // The frame stacks a backing image view under the avatar; both fill the frame.
            FrameLayout parent = new FrameLayout(context);
            parent.setBackgroundColor(StoragePaths.backgroundColor);
            parent.setId(1);

            ImageView wrapper = new ImageView(context);
            wrapper.setBackgroundColor(-1);

            avatar = new ImageView(context);
            avatar.setId(1);
            // Placeholder shown until the caller sets a picture through getIconView.
            avatar.setImageBitmap(BitmapCacheManager.getInstance().loadResBitmap(context, "head_loading.png"));

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            parent.addView(wrapper, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            parent.addView(avatar, layoutParams);

            // A 60dp square, with the row's side padding as a gap before the name column.
            int avatarSize = DensityUtil.dpToPx(context, 60);
            LayoutParams layoutParams2 = new LayoutParams(avatarSize, avatarSize);
            layoutParams2.setMargins(0, 0, padding, 0);
            parent.setLayoutParams(layoutParams2);

            addView(parent);
        }

        // 区域2 用户名
        {
            LinearLayout nameLayout = new LinearLayout(context);
            nameLayout.setOrientation(VERTICAL);

            // Weight 1 lets this column take the width left between the avatar and the arrow.
            LayoutParams nameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0F);

            nameView = new TextView(context);
            nameView.setId(2);
            nameView.setTextColor(Color.BLACK);
            nameView.setSingleLine(true);
            nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // Narrows glyphs slightly; maxEms 7 caps the width, and a longer name is cut in the
            // middle with an ellipsis.
            nameView.setTextScaleX(0.96F);
            nameView.setMaxEms(7);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
            nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            nameLayout.addView(nameView);

            // Wrapper for the badge row, which sits under the name because the column is vertical.
            RelativeLayout rel = new RelativeLayout(context);
            rel.setId(789);
            RelativeLayout.LayoutParams relLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relLayout.addRule(RelativeLayout.BELOW, nameView.getId());

            infoRow = new LinearLayout(context);
            infoRow.setOrientation(HORIZONTAL);
            infoRow.setId(3);
            infoRow.setClickable(false);
            // Centers the badge icon and the badge text against each other.
            infoRow.setGravity(Gravity.CENTER);

            RelativeLayout.LayoutParams infoRowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            infoRowParams.addRule(RelativeLayout.CENTER_VERTICAL);
            {
                badgeIcon = new ImageView(context);
                LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                badgeText = new TextView(context);
                badgeText.setSingleLine();
                // Right-aligned, single-line white 9sp text next to the badge icon.
                badgeText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                badgeText.setTextColor(Color.WHITE);
                badgeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0F);
                LayoutParams params4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // A one-pixel gap between icon and text, given in pixels rather than dp.
                params4.leftMargin = 1;

                infoRow.addView(badgeIcon, params3);
                infoRow.addView(badgeText, params4);
            }

            rel.addView(infoRow, infoRowParams);
            nameLayout.addView(rel, relLayout);

            // One line of smaller text under the badge row, cut at the end with an ellipsis and
            // pushed down 2dp.
            subtitleView = new TextView(context);
            subtitleView.setTextColor(-7829368);
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
            subtitleView.setSingleLine(true);
            subtitleView.setEllipsize(TextUtils.TruncateAt.END);
            subtitleView.setPadding(0, DensityUtil.dpToPx(context, 2), 0, 0);
            nameLayout.addView(subtitleView);
            addView(nameLayout, nameParams);
        }

        // 区域3 > 小图标
        {
            // Default arrow image at its natural size; the caller can change it through
            // getArrowView.
            arrowIcon = new ImageView(context);
            arrowIcon.setImageDrawable(BitmapCacheManager.getInstance().loadDrawable(context, "circle_click_default.png"));
            addView(arrowIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Returns the avatar image view, not the frame around it.
     */
    public ImageView getIconView() {
        return avatar;
    }

    public LinearLayout getInfoRow() {
        return infoRow;
    }

    public TextView getNameView() {
        return nameView;
    }

    public ImageView getBadgeIcon() {
        return badgeIcon;
    }

    /**
     * Returns the badge's text view; getBadgeIcon returns the image beside it.
     */
    public TextView getBadgeView() {
        return badgeText;
    }

    public ImageView getArrowView() {
        return arrowIcon;
    }

    public TextView getSubtitleView() {
        return subtitleView;
    }
}
