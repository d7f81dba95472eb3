/*
 * Feedback screen: an edit box of at most 140 characters above a commit button, shown under the
 * base title bar. Each text change is written to the preference store under "feedback", and
 * onActivityCreated puts that saved draft back into the box, so unsent text outlasts the screen.
 * onCreate turns the title bar on and gets the preference store and its editor before buildView
 * and onTextChanged need them. Submitting is handed to FeedBackSubmitListener.
 */
package com.alnevio.online.fragment;

import android.util.TypedValue;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.utils.PrefsEditor;
import com.alnevio.online.utils.PreferenceUtils;
import com.alnevio.online.utils.SensitiveWordFilter;
import com.alnevio.online.utils.StringResource;

public class FeedBackFragment extends BaseViewFragment implements TextWatcher {
    private Button commitButton;
    SensitiveWordFilter configManager;
    EditText feedbackEdit;
    FeedBackSubmitThread feedbackController;
    ProgressDialog progressDialog;
    PreferenceUtils preferenceStore;
    private PrefsEditor preferenceEditor;

    @Override
    protected View createContentView() {
        RelativeLayout relativeLayout = new RelativeLayout(this.activity);
        relativeLayout.setBackgroundDrawable(this.resourceHelper.loadDrawable(this.activity, "feedbackedit_bg.9.png"));
        relativeLayout.setClickable(false);
        // FrameLayout params with 10 dp margins on every side; buildView keeps params that a
        // content view brings, so the margins take effect.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        int dp10 = DensityUtil.dpToPx(this.activity, 10);
        layoutParams.setMargins(dp10, dp10, dp10, dp10);
        relativeLayout.setLayoutParams(layoutParams);
        // dp13 holds 14 dp, used as the horizontal padding; the vertical padding is 10 dp.
        int dp13 = DensityUtil.dpToPx(this.activity, 14);
        relativeLayout.setPadding(dp13, dp10, dp13, dp10);

        this.commitButton = new Button(this.activity);
        this.commitButton.setText(StringResource.get("commit"));
        // The button needs an id so the edit box can be placed above it with RelativeLayout.ABOVE.
        this.commitButton.setId(1);
        this.commitButton.setTextColor(Color.WHITE);
        this.commitButton.setClickable(true);
        this.commitButton.setBackgroundDrawable(this.resourceHelper.createStateDrawable(this.activity, "userinfodialog_send.png", "userinfodialog_send_pressed.png"));
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the button in the bottom-right corner.
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.feedbackEdit = new EditText(this.activity);
        this.feedbackEdit.setHint(StringResource.get("feededitinfo"));
        this.feedbackEdit.setPadding(0, 0, 0, 0);
        this.feedbackEdit.setId(android.R.id.edit);
        this.feedbackEdit.setGravity(Gravity.TOP | Gravity.LEFT);
        this.feedbackEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        this.feedbackEdit.setTextColor(Color.BLACK);
        this.feedbackEdit.setHintTextColor(Color.GRAY);
        this.feedbackEdit.addTextChangedListener(this);
        // The filter cuts input beyond 140 characters, so the saved draft never grows past that
        // length.
        this.feedbackEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
        this.feedbackEdit.setBackgroundDrawable(null);
        // Fills the width and all the height above the commit button.
        RelativeLayout.LayoutParams l2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        l2.addRule(RelativeLayout.ABOVE, this.commitButton.getId());
        relativeLayout.addView(this.feedbackEdit, l2);
        relativeLayout.addView(this.commitButton, rl);
        return relativeLayout;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {
    }


    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is set here, after the view exists, because setTitle2 only updates the text
        // once the title bar has been built.
        setTitle2(StringResource.get("feedback"));
        this.commitButton.setOnClickListener(new FeedBackSubmitListener(this));
        // Restore the unsent draft, if any
        if (this.preferenceStore.contains("feedback")) {
            this.feedbackEdit.setText(this.preferenceStore.getString("feedback", ""));
        } else {
            this.feedbackEdit.setText("");
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onCreateView, because buildView reads it there.
        setShowTitleBar(true);
        this.configManager = SensitiveWordFilter.getInstance();
        this.preferenceStore = PreferenceUtils.getInstance(this.activity);
        this.preferenceEditor = this.preferenceStore.edit();
    }

    public void onTextChanged(CharSequence charSequence, int i, int j, int k) {
        // Each change overwrites the whole saved draft with the current text.
        this.preferenceEditor.putString("feedback", charSequence.toString());
        this.preferenceEditor.apply();
    }

}
