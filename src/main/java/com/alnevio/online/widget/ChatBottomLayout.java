/*
 * Builds and runs the input bar at the bottom of a chat screen. The bar is one row: a
 * voice/keyboard toggle, a text field with emoticon and speech icons, a press-and-hold talk bar
 * that shares the field's slot, and a send button. Below it sits a collapsible panel that shows
 * either a grid menu or an emoticon panel. setup must run once after construction; it creates all
 * the views in a fixed order and enters mode 1. Later layout changes go through setMode, whose
 * mode (1 to 5) decides which of the text field, talk bar, keyboard and panel page are shown and
 * how the send button looks. Clicks, text edits, touches on the talk bar and pack status events
 * feed into setMode, the media recorder, the outside click listener or the panels.
 */
package com.alnevio.online.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.alnevio.online.config.FacePaths;
import com.alnevio.online.config.StoragePaths;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.listener.GoodsStatusListener;
import com.alnevio.online.database.GoodsSqliteHelper;
import com.alnevio.online.domain.Goods;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.fragment.BaseFragment;
import com.alnevio.online.type.EmojiType;
import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.utils.DeviceUtils;
import com.alnevio.online.utils.FileNameUtils;
import com.alnevio.online.utils.MediaRecorderUtil;
import com.alnevio.online.utils.SensitiveWordFilter;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.StringUtils;
import com.alnevio.online.utils.TimeUtils;
import com.alnevio.online.utils.VoicePlayer;
import com.alnevio.online.widget.adapter.MoreMenuAdapter;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Implements the text watcher, click and touch listeners itself, so one instance receives input
 * from the text field, the buttons and the talk bar, while the GoodsStatusListener side lets new
 * packs reach the panels after setup.
 */
public class ChatBottomLayout extends LinearLayout implements
        TextWatcher, View.OnClickListener, View.OnTouchListener, GoodsStatusListener {
    /**
     * Set from the constructor's context by a cast; every view and drawable here is built against
     * it.
     */
    private Activity activity;
    private BitmapCacheManager resourceLoader;
    /**
     * Nearest ViewPager ancestor, looked up on a press of the talk bar and reused once found;
     * stays null when there is none.
     */
    private ViewParent parentPager;
    private UserInfoDialog userInfoDialog;
    /**
     * Handed to the option dialog in initOptionDialog, so it must be set before that call to take
     * effect.
     */
    private CityChoiceListener optionListener;
    EditText inputText;
    private LinearLayout inputContainer;
    TextView sendButton;
    private ImageView speechButton;
    private ImageView expressionButton;
    private TextView voiceButton;
    private TextView pressTalkButton;
    private View.OnClickListener clickListener;
    private LinearLayout bottomBar;
    private RelativeLayout panelLayout;
    private GridView graffitiGrid;
    EmoticonPanel expressionView;
    ActivityResultHelper optionDialog;


    public static EditText sharedEditText;

    BaseFragment fragment;
    /**
     * Y position that slide distances on the talk bar are measured from; onTouch moves it to the
     * finger whenever the finger turns direction.
     */
    private int touchStartY;

    /**
     * Height in dp given to both the grid holder and the emoticon panel.
     */
    private int panelHeightDp;
    private int columnWidthDp;
    private int spacingDp;

    /**
     * Filled with emoji_1 to emoji_30 by initEmojiNames, which must run before initExpressionPanel
     * reads it.
     */
    private String[] emojiNames;
    private MoreMenuAdapter graffitiAdapter;
    public MediaRecorderUtil mediaRecorder;
    private RecordingDialog recordDialog;

    /**
     * True while the finger on the talk bar has slid up past the threshold; its negation is passed
     * to stopRecording when the finger lifts or the gesture is cancelled.
     */
    public boolean mIsRelaseSend = false;
    /**
     * Current layout state as last stored by setMode; onClick reads it to pick the next state.
     */
    private int mode;

    /**
     * Set when onClick opens the profile dialog; while true, onActivityResult forwards results to
     * that dialog instead of the option dialog.
     */
    boolean showingUserInfo;
    /**
     * Mirrors whether the send button currently shows the send label, so onTextChanged rebuilds
     * its drawable only when this state flips.
     */
    boolean sendMode;
    /**
     * Obtained on each press of the talk bar and recycled on release or cancel.
     */
    private VelocityTracker velocityTracker;
    /**
     * Result of the 1200 ms check on press; when true no recording was started, so release does
     * not stop one.
     */
    private boolean tooFrequent;
    private int mSlideThresholdDp;
    /**
     * 70 dp in pixels, e.g. 140 px at density 2; a vertical stroke on the talk bar must exceed
     * this to switch the recording state.
     */
    private int mSlideThreshold;

    /**
     * Only sets defaults and the slide threshold; no view exists until setup runs, so any method
     * that touches a view needs setup first. The context must be an Activity, or the cast throws
     * ClassCastException.
     */
    public ChatBottomLayout(final Context context) {
        super(context);
        panelHeightDp = 110;
        columnWidthDp = 60;
        spacingDp = 12;
        showingUserInfo = false;
        sendMode = false;
        emojiNames = new String[30];
        this.activity = (Activity) context;
        resourceLoader = BitmapCacheManager.getInstance();
        velocityTracker = null;
        mSlideThresholdDp = 70;
        mSlideThreshold = DensityUtil.dpToPx(context, mSlideThresholdDp);
    }

    /**
     * Makes the panel visible and shows page 0 (the grid) or page 1 (the emoticon panel); any
     * other value shows the panel without changing which child is visible.
     */
    private void showPage(final int mode) {
        panelLayout.setVisibility(View.VISIBLE);
        switch (mode) {
            case 0:
                graffitiGrid.setVisibility(View.VISIBLE);
                expressionView.setVisibility(View.GONE);
                break;
            case 1:
                graffitiGrid.setVisibility(View.GONE);
                expressionView.setVisibility(View.VISIBLE);
        }
    }

    private void initRecordDialog() {
        recordDialog = new RecordingDialog(activity);
    }

    /**
     * The bar is the first child of this vertical layout, so it sits above the panel that
     * initGraffitiPanel adds later; the panel reuses the same nine-patch background.
     */
    private void initBottomBar() {
        bottomBar = new LinearLayout(activity);
        bottomBar.setBackgroundDrawable(resourceLoader.loadDrawable(activity,
                "chat_layout_bg.9.png"));
        bottomBar.setClickable(false);
        bottomBar.setGravity(Gravity.CENTER);
        bottomBar.setId(99);

        final int padding = DensityUtil.dpToPx(activity, 10);
        bottomBar.setPadding(padding, padding, padding, padding);

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(bottomBar, params);
    }

    /**
     * Builds the row left to right: voice toggle, a weighted middle slot, then the send button.
     * The middle FrameLayout stacks the text group and the talk bar in the same space, and setMode
     * swaps between them by visibility.
     */
    private void initInputRow() {
        voiceButton = new TextView(activity);

        voiceButton.setOnClickListener(this);

        bottomBar.addView(voiceButton, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        final FrameLayout inputContainerLayout = new FrameLayout(activity);
        // Width 0 with weight 1 lets the middle slot take all width left by the two side buttons,
        // with 8 dp gaps on each side.
        final LinearLayout.LayoutParams inputContainerParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        final int standardMargin = DensityUtil.dpToPx(activity, 8);
        inputContainerParams.setMargins(standardMargin, 0, standardMargin, 0);
        bottomBar.addView(inputContainerLayout, inputContainerParams);

        inputContainer = new LinearLayout(activity);
        inputContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        inputContainer
                .setBackgroundDrawable(resourceLoader.loadDrawable(activity,
                        "edittext_bg.9.png"));

        inputContainerLayout.addView(inputContainer,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        inputText = new EditText(activity);
        // The field grows to at most three lines before its text scrolls.
        inputText.setMaxLines(3);
        inputText.setBackgroundColor(Color.TRANSPARENT);
        inputText.setTextColor(Color.BLACK);

        inputText.setPadding(0, 0, 0, DensityUtil.dpToPx(activity, 3));

        inputText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Routes every edit to onTextChanged, which swaps the send button between its two looks.
        inputText.addTextChangedListener(this);
        // Width 0 and weight 1 give the text all the space left beside the emoticon and speech
        // icons.
        inputContainer.addView(inputText, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        expressionButton = new ImageView(activity);
        expressionButton.setOnClickListener(this);

        expressionButton.setPadding(0, 0, 0, DensityUtil.dpToPx(activity, 3));
        expressionButton.setImageDrawable(resourceLoader
                .createStateDrawable(activity,
                        "details_expression_btn_default.png",
                        "details_expression_btn_pressed.png"));

        inputContainer.addView(expressionButton,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        speechButton = new ImageView(activity);
        speechButton.setOnClickListener(this);

        speechButton.setPadding(0, 0, 0, DensityUtil.dpToPx(activity, 3));
        speechButton.setImageDrawable(resourceLoader.createStateDrawable(
                activity, "details_voice_btn_default.png",
                "details_voice_btn_pressed.png"));

        inputContainer.addView(speechButton,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        final int pressTalkPadding = DensityUtil.dpToPx(activity, 12);
        pressTalkButton = new TextView(activity);
        // Starts INVISIBLE so the text group shows first; mode 2 makes it visible and removes the
        // text group from layout.
        pressTalkButton.setVisibility(View.INVISIBLE);
        pressTalkButton.setTextColor(Color.BLACK);
        pressTalkButton.setGravity(Gravity.CENTER);
        pressTalkButton.setPadding(0, pressTalkPadding, 0, pressTalkPadding);
        // Only touch events drive this bar; onTouch handles press, slide and release.
        pressTalkButton.setOnTouchListener(this);
        pressTalkButton.setText(StringResource.get("chatbottom_presstalk"));
        pressTalkButton.setBackgroundDrawable(resourceLoader
                .createStateDrawable(activity, "voicebar_default.9.png",
                        "voicebar_pressed.9.png"));
        pressTalkButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        inputContainerLayout.addView(pressTalkButton, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // Starts with the icon look and no label; setMode(1) at the end of setup then sets its
        // look from the current text.
        sendButton = new TextView(activity);
        sendButton.setTextColor(Color.WHITE);

        sendButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        sendButton.setBackgroundDrawable(resourceLoader.createStateDrawable(
                activity, "details_more_btn_default.png",
                "details_more_btn_pressed.png"));
        sendButton.setOnClickListener(this);

        bottomBar.addView(sendButton, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Set after every button exists; the listener is given this layout.
        inputText.setOnTouchListener(new ChatTouchListener(this));
    }

    /**
     * Creates the collapsible panel, hidden at first, as the second child of this layout, and puts
     * the grid menu in it.
     */
    private void initGraffitiPanel() {
        graffitiAdapter = new MoreMenuAdapter(activity);
        panelLayout = new RelativeLayout(activity);

        panelLayout.setBackgroundDrawable(resourceLoader.loadDrawable(activity,
                "chat_layout_bg.9.png"));
        panelLayout.setVisibility(View.GONE);

        graffitiGrid = new GridView(activity);

        // Calls setOverScrollMode through reflection with 2, the value of View.OVER_SCROLL_NEVER;
        // if the method cannot be found or invoked, the exception is printed and the grid keeps
        // its default over-scroll behaviour.
        try {
            final Method m = graffitiGrid.getClass().getMethod(
                    "setOverScrollMode", int.class);
            m.setAccessible(true);

            m.invoke(graffitiGrid, 0x2);

        } catch (final Exception e1) {
            e1.printStackTrace();
        }

        // -1 is GridView.AUTO_FIT, so the column count follows the panel width, the 60 dp column
        // width and the 12 dp spacing.
        graffitiGrid.setNumColumns(-1);
        graffitiGrid.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
        graffitiGrid.setColumnWidth(DensityUtil.dpToPx(activity,
                columnWidthDp));
        // A fully transparent selector removes the highlight on pressed cells.
        graffitiGrid.setSelector(new ColorDrawable(0));
        graffitiGrid.setHorizontalSpacing(DensityUtil.dpToPx(activity,
                spacingDp));
        graffitiGrid.setVerticalSpacing(DensityUtil.dpToPx(activity,
                spacingDp));
        graffitiGrid.setAdapter(graffitiAdapter);

        final RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Centres the grid vertically inside its holder, which is 110 dp tall.
        rlParams.addRule(RelativeLayout.CENTER_VERTICAL);

        final RelativeLayout graffitiGroup = new RelativeLayout(activity);
        graffitiGroup.addView(graffitiGrid, rlParams);

        panelLayout.addView(
                graffitiGroup,
                LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(activity, panelHeightDp)
        );

        final LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // As the second child of this vertical layout, the panel opens below the input bar; menu
        // taps go to ChatMenuItemClickListener.
        addView(panelLayout, llParams);
        graffitiGrid
                .setOnItemClickListener(new ChatMenuItemClickListener(this));

    }

    /**
     * Must run after initGraffitiPanel, which creates panelLayout, after initEmojiNames, which
     * fills the names read here, and after fragment is stored.
     */
    private void initExpressionPanel() {
        expressionView = new EmoticonPanel(activity, fragment, inputText,
                DensityUtil.dpToPx(activity, panelHeightDp));

        // The first built-in emoji, emoji_1.png in the face directory, serves as both icons of the
        // default group.
        Drawable d = BitmapCacheManager.getInstance().loadDrawable(activity, FacePaths.faceDir + emojiNames[0] + ".png");
        expressionView.addGroup("default", d, d,
                emojiNames, "expression_del.png",
                2
        );

        String filePath;
        // The helper is closed right after the query, so the loop below works only on the returned
        // list.
        GoodsSqliteHelper goodsSqliteHelper = new GoodsSqliteHelper(activity);
        // Saved expression packs are added only if their file is already on disk. Packs recorded
        // in the database but not yet downloaded are skipped here, and onStatusChanged can add them
        // later.
        List<Goods> goodses = goodsSqliteHelper.queryGoods(EmojiType.EXPRESSION.getCode());
        goodsSqliteHelper.close();
        for (int i = 0; i < goodses.size(); i++) {
            Goods g = goodses.get(i);
            // Same path rule as in onStatusChanged. Both must build the path the same way, or a pack
            // can be found by one and missed by the other.
            filePath = StoragePaths.packageDir + FileNameUtils.getBaseName(g.getGoodsAddress()) + "." + FileNameUtils.getExtension(g.getGoodsAddress());
            if (new File(filePath).exists()) {
                expressionView.loadFile(filePath);
            }
        }

        final RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Added to the same panel as the grid; showPage decides which of the two is visible.
        panelLayout.addView(expressionView, rlParams);

        expressionView.post(new HideViewRunnable(this));
    }


    /**
     * Fills every slot with emoji_ plus a 1-based number; with the 30 slots from the constructor
     * this gives emoji_1 through emoji_30.
     */
    void initEmojiNames() {
        int emojiId = 1;
        for (int i = 0; i < emojiNames.length; i++) {
            emojiNames[i] = "emoji_" + emojiId;
            emojiId++;
        }
    }


    /**
     * Not called from setup; until it runs, optionDialog stays null and onActivityResult skips it.
     * It reads fragment and optionListener, so both must be set first.
     */
    final void initOptionDialog() {
        optionDialog = new ActivityResultHelper(fragment);
        optionDialog.setCropEnabled(false);
        optionDialog.setMultiSelect(false);
        optionDialog.setListener(optionListener);
    }



    /**
     * Opens the recognizer dialog set for Mandarin Chinese with punctuation in results; recognized
     * text goes to SpeechResultListener, and each session writes its audio to a new pcm file named
     * with the current time in ms.
     */
    private void startSpeechRecognition() {
        SpeechUtility.createUtility(activity, "appid=your_app_id");
        RecognizerDialog mIat = new RecognizerDialog(activity, new SpeechInitNoOpListener(this));
        // 清空参数
        mIat.setParameter("params", null);
        String appid = "your_app_id";
        // 设置参数
        mIat.setParameter("appid", appid);
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", "1000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", "1");
        mIat.setParameter("asr_nomatch_error", "false");
        mIat.setParameter("keep_alive", "1");
        if (Build.VERSION.SDK_INT >= 10) {
        }

        mIat.setParameter("audio_format", "" + 3);

        // 设置音频保存路径
        mIat.setParameter("asr_audio_path",
                StoragePaths.audioDir
                        + "/audio_" + System.currentTimeMillis() + ".pcm");


        mIat.setListener(new SpeechResultListener(this));
        mIat.show();
    }

    public View getSendButton() {
        return sendButton;
    }

    public EditText getInputText() {
        return inputText;
    }

    /**
     * Applies one of five states: 1 shows the text field with keyboard and panel hidden, 2 shows
     * the talk bar, 3 shows the text field and opens the keyboard, 4 opens the panel on the grid
     * page and 5 on the emoticon page. The mode is stored before the switch, so a value outside 1
     * to 5 is kept but changes no view.
     */
    public void setMode(final int mode) {
        switch (this.mode = mode) {
            case 1:
                // Empty text gives the icon look with no label, zero padding and sendMode false;
                // any text gives the send label with 5 dp padding and sendMode true, the same two
                // looks onTextChanged switches between.
                if (StringUtils.isEmpty((CharSequence) inputText.getText().toString())) {
                    sendButton.setText("");
                    sendButton.setPadding(0, 0, 0, 0);
                    sendMode = false;

                    sendButton.setBackgroundDrawable(resourceLoader
                            .createStateDrawable(activity,
                                    "details_more_btn_default.png",
                                    "details_more_btn_pressed.png"));
                } else {
                    sendButton.setText(StringResource
                            .get("chatbottom_sendmessage"));
                    final int textPadding = DensityUtil.dpToPx(activity, 5);
                    sendButton.setPadding(textPadding, textPadding,
                            textPadding, textPadding);
                    sendMode = true;

                    sendButton.setBackgroundDrawable(resourceLoader
                            .createStateDrawable(activity,
                                    "details_send_btn_default.png",
                                    "details_send_pressed.png"));
                }

                // The toggle shows the voice icon in every text state and the keyboard icon only
                // in mode 2.
                voiceButton.setBackgroundDrawable(resourceLoader.createStateDrawable(
                        activity, "details_voice_btn_default.png",
                        "details_voice_btn_pressed.png"));
                inputContainer.setVisibility(View.VISIBLE);
                pressTalkButton.setVisibility(View.INVISIBLE);
                DeviceUtils.hideKeyboard(activity);
                hidePanel();
                break;
            case 2:
                sendButton.setText("");
                sendButton.setPadding(0, 0, 0, 0);
                sendMode = false;

                sendButton.setBackgroundDrawable(resourceLoader
                        .createStateDrawable(activity,
                                "details_more_btn_default.png",
                                "details_more_btn_pressed.png"));

                // Mode 2 always shows the empty-label look whatever the text, and takes the text
                // group out of layout while the talk bar fills its slot.
                voiceButton.setBackgroundDrawable(resourceLoader.createStateDrawable(
                        activity, "details_keyboard_btn_default.png",
                        "details_keyboard_btn_pressed.png"));

                inputContainer.setVisibility(View.GONE);
                pressTalkButton.setVisibility(View.VISIBLE);
                DeviceUtils.hideKeyboard(activity);
                hidePanel();
                break;
            case 3:
                if (StringUtils.isEmpty((CharSequence) inputText.getText().toString())) {
                    sendButton.setText("");
                    sendButton.setPadding(0, 0, 0, 0);
                    sendMode = false;

                    sendButton.setBackgroundDrawable(resourceLoader
                            .createStateDrawable(activity,
                                    "details_more_btn_default.png",
                                    "details_more_btn_pressed.png"));
                } else {
                    sendButton.setText(StringResource
                            .get("chatbottom_sendmessage"));
                    final int textPadding = DensityUtil.dpToPx(activity, 5);
                    sendButton.setPadding(textPadding, textPadding,
                            textPadding, textPadding);
                    sendMode = true;

                    sendButton.setBackgroundDrawable(resourceLoader
                            .createStateDrawable(activity,
                                    "details_send_btn_default.png",
                                    "details_send_pressed.png"));
                }

                voiceButton.setBackgroundDrawable(resourceLoader.createStateDrawable(
                        activity, "details_voice_btn_default.png",
                        "details_voice_btn_pressed.png"));
                inputContainer.setVisibility(View.VISIBLE);
                pressTalkButton.setVisibility(View.INVISIBLE);

                hidePanel();
                // Focus moves to the field before showKeyboard is asked to open the keyboard for
                // it.
                inputText.requestFocus();
                DeviceUtils.showKeyboard(activity, inputText);

                break;
            case 4:
                if (StringUtils.isEmpty((CharSequence) inputText.getText().toString())) {
                    sendButton.setText("");
                    sendButton.setPadding(0, 0, 0, 0);
                    sendMode = false;

                    sendButton.setBackgroundDrawable(resourceLoader
                            .createStateDrawable(activity,
                                    "details_more_btn_default.png",
                                    "details_more_btn_pressed.png"));
                } else {
                    sendButton.setText(StringResource
                            .get("chatbottom_sendmessage"));
                    final int textPadding = DensityUtil.dpToPx(activity, 5);
                    sendButton.setPadding(textPadding, textPadding,
                            textPadding, textPadding);
                    sendMode = true;

                    sendButton.setBackgroundDrawable(resourceLoader
                            .createStateDrawable(activity,
                                    "details_send_btn_default.png",
                                    "details_send_pressed.png"));
                }

                voiceButton.setBackgroundDrawable(resourceLoader.createStateDrawable(
                        activity, "details_voice_btn_default.png",
                        "details_voice_btn_pressed.png"));
                inputContainer.setVisibility(View.VISIBLE);
                pressTalkButton.setVisibility(View.INVISIBLE);

                // Across all five branches, keyboard and panel are never left open together: each
                // branch that shows one of them hides the other.
                DeviceUtils.hideKeyboard(activity);
                showPage(0);
                break;
            case 5:
                if (StringUtils.isEmpty((CharSequence) inputText.getText().toString())) {
                    sendButton.setText("");
                    sendButton.setPadding(0, 0, 0, 0);
                    sendMode = false;

                    sendButton.setBackgroundDrawable(resourceLoader
                            .createStateDrawable(activity,
                                    "details_more_btn_default.png",
                                    "details_more_btn_pressed.png"));
                } else {
                    sendButton.setText(StringResource
                            .get("chatbottom_sendmessage"));
                    final int textPadding = DensityUtil.dpToPx(activity, 5);
                    sendButton.setPadding(textPadding, textPadding,
                            textPadding, textPadding);
                    sendMode = true;

                    sendButton.setBackgroundDrawable(resourceLoader
                            .createStateDrawable(activity,
                                    "details_send_btn_default.png",
                                    "details_send_pressed.png"));
                }

                voiceButton.setBackgroundDrawable(resourceLoader.createStateDrawable(
                        activity, "details_voice_btn_default.png",
                        "details_voice_btn_pressed.png"));
                inputContainer.setVisibility(View.VISIBLE);
                pressTalkButton.setVisibility(View.INVISIBLE);

                DeviceUtils.hideKeyboard(activity);
                showPage(1);
                break;
        }

    }

    /**
     * Delivers results to the profile dialog while it is showing, otherwise to the option dialog
     * if one was created; a result never reaches both.
     */
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        if (showingUserInfo) {
            if (userInfoDialog != null) {
                userInfoDialog.onActivityResult(requestCode, resultCode, data);
            }
            return;

        }
        if (optionDialog != null) {
            optionDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The listener is called with sendButton as the view once onClick has accepted non-blank text
     * that passed the rapid-tap and sensitive-word checks; with no listener set nothing happens.
     */
    public void setClickListener(final View.OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * Builds the whole layout for the given fragment; call once, before any other method. The
     * fragment is stored first because the expression panel uses it, names are filled before the
     * expression panel reads them, the bar exists before the row is added to it, and setMode(1)
     * runs after all views exist. The recorder is created after the dialog it is given.
     */
    public void setup(final BaseFragment fragment) {
        this.fragment = fragment;
        setClickable(false);
        setOrientation(LinearLayout.VERTICAL);
        initEmojiNames();
        initBottomBar();
        initInputRow();
        initGraffitiPanel();
        initExpressionPanel();
        initRecordDialog();
        setMode(1);
        mediaRecorder = new MediaRecorderUtil(activity, ConnectManager.getInstance());
        mediaRecorder.setMediaRecordDialog(recordDialog);
    }

    /**
     * An expression pack is loaded only if its file already exists under the package directory,
     * and the panel is redrawn either way; a graffiti event adds one item to the grid menu. Other
     * types are ignored.
     */
    @Override
    public void onStatusChanged(final EmojiType emojiType, final long index,
                              final String imgUrl) {
        switch (emojiType) {
            case EXPRESSION: {
                // For example, a url whose base name is a and extension zip maps to packageDir
                // followed by a.zip.
                String filePath = StoragePaths.packageDir + FileNameUtils.getBaseName(imgUrl) + "." + FileNameUtils.getExtension(imgUrl);
                if (new File(filePath).exists()) {
                    expressionView.loadFile(filePath);
                }
                expressionView.invalidate();
                break;
            }

            case GRAFFIT:
                // The adapter is null before setup runs, so graffiti events that arrive earlier
                // are dropped.
                if (graffitiAdapter != null) {
                    graffitiAdapter.addGraffitiItem();
                }
                break;
            default:
                break;
        }
    }

    public void setOptionListener(final CityChoiceListener optionListener) {
        this.optionListener = optionListener;
    }

    /**
     * onTouch uses this to block the voice toggle and send button while the talk bar is held, and
     * to restore them on release or cancel.
     */
    public void setButtonsClickable(final boolean nowClickable) {
        voiceButton.setClickable(nowClickable);
        sendButton.setClickable(nowClickable);
    }

    /**
     * Hides the panel if it is visible and returns true; returns false when the panel is already
     * hidden or setup has not run, so the caller knows whether anything changed.
     */
    public boolean dismissPanelIfShown() {
        if (panelLayout != null) {
            if (panelLayout.getVisibility() == View.VISIBLE) {
                panelLayout.setVisibility(View.GONE);
                return true;
            }
        }
        return false;
    }

    @Override
    public void afterTextChanged(final Editable s) {
    }

    /**
     * Does nothing before setup, while panelLayout is still null.
     */
    public void hidePanel() {
        if (panelLayout != null) {
            panelLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start,
                                  final int count, final int after) {
    }

    /**
     * Passes false, the same value onTouch passes when the finger ended in the slid-up state; does
     * nothing before setup creates the recorder.
     */
    public void stopRecording() {
        if (mediaRecorder != null) {
            mediaRecorder.stopRecording(false);
        }
    }

    /**
     * Handles the voice toggle, send button, emoticon icon and speech icon. A user whose profile
     * lacks sex, age, area or nickname gets the profile dialog instead of any action, and the
     * dialog's dismiss listener receives this layout.
     */
    @Override
    public void onClick(final View view) {
        // When no user info exists at all the profile check is skipped and the click goes on.
        final UserInfo myUserInfo = SdkState.getInstance().getUserInfo();
        if (myUserInfo != null) {
            final int sex = myUserInfo.getSex();
            final int age = myUserInfo.getAge();
            final String area = myUserInfo.getArea();
            final CharSequence nickName = myUserInfo.getNickName();
            // -1 marks an unset sex or age; e.g. age -1 with every other field filled still opens
            // the dialog.
            if (sex == -1 || age == -1 || StringUtils.isEmpty((CharSequence) area)
                    || StringUtils.isEmpty(nickName)) {
                showingUserInfo = true;
                userInfoDialog = new UserInfoDialog(this.activity, this.fragment);
                userInfoDialog.setCallBack(new SendTextCallBack(this));
                userInfoDialog
                        .setOnDismissListener(new DismissResetListener(this));
                userInfoDialog.show();
                return;
            }
        }
        // The speech and emoticon icons act whatever the text contains and never reach the send
        // path.
        if (view == speechButton) {
            startSpeechRecognition();
            return;
        }
        if (view == expressionButton) {
            // Toggles the emoticon panel: from mode 5 back to 1, from any other mode to 5.
            if (mode == 5) {
                setMode(1);

            } else {
                setMode(5);

            }
            return;
        }



        // Voice-toggle clicks, clicks in mode 2 and clicks with blank text only change state; a
        // send-button click with non-blank text outside mode 2 takes the send path below.
        if (StringUtils.isBlank(inputText.getText().toString()) || view == voiceButton || mode == 2) {
            // E.g. blank text in mode 1: the send button opens the grid panel through mode 4, and
            // a second tap returns to mode 1. The voice toggle goes to mode 2 from every mode
            // except 2, where it goes to 3 and opens the keyboard.
            switch (mode) {
                case 1:
                    if (view == voiceButton) {
                        setMode(2);
                    } else if (view == sendButton) {
                        setMode(4);

                    }
                    break;
                case 2:
                    if (view == voiceButton) {
                        setMode(3);
                    } else if (view == sendButton) {
                        setMode(4);
                    }

                    break;
                case 3:
                    if (view == voiceButton) {
                        setMode(2);
                    } else if (view == sendButton) {
                        setMode(4);
                    }
                    break;
                case 4:
                    if (view == voiceButton) {
                        setMode(2);
                    } else if (view == sendButton) {
                        setMode(1);
                    }

                    break;
                case 5:
                    if (view == voiceButton) {
                        setMode(2);
                    } else if (view == sendButton) {
                        setMode(4);
                    }
                    break;
                default:
                    break;
            }
            return;
        } else {
            //防止快速重复点击
            if (!TimeUtils.isRapidTap()) {


                //屏蔽词判断，如果包含屏蔽词就弹toast
                if (SensitiveWordFilter.getInstance().contains(inputText.getEditableText().toString())) {
                    String warnMessage = StringResource.get("sensitive_warn_tip");
                    Toast.makeText(activity, warnMessage, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only a click that passes both checks above gets here; the text itself stays in
                // the field for the listener to read.
                if (clickListener != null) {
                    clickListener.onClick(sendButton);
                }
                return;
            }
        }
    }

    /**
     * Compares the new text's blankness with sendMode and rebuilds the button only on a flip; e.g.
     * typing the first non-blank character shows the send label, and deleting back to empty or
     * spaces restores the icon.
     */
    @Override
    public void onTextChanged(final CharSequence s, final int start,
                              final int before, final int count) {
        if (!StringUtils.isBlank(s.toString())) {
            if (!sendMode) {
                sendButton.setText(StringResource
                        .get("chatbottom_sendmessage"));
                final int textPadding = DensityUtil.dpToPx(activity, 5);
                sendButton.setPadding(textPadding, textPadding,
                        textPadding, textPadding);
                sendMode = true;
                sendButton.setBackgroundDrawable(resourceLoader
                        .createStateDrawable(activity,
                                "details_send_btn_default.png",
                                "details_send_pressed.png"));
            }

        } else if (sendMode) {
            sendButton.setText("");
            sendButton.setPadding(0, 0, 0, 0);
            sendMode = false;

            sendButton.setBackgroundDrawable(resourceLoader
                    .createStateDrawable(activity,
                            "details_more_btn_default.png",
                            "details_more_btn_pressed.png"));
        }
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Drives press-and-hold recording on the talk bar; returning true for every event keeps
        // the whole gesture on this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Walks up from this layout's parent until a ViewPager or the root is reached;
                // once found the pager is cached and the walk is skipped on later presses.
                if (parentPager == null) {
                    ViewParent parentView = null;
                    while (true) {
                        if (parentView != null)
                            parentView = parentView.getParent();
                        else {
                            parentView = this.getParent();
                        }
                        if (parentView == null) {
                            break;
                        } else if (parentView instanceof ViewPager) {
                            parentPager = parentView;
                            break;
                        }
                    }
                }
                if (parentPager != null) {
                    // Keeps the pager from taking over the gesture while the bar is held; release
                    // and cancel hand control back.
                    parentPager.requestDisallowInterceptTouchEvent(true);
                }

                // Each press starts in the continue-recording state.
                mIsRelaseSend = false;
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);

                setButtonsClickable(false);

                // When TimeUtils.isTapWithin(1200) returns true no recording starts, and
                // tooFrequent keeps the matching release from stopping one.
                if (!(tooFrequent = TimeUtils.isTapWithin(1200))) {
                    mediaRecorder.startRecording();
                }

                // Stops any voice clip that is playing before recording begins.
                VoicePlayer.getInstance().stop();
                touchStartY = (int) event.getY();
                pressTalkButton.setPressed(true);
                pressTalkButton.setText(StringResource
                        .get("chatbottom_releasesend"));
            }
            break;
            case MotionEvent.ACTION_UP: {
                if (parentPager != null) {
                    parentPager.requestDisallowInterceptTouchEvent(false);
                }

                setButtonsClickable(true);

                if (!tooFrequent) {
                    // Passes true unless the finger ended in the slid-up state.
                    mediaRecorder.stopRecording(!mIsRelaseSend);
                }
                pressTalkButton.setPressed(false);
                pressTalkButton.setText(StringResource
                        .get("chatbottom_presstalk"));
                velocityTracker.clear();
                velocityTracker.recycle();
            }

            break;
            case MotionEvent.ACTION_MOVE: {
                velocityTracker.addMovement(event);
                int MAX_VELOCITY = 500;
                velocityTracker.computeCurrentVelocity(MAX_VELOCITY);//速度单位为每500毫秒运动的像素数

                System.out.printf("event.getY():%f\n", event.getY());
                final int nowY = (int) event.getY();
                // Upward movement has negative Y velocity. The start point follows the finger on
                // any non-upward move, so only the current upward stroke counts; e.g. with a 140
                // px threshold and touchStartY 300, reaching y 150 gives 150 > 140 and switches to
                // the release state.
                if (!mIsRelaseSend) {
                    if (velocityTracker.getYVelocity() < 0) {
                        if (touchStartY - nowY > mSlideThreshold) {
                            recordDialog.updateState(RecordState.RELEASESEND);
                            touchStartY = nowY;
                            mIsRelaseSend = true;
                        }
                    } else {
                        touchStartY = nowY;
                    }
                }


                // Mirror rule for sliding back down: a downward stroke longer than the threshold
                // returns the dialog to continue-recording and clears the flag.
                if (mIsRelaseSend == true) {
                    if (velocityTracker.getYVelocity() > 0) {
                        if (nowY - touchStartY > mSlideThreshold) {
                            recordDialog
                                    .updateState(RecordState.CONTINUERECORD);
                            touchStartY = nowY;
                            mIsRelaseSend = false;
                        }
                    } else {
                        touchStartY = nowY;
                    }
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL: {
                if (parentPager != null) {
                    parentPager.requestDisallowInterceptTouchEvent(false);
                }

                setButtonsClickable(true);

                pressTalkButton.setPressed(false);
                pressTalkButton.setText(StringResource
                        .get("chatbottom_presstalk"));
                mediaRecorder.stopRecording(!mIsRelaseSend);
                // The tracker is cleared and recycled as on release; the next press obtains a new
                // one.
                velocityTracker.clear();
                velocityTracker.recycle();
            }

        }

        return true;
    }
}
