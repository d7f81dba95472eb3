/*
 * Builds every screen's view tree in code: a vertical column with an optional title bar, then a
 * frame holding the subclass's createContentView result with an optional loading overlay on top.
 * The flags set by setShowTitleBar and setShowLoading are read only inside buildView, so
 * subclasses must set them before onCreateView, typically in onCreate. The title and loading
 * helpers check whether their views were built and silently do nothing otherwise. A non-blank page
 * name, set by setPageName or setTitle2, drives the start and end page calls in onResume and
 * onPause.
 */
package com.alnevio.online.fragment;

import android.view.Gravity;
import android.util.TypedValue;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnevio.online.config.StoragePaths;
import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.utils.StringUtils;
import com.alnevio.online.utils.UmengStats;

public abstract class BaseViewFragment extends BaseFragment {
    protected ImageView backIcon;
    protected LinearLayout backButtonLayout;
    protected LinearLayout contentLayout;
    /**
     * One listener instance serves both the back button area and the game button.
     */
    private View.OnClickListener clickListener = new BaseViewClickListener(this);
    protected LinearLayout loadingLayout;
    private String pageName;
    private boolean showLoading = false;
    boolean showTitleBar = false;
    protected LinearLayout titleBar;
    protected TextView titleActionText;
    protected ImageView titleGameButton;
    protected LinearLayout titleLeftLayout;
    protected LinearLayout titleRightLayout;
    protected ImageView titleSecondIcon;
    private TextView titleText;
    private String title = "";

    protected abstract View createContentView();

    /**
     * The inflater, container and saved state are not used; every view is created against the
     * cached host activity, which BaseFragment.onCreate must already have set.
     */
    public ViewGroup buildView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        this.contentLayout = new LinearLayout(this.activity);
        this.contentLayout.setId(32896);
        this.contentLayout.setBackgroundColor(StoragePaths.backgroundColor);
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        this.contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The left part takes all spare width through weight 1 and holds the back icon and the
        // title text in one clickable row. The right part wraps its content and holds the game
        // button, then a hidden second icon and a hidden action text that subclasses can reveal.
        if (this.showTitleBar) {
            this.titleBar = new LinearLayout(this.activity);
            this.titleBar.setBackgroundDrawable(this.resourceHelper.loadDrawable(this.activity, "home_title_bg.png"));
            this.contentLayout.addView(this.titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            this.titleLeftLayout = new LinearLayout(this.activity);
            this.titleBar.addView(this.titleLeftLayout, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            this.backButtonLayout = new LinearLayout(this.activity);
            this.backButtonLayout.setOnClickListener(this.clickListener);
            this.backButtonLayout.setBackgroundDrawable(this.resourceHelper.createStateDrawable(this.activity, "", "home_title_btn_pressed.png"));
            this.backButtonLayout.setGravity(Gravity.CENTER_VERTICAL);
            this.titleLeftLayout.addView(this.backButtonLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.backIcon = new ImageView(this.activity);
            this.backIcon.setImageDrawable(this.resourceHelper.loadDrawable(this.activity, "home_title_back.png"));
            this.backButtonLayout.addView(this.backIcon);
            this.titleText = new TextView(this.activity);
            this.titleText.setId(android.R.id.text1);
            // The title is one line, at most about ten ems wide, cut in the middle when longer,
            // with 8 dp of right padding.
            this.titleText.setMaxEms(10);
            this.titleText.setTextColor(Color.WHITE);
            this.titleText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            this.titleText.setSingleLine(true);
            this.titleText.setTypeface(Typeface.defaultFromStyle(1));
            this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19.0f);
            this.titleText.setGravity(Gravity.CENTER);
            this.titleText.setPadding(0, 0, DensityUtil.dpToPx(this.activity, 8), 0);
            this.backButtonLayout.addView(this.titleText);
            this.titleRightLayout = new LinearLayout(this.activity);
            this.titleRightLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Keeps the right-hand buttons 10 dp from the edge of the bar.
            lp.rightMargin = DensityUtil.dpToPx(this.activity, 10);
            this.titleBar.addView(this.titleRightLayout, lp);
            this.titleGameButton = new ImageView(this.activity);
            this.titleGameButton.setBackgroundDrawable(this.resourceHelper.createStateDrawable(this.activity, "", "home_title_btn_pressed.png"));
            this.titleGameButton.setImageDrawable(this.resourceHelper.loadDrawable(this.activity, "title_back_game.png"));
            this.titleGameButton.setOnClickListener(this.clickListener);
            this.titleRightLayout.addView(this.titleGameButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            this.titleSecondIcon = new ImageView(this.activity);
            // Hidden by default; subclasses show it and set its image themselves.
            this.titleSecondIcon.setVisibility(View.GONE);
            this.titleSecondIcon.setBackgroundDrawable(this.resourceHelper.createStateDrawable(this.activity, "", "home_title_btn_pressed.png"));
            this.titleRightLayout.addView(this.titleSecondIcon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            this.titleActionText = new TextView(this.activity);
            this.titleActionText.setVisibility(View.GONE);
            this.titleActionText.setTextColor(Color.WHITE);
            this.titleActionText.setGravity(Gravity.CENTER_VERTICAL);
            this.titleActionText.setBackgroundDrawable(this.resourceHelper.createStateDrawable(this.activity, "", "home_title_btn_pressed.png"));
            this.titleActionText.setPadding(DensityUtil.dpToPx(this.activity, 10), DensityUtil.dpToPx(this.activity, 5), DensityUtil.dpToPx(this.activity, 10), DensityUtil.dpToPx(this.activity, 5));
            this.titleRightLayout.addView(this.titleActionText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Content goes into a FrameLayout so that the loading overlay, added after it, is drawn on
        // top of the content.
        FrameLayout frameLayout = new FrameLayout(this.activity);
        this.contentLayout.addView(frameLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View createContentView = createContentView();
        if (createContentView != null) {
            // Content without layout params is stretched to fill the frame. Content that brings
            // its own params keeps them, which is how FeedBackFragment gets its 10 dp margins.
            if (createContentView.getLayoutParams() == null) {
                frameLayout.addView(createContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                frameLayout.addView(createContentView);
            }
        }
        if (this.showLoading) {
            // Semi-transparent overlay with a spinner that blocks clicks while loading
            this.loadingLayout = new LinearLayout(this.activity);
            this.loadingLayout.setBackgroundColor(Color.argb(100, 0, 0, 0));
            this.loadingLayout.setClickable(true);
            this.loadingLayout.setGravity(Gravity.CENTER);
            // Starts hidden; only the show and hide helpers change its visibility.
            this.loadingLayout.setVisibility(View.GONE);
            ProgressBar progressBar = new ProgressBar(this.activity);
            this.loadingLayout.addView(progressBar);
            frameLayout.addView(this.loadingLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return this.contentLayout;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Goes through BaseFragment.post, so the work is dropped once the host is destroyed. Nothing
     * happens if the overlay was never built.
     */
    public void hideLoading() {
        if (this.loadingLayout != null) {
            post(new BaseViewUpdateRunnable(this));
        }
    }

    protected void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
    }

    /**
     * The shown title changes only when the title bar exists, but the page name is overwritten in
     * every case, so stats still use the given title on screens without a bar.
     */
    public void setTitle2(String title) {
        if (this.titleText != null) {
            this.title = title;
            this.titleText.setVisibility(View.VISIBLE);
            this.titleText.setText(this.title);
        }
        this.pageName = title;
    }


    public void showLoading() {
        if (this.loadingLayout != null) {
            post(new ViewEnableRunnable(this));
        }
    }

    /**
     * Same guards as showLoading, with the wanted visibility passed to the runnable.
     */
    public void setLoadingVisible(boolean show) {
        if (this.loadingLayout != null) {
            post(new ShowViewRunnable(this, show));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes only from buildView; no XML is inflated.
        return buildView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A blank page name skips the end call, just as onResume skips the start call, so the two
        // stay paired.
        if (!StringUtils.isBlank(this.pageName)) {
            UmengStats.endPage(this.pageName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!StringUtils.isBlank(this.pageName)) {
            UmengStats.startPage(this.pageName);
        }
    }
}
