/*
 * A dialog in which the user confirms nickname, sex and avatar before they are submitted. The
 * constructor builds the whole view tree in code, wires an ActivityResultHelper with cropping for
 * camera and album picks, prefills fields from the SdkState user info, and only then attaches the
 * listeners. A picked photo is decoded into a downsampled bitmap for the avatar view, and its path
 * is remembered. Confirm validates the nickname and screens the nickname and signature for
 * sensitive words. It then starts a HeadUploadThread with an edited copy of the user info while a
 * non-cancelable progress dialog shows.
 */
package com.alnevio.online.widget;

import android.view.ViewGroup;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.interfaces.CallBack;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.fragment.BaseFragment;
import com.alnevio.online.type.TextTemplate;
import com.alnevio.online.utils.BitmapUtils;
import com.alnevio.online.utils.UmengStats;
import com.alnevio.online.utils.SensitiveWordFilter;
import com.alnevio.online.utils.StringUtils;

import java.io.File;

public class UserInfoDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        CityChoiceListener {
    /**
     * Source of the stored user info and of the city read when submitting.
     */
    SdkState userManager;

    private EditText nicknameEdit;

    private RadioGroup sexGroup;

    private TextView confirmButton;

    private com.alnevio.online.utils.BitmapCacheManager drawableFactory;

    private ImageView avatarView;

    private View cameraButton;

    private View albumButton;

    /**
     * The bitmap currently shown in avatarView after a pick; the previous one is recycled when it
     * is replaced.
     */
    private Bitmap avatarBitmap;

    /**
     * The last started HeadUploadThread. submit starts a new one only when this is null or no
     * longer alive, so a second confirm during an upload does nothing.
     */
    Thread uploadTask;

    /**
     * Sex code, 0 for man and 1 for woman, matching the radio button ids. loadUserInfo and
     * onCheckedChanged keep it in step with the radio group.
     */
    private int sex = 0;

    /**
     * Avatar URL from the stored user info, submitted when no new picture was picked.
     */
    private String headUrl;

    private ActivityResultHelper photoHelper;

    /**
     * Local path of the last successfully decoded pick; when non-blank it replaces headUrl in the
     * submitted info.
     */
    private String picturePath;

    boolean enabled = true;

    /**
     * Shown just before the upload thread starts; back and outside touches cannot dismiss it.
     */
    ProgressDialog progressDialog;

    Activity activity;

    /**
     * Host fragment, passed to ActivityResultHelper and used for the sensitive-word toast.
     */
    BaseFragment fragment;


    /**
     * Order matters: requestWindowFeature must run before initViews calls setContentView, because
     * Android throws if a window feature is requested after content is set.
     */
    public UserInfoDialog(Activity activity, BaseFragment fragment) {
        super(activity);
        getWindow().setBackgroundDrawable(com.alnevio.online.utils.BitmapCacheManager.getInstance().loadDrawable(activity, "dialog_bg.9.png"));
        userManager = SdkState.getInstance();
        this.activity = activity;
        this.fragment = fragment;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        drawableFactory = com.alnevio.online.utils.BitmapCacheManager.getInstance();
        initViews();
    }


    /**
     * Builds a clickable row with a two-state background and a centred icon.
     */
    private View createOptionRow (String iconName, String text, String bgDefualt, String bgPressed){
        LinearLayout optionRow = new LinearLayout(activity);
        optionRow.setClickable(true);
        optionRow.setGravity(Gravity.CENTER);
        optionRow.setBackgroundDrawable(drawableFactory.createStateDrawable(activity, bgDefualt, bgPressed));
        ImageView icon = new ImageView(activity);
        icon.setBackgroundDrawable(drawableFactory.loadDrawable(activity, iconName));
        optionRow.addView(icon, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return optionRow;
    }


    private EditText createNicknameEdit (){
        EditText nicknameEdit = new EditText(activity);
        // Caps typed input at 12 characters, the same limit submit checks again.
        nicknameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
        nicknameEdit.setSingleLine();
        nicknameEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        nicknameEdit.setLines(1);
        nicknameEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        nicknameEdit.setTextColor(Color.BLACK);
        nicknameEdit.setBackgroundDrawable(drawableFactory.loadDrawable(activity, "uerinfo_edit.9.png"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = com.alnevio.online.utils.DensityUtil.dpToPx(activity, 5);
        // Left padding reuses the 5 dp top-margin value, but initViews later replaces all four
        // paddings of this field.
        nicknameEdit.setPadding(params.topMargin, nicknameEdit.getPaddingTop(),
                nicknameEdit.getPaddingRight(), nicknameEdit.getPaddingBottom());
        nicknameEdit.setLayoutParams(params);
        return nicknameEdit;
    }

    /**
     * The id doubles as the sex code. Checking the button passes the id to onCheckedChanged, which
     * stores it unchanged.
     */
    private RadioButton createSexRadio (String name, int id){
        RadioButton manRB = new RadioButton(activity);
        manRB.setId(id);
        manRB.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        manRB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        manRB.setTextColor(Color.BLACK);
        manRB.setText(name);
        manRB.setTag(id);
        Drawable defaultDrawable = drawableFactory.createStateDrawable(activity, "userinfodialog_radio_defualt.png", "userinfodialog_radio_pressed.png");
        manRB.setButtonDrawable(defaultDrawable);
        manRB.setPadding(defaultDrawable.getIntrinsicWidth(), 0, 0, 0);
        return manRB;
    }

    private TextView createLabel(String labelString){
        TextView nickTitle = new TextView(activity);
        nickTitle.setText(labelString);
        nickTitle.setGravity(Gravity.LEFT);
        nickTitle.setTextColor(Color.BLACK);
        nickTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        nickTitle.setPadding(com.alnevio.online.utils.DensityUtil.dpToPx(activity, 2), com.alnevio.online.utils.DensityUtil.dpToPx(activity, 5), 0, 0);
        return nickTitle;
    }


    /**
     * Builds the view tree top to bottom inside a ScrollView: title, nickname label and field, sex
     * label and radio group, avatar row, hint and confirm button. It then sets up the photo
     * helper, loads user info, and attaches listeners last.
     */
    private void initViews() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(com.alnevio.online.utils.StringResource.get("sava_userinfo_submitting"));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        ScrollView contentView = new ScrollView(activity);

        contentView.setBackgroundColor(Color.WHITE);
        contentView.setFadingEdgeLength(0);
        contentView.setVerticalFadingEdgeEnabled(false);
        contentView.setHorizontalFadingEdgeEnabled(false);
        contentView.setVerticalScrollBarEnabled(false);
        contentView.setHorizontalFadingEdgeEnabled(false);
        int horizontalSpace = com.alnevio.online.utils.DensityUtil.dpToPx(activity, 20);

        LinearLayout rootView = new LinearLayout(activity);
        rootView.setBackgroundColor(Color.WHITE);
        rootView.setPadding(0, 0, 0,  com.alnevio.online.utils.DensityUtil.dpToPx(activity, 10));
        rootView.setOrientation(LinearLayout.VERTICAL);
        contentView.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        TextView userinfo_tip = new TextView(activity);
        userinfo_tip.setGravity(Gravity.CENTER_VERTICAL);
        userinfo_tip.setBackgroundDrawable(drawableFactory.createStateDrawable(activity, "home_tab_bg.png", ""));
        userinfo_tip.setPadding(0, com.alnevio.online.utils.DensityUtil.dpToPx(activity, 10), 0, com.alnevio.online.utils.DensityUtil.dpToPx(activity, 10));
        userinfo_tip.setTextColor(Color.rgb(87, 71, 71));
        userinfo_tip.setText("请确认你的信息");
        userinfo_tip.setGravity(Gravity.CENTER_HORIZONTAL);
        userinfo_tip.setTextColor(Color.BLACK);
        userinfo_tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        rootView.addView(userinfo_tip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams nickRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The nickname label and the edit field below share this one LayoutParams object, so the
        // margins set again for the field apply to the label too.
        nickRowParams.setMargins(com.alnevio.online.utils.DensityUtil.dpToPx(activity, 10), 0, 0, 0);
        rootView.addView(createLabel(com.alnevio.online.utils.StringResource.get("nickname")), nickRowParams);


        nicknameEdit = createNicknameEdit();
        // Replaces the paddings set in createNicknameEdit, leaving the left padding at 0 and top
        // and bottom at 7 dp.
        nicknameEdit.setPadding(0, com.alnevio.online.utils.DensityUtil.dpToPx(activity, 7), 0, com.alnevio.online.utils.DensityUtil.dpToPx(activity, 7));
        nickRowParams.setMargins(com.alnevio.online.utils.DensityUtil.dpToPx(activity, 10), com.alnevio.online.utils.DensityUtil.dpToPx(activity, 3), com.alnevio.online.utils.DensityUtil.dpToPx(activity, 10), 0);
        rootView.addView(nicknameEdit, nickRowParams);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.setMargins(com.alnevio.online.utils.DensityUtil.dpToPx(activity, 10), 0, 0, 0);
        rootView.addView(createLabel(com.alnevio.online.utils.StringResource.get("sex")), params2);

        sexGroup = new RadioGroup(activity);
        sexGroup.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params3.setMargins(com.alnevio.online.utils.DensityUtil.dpToPx(activity, 10), 0, 0, 0);
        rootView.addView(sexGroup, params3);

        RadioButton manRB = createSexRadio(com.alnevio.online.utils.StringResource.get("man"), 0);
        RadioButton womanRB = createSexRadio(com.alnevio.online.utils.StringResource.get("woman"), 1);

        sexGroup.addView(manRB);
        {
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = horizontalSpace;
            sexGroup.addView(womanRB, params);
        }
        // Preselects id 0, matching the default sex of 0; no change listener is attached yet, so
        // nothing fires.
        sexGroup.check(0);

        //*************************************AVATAR CONFIGURATIONS

        LinearLayout avatarRow = new LinearLayout(activity);
        avatarRow.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams avatarRowParams = new LinearLayout.LayoutParams(
                -1, -2);
        avatarRowParams.setMargins(com.alnevio.online.utils.DensityUtil.dpToPx(activity, 20), com.alnevio.online.utils.DensityUtil.dpToPx(activity, 7),
                com.alnevio.online.utils.DensityUtil.dpToPx(activity, 20), 0);
        rootView.addView(avatarRow, avatarRowParams);

        //left column of avatar row
        LinearLayout leftColumn = new LinearLayout(activity);
        leftColumn.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Width 0 with weight 1 in both columns splits the avatar row into equal halves, avatar on
        // the left and buttons on the right.
        avatarRow.addView(leftColumn, new LinearLayout.LayoutParams(
                0, -2, 1));

        LinearLayout head = new LinearLayout(activity);
        head.setBackgroundDrawable(drawableFactory.loadDrawable(activity, "userinfo_head_bg.9.png"));
        leftColumn.addView(head, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        avatarView = new ImageView(activity);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatarView.setImageDrawable(drawableFactory.loadDrawable(activity, "head_loading.png"));
        head.addView(avatarView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        {
            LinearLayout rightColumn = new LinearLayout(activity);
            rightColumn.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            avatarRow.addView(rightColumn, new LinearLayout.LayoutParams(
                    0, -2, 1));
            LinearLayout buttons = new LinearLayout(activity);
            buttons.getViewTreeObserver().addOnGlobalLayoutListener(new SquareLayoutListener(this, buttons, head));
            buttons.setOrientation(LinearLayout.VERTICAL);
            rightColumn.addView(buttons, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


            cameraButton = createOptionRow("camera_tx.png", com.alnevio.online.utils.StringResource.get("camare"), "userinfodialog_camera.png", "userinfodialog_camera_bg_pressed.png");
            cameraButton.setPadding(com.alnevio.online.utils.DensityUtil.dpToPx(activity, 15), com.alnevio.online.utils.DensityUtil.dpToPx(activity, 7), com.alnevio.online.utils.DensityUtil.dpToPx(activity, 15), com.alnevio.online.utils.DensityUtil.dpToPx(activity, 7));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(com.alnevio.online.utils.DensityUtil.dpToPx(activity, 10), 0, 0, 0);
            buttons.addView(cameraButton, params);


            albumButton = createOptionRow("album_tx.png", com.alnevio.online.utils.StringResource.get("gallery"), "userinfodialog_album.png", "userinfodialog_camera_bg_press.png");
            albumButton.setPadding(com.alnevio.online.utils.DensityUtil.dpToPx(activity, 15), com.alnevio.online.utils.DensityUtil.dpToPx(activity, 7), com.alnevio.online.utils.DensityUtil.dpToPx(activity, 15), com.alnevio.online.utils.DensityUtil.dpToPx(activity, 7));
            LinearLayout.LayoutParams albumParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            albumParams.setMargins(com.alnevio.online.utils.DensityUtil.dpToPx(activity, 10), com.alnevio.online.utils.DensityUtil.dpToPx(activity, 10), 0, 0);
            buttons.addView(albumButton, albumParams);
        }

        TextView hint = new TextView(activity);
        hint.setPadding(0, com.alnevio.online.utils.DensityUtil.dpToPx(activity, 5), 0, 0);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hint.setTextColor(Color.GRAY);
        hint.setText("没头像，没真相啊，亲！");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(com.alnevio.online.utils.DensityUtil.dpToPx(activity, 20), 0, 0, 0);
        rootView.addView(hint, params);

        confirmButton = new TextView(activity);
        confirmButton.setText(com.alnevio.online.utils.StringResource.get("confirm"));
        confirmButton.setBackgroundDrawable(drawableFactory.createStateDrawable(activity,
                "userinfodialog_send.png", "userinfodialog_send_pressed.png"));
        confirmButton.setPadding(com.alnevio.online.utils.DensityUtil.dpToPx(activity, 50), com.alnevio.online.utils.DensityUtil.dpToPx(activity, 15), com.alnevio.online.utils.DensityUtil.dpToPx(activity, 50), com.alnevio.online.utils.DensityUtil.dpToPx(activity, 15));
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params4.setMargins(com.alnevio.online.utils.DensityUtil.dpToPx(activity, 10), com.alnevio.online.utils.DensityUtil.dpToPx(activity, 20), com.alnevio.online.utils.DensityUtil.dpToPx(activity, 10), 0);
        rootView.addView(confirmButton, params4);
        setContentView(contentView);

        // Crop is enabled, and chosen pictures come back through onPhotoPicked. The host must
        // forward results through onActivityResult.
        photoHelper = new ActivityResultHelper(fragment);
        photoHelper.setCropEnabled(true);
        photoHelper.setListener(this);


        // Runs before the listeners are attached below, so prefilled values do not trigger
        // onCheckedChanged or clicks.
        loadUserInfo();

        confirmButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        sexGroup.setOnCheckedChangeListener(this);
    }


    /**
     * Prefills only when user info exists. Otherwise the fields keep their defaults: empty
     * nickname, man checked and the loading avatar image.
     */
    private void loadUserInfo() {
        UserInfo userInfo = SdkState.getInstance().getUserInfo();
        if (userInfo != null) {
            headUrl = userInfo.getHeadUrl();
            onCancel();
            nicknameEdit.setText(userInfo.getNickName());
            // The group's change listener is not attached yet when this runs, so sex is assigned
            // explicitly on the next line.
            sexGroup.check(userInfo.getSex());
            sex = userInfo.getSex();
        }
    }


    /**
     * Validates the nickname, builds an edited copy of the stored user info and, unless a
     * sensitive word is found, shows the progress dialog and starts the upload thread.
     */
    private void submit() {
        String nickname = nicknameEdit.getText().toString();
        // A blank nickname or one over 12 characters is refused with a toast, and nothing else
        // changes.
        if (StringUtils.isBlank(nickname) || nickname.length() > 12) {
            Toast.makeText(activity,
                    com.alnevio.online.utils.StringResource.get("sava_userinfo_nickname_illegal_tip"),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // While an earlier upload thread is still alive, the tap is ignored without any feedback.
        if (uploadTask == null || !uploadTask.isAlive()) {
            final UserInfo origin = userManager.getUserInfo();
            UserInfo userInfo = origin.clone();
            userInfo.setNickName(nicknameEdit.getText().toString());
            userInfo.setAge(18);
            userInfo.setSex(sex);
            userInfo.setSign(origin.getSign());
            userInfo.setArea(userManager.getCity());

            // A newly picked local file path takes priority over the stored head URL, so the
            // upload thread receives a file path here whenever a picture was chosen.
            if (!StringUtils.isBlank(picturePath)) {
                userInfo.setHeadUrl(picturePath);
            } else {
                userInfo.setHeadUrl(headUrl);
            }

            SensitiveWordFilter filter = SensitiveWordFilter.getInstance();

            // The nickname is checked with the NAME_TEXT template and the signature with the
            // default check. A hit in either shows a warning through the fragment, and nothing is
            // uploaded.
            boolean sensitive = filter.contains(userInfo.getNickName(),
                    TextTemplate.NAME_TEXT);
            sensitive = sensitive || filter.contains(userInfo.getSign());

            if (sensitive) {
                String text = com.alnevio.online.utils.StringResource.get("sensitive_warn_tip");
                fragment.showToast(text);
            } else {
                progressDialog.show();
                // The thread receives this dialog and the edited info.
                uploadTask = new HeadUploadThread(this, userInfo);
                uploadTask.start();
            }

        }
    }

    /**
     * Entry point for the activity results the host forwards; each one goes straight to
     * photoHelper.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        photoHelper.onActivityResult(requestCode, resultCode, data);
    }

    CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onPhotoPicked(String path) {
        if (StringUtils.isBlank(path) || !new File(path).exists()) {
            Toast.makeText(activity,
                    com.alnevio.online.utils.StringResource.get("get_pic_failed"),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap bitmap = BitmapUtils.decodeSampled(path, 250, 250, 200);
        if (bitmap == null) {
            Toast.makeText(activity,
                    com.alnevio.online.utils.StringResource.get("get_pic_failed"),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Frees the previously picked bitmap before swapping in the new one. The checks skip the
        // first pick, when there is none, and a bitmap already recycled.
        if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
            avatarBitmap.recycle();
        }
        avatarBitmap = bitmap;
        avatarView.setImageBitmap(avatarBitmap);
        // The path is stored only after a successful decode, so submit never sends a picture that
        // could not be shown.
        this.picturePath = path;
    }






    @Override
    public void onCancel() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int id) {
        // Stores the checked button id, 0 or 1 as set in createSexRadio, as the sex code.
        // RadioGroup reports -1 when its selection is cleared, and that value would be stored
        // unchanged.
        this.sex = id;
    }

    @Override
    public void onClick(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            View focus = getCurrentFocus();
            if (focus != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (view == confirmButton) {
            // Reported on every confirm tap before validation, so rejected attempts are counted as
            // well.
            UmengStats.reportEvent(activity, "Improve_data");
            submit();
        } else if (view == cameraButton) {
            photoHelper.openCamera();
        } else if (view == albumButton) {
            photoHelper.openAlbum();
        }
    }
}
