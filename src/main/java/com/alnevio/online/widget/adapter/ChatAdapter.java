package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevio.SocialManager;
import com.alnevio.libs.gif.GifDrawable;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.domain.Message2;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.type.ChatType;
import com.alnevio.online.type.MessageType;
import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.utils.EmojiUtil;
import com.alnevio.online.utils.StringUtils;
import com.alnevio.online.utils.UserInfoCache;
import com.alnevio.online.utils.VoicePlayer;
import com.alnevio.online.widget.ChatBottomLayout;
import com.alnevio.online.widget.ChatMessageItemLayout;
import com.alnevio.online.widget.GifAwareImageView;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Binds a chat conversation. Each row has a left half for other users, a right half for the
 * logged-in user, and a centred label for HINT messages. Rows are recycled, so every bind must
 * reset each view state it may have changed earlier.
 */
public class ChatAdapter extends BaseAdapter {
    Context context;
    ChatType chatType;
    long groupId;
    EditText inputField;
    ChatBottomLayout bottomLayout;
    CharSequence hintText;
    int unreadCount;
    int retryCount;
    private BitmapCacheManager imageLoader;
    Map userCache;
    private UserInfo currentUser;
    private List keys;
    private LinkedList messages;
    /**
     * Side length in pixels for picture bubbles: 100 dp, e.g. 200 px at density 2.0.
     */
    private int imageSize;
    /**
     * URLs recorded through addFailedUrl. For these, loadImage shows the failure image instead of
     * the loading placeholder.
     */
    private Set failedUrls;
    /**
     * -1 means no message is highlighted. The message with this id gets the "at" bubble
     * background.
     */
    private long highlightedId;
    /**
     * Original bubble paddings, copied from an inflated row in getView. They are zero until the
     * first row is created, and text and voice binds restore them after image binds set fixed
     * paddings.
     */
    private int friendPaddingRight;
    private int friendPaddingTop;
    private int friendPaddingLeft;
    private int friendPaddingBottom;
    private int mePaddingRight;
    private int mePaddingTop;
    private int mePaddingLeft;
    private int mePaddingBottom;
    VoicePlayer voicePlayer;

    public ChatAdapter(Context context, ChatBottomLayout layout, LinkedList messages, ChatType type) {
        this.groupId = 0;
        this.hintText = "";
        this.unreadCount = 0;
        this.retryCount = 0;
        this.failedUrls = new HashSet();
        this.highlightedId = -1;
        this.inputField = layout.getInputText();
        this.context = context;
        this.bottomLayout = layout;
        this.messages = messages;
        this.chatType = type;
        this.imageLoader = BitmapCacheManager.getInstance();
        this.voicePlayer = VoicePlayer.getInstance();
        this.imageSize = DensityUtil.dpToPx(context, 100);
        // Looked up with a boxed long in bindMessage, so entries only match if their keys are
        // Long.
        this.userCache = UserInfoCache.getUserInfos();
        this.currentUser = SdkState.getInstance().getUserInfo();
    }

    /**
     * A size of zero or less makes the view wrap its content (-2) in both dimensions; otherwise it
     * becomes a size-by-size square. Gravity 16 is CENTER_VERTICAL. The cast requires the view to
     * sit in a LinearLayout.
     */
    private void setImageSize(int size, ImageView imageView) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(0, 0);
        }
        params.gravity = 16;
        if (size <= 0) {
            params.height = -2;
            params.width = -2;
            imageView.setLayoutParams(params);
        } else {
            params.height = size;
            params.width = size;
            imageView.setLayoutParams(params);
        }
    }

    private void setImageClickListener(ImageView imageView, String context, String url) {
        imageView.setOnClickListener(new AvatarNewsClickListener(this, context, url));
    }

    /**
     * Despite its name, this toggles the two name views (timeText is the left name, countText the
     * right name). They are hidden in one-to-one user chats and shown otherwise.
     */
    private void updateAvatarVisibility(ChatItemHolder2 holder) {
        switch (chatType) {
            case CHAT_USER:
                holder.timeText.setVisibility(View.GONE);
                holder.countText.setVisibility(View.GONE);
                break;
            default:
                holder.timeText.setVisibility(View.VISIBLE);
                holder.countText.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Messages from the logged-in user fill the right half; all others fill the left half. The
     * position argument is not read.
     */
    private void bindMessage(ChatItemHolder2 holder, int position) {
        Message2 message = holder.message;
        if (message.isOneSelf()) {
            holder.contentLayout.setVisibility(View.GONE);
            holder.bubbleLayout.setVisibility(View.VISIBLE);
            holder.extraLayout.setOnClickListener(null);
            switch (holder.message.getMsgContentType()) {
                case VOICE:
                    // Voice bubbles wrap their content; a size of 0 selects wrap_content.
                    setImageSize(0, holder.extraWidget);
                    holder.extraWidget.setVisibility(View.VISIBLE);
                    holder.extraWidget.setOnClickListener(null);
                    // The empty tag replaces the positional "pic right" tag set in getView.
                    holder.extraWidget.setTag("");
                    holder.headWidget.setVisibility(View.VISIBLE);
                    holder.extraLayout.setOnClickListener(new VoicePlayClickListener(this, holder));
                    // While playing, three frames of 250 ms loop, giving a 750 ms cycle.
                    if (holder.message.isPlaying()) {
                        AnimationDrawable animation = new AnimationDrawable();
                        animation.addFrame(imageLoader.loadDrawable(context, "myvoice_one.png"), 250);
                        animation.addFrame(imageLoader.loadDrawable(context, "myvoice_two.png"), 250);
                        animation.addFrame(imageLoader.loadDrawable(context, "myvoice_three.png"), 250);
                        animation.setOneShot(false);
                        holder.extraWidget.setImageDrawable(animation);
                        animation.start();
                    } else {
                        holder.extraWidget.setImageDrawable(imageLoader.loadDrawable(context, "myvoice_default.png"));
                    }
                    // Restores the original padding, because a picture bind on this recycled row
                    // may have left 5, 5, 13, 7.
                    holder.extraLayout.setPadding(this.mePaddingLeft, this.mePaddingTop, this.mePaddingRight, this.mePaddingBottom);
                    holder.headWidget.setRichText(holder.message.getReserved());
                    // The status switch below overrides this for statuses 0, 1 and 2.
                    holder.progressBar.setVisibility(View.VISIBLE);
                    break;
                case TEXT:
                    holder.extraWidget.setVisibility(View.GONE);
                    holder.headWidget.setVisibility(View.VISIBLE);
                    holder.extraLayout.setPadding(this.mePaddingLeft, this.mePaddingTop, this.mePaddingRight, this.mePaddingBottom);
                    holder.headWidget.setRichText(EmojiUtil.parseEmoji(context, holder.message.getContent()));
                    break;
                case GIF:
                case PIC:
                    boolean isGif = holder.message.getMsgContentType() == MessageType.GIF;
                    holder.extraWidget.setVisibility(View.VISIBLE);
                    holder.headWidget.setVisibility(View.GONE);
                    setImageSize(this.imageSize, holder.extraWidget);
                    holder.extraLayout.setPadding(5, 5, 13, 7);
                    holder.headWidget.setText("");
                    // A GIF takes its thumbnail from reserved. A picture also uses reserved, but
                    // falls back to content when reserved is empty.
                    String thumbnail = isGif ? holder.message.getReserved() : StringUtils.isEmpty(holder.message.getReserved()) ? holder.message.getContent() : holder.message.getReserved();
                    setImageClickListener(holder.extraWidget, holder.message.getContent(), thumbnail);
                    // The image shown is content, or the thumbnail when content is empty.
                    loadImage(false, "image_loading.png", StringUtils.isEmpty(holder.message.getContent()) ? thumbnail : holder.message.getContent(), holder.extraWidget, isGif);
                    break;
                default:
                    holder.extraWidget.setTag("");
                    break;
            }
            CharSequence nickName = SdkState.getInstance().getUserInfo().getNickName();
            holder.countText.setText(nickName);
            holder.nameText.setText(holder.message.getShowTime());
            holder.bubbleWidget.setOnClickListener(new EditUserInfoClickListener(this));
            // currentUser is set in the constructor and updated in notifyDataSetChanged, so a
            // changed head URL appears after the next refresh.
            loadImage(true, "head_loading.png", currentUser.getHeadUrl(), holder.bubbleWidget, false);
            // Status 0 shows the send progress, 1 shows neither indicator, and 2 shows the unsent
            // icon. Any other value keeps whatever the recycled row last showed.
            switch (holder.message.getStatus()) {
                case 0:
                    holder.statusImage.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    holder.statusImage.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.statusImage.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.bubbleLayout.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.footerLayout.setOnClickListener(null);
            switch (message.getMsgContentType()) {
                case TEXT:
                    holder.iconImage.setVisibility(View.INVISIBLE);
                    holder.footerWidget.setVisibility(View.GONE);
                    holder.avatarWidget.setVisibility(View.VISIBLE);
                    holder.footerLayout.setPadding(this.friendPaddingLeft, this.friendPaddingTop, this.friendPaddingRight, this.friendPaddingBottom);
                    // For a reply to the logged-in user that starts with "@" and contains a space,
                    // the text up to the first space gets a light green background. For example,
                    // "@Ann hi" highlights characters 0 to 4. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
                    if (message.isReplay() && message.getToUserId() == SocialManager.getLoginUserId()) {
                        String content = message.getContent();
                        SpannableString spannable = EmojiUtil.parseEmoji(context, content);
                        if (content.indexOf("@") == 0 && content.contains(" ")) {
                            int endIndex = content.indexOf(" ");
                            BackgroundColorSpan colorSpan = new BackgroundColorSpan(Color.rgb(213, 237, 189));
                            spannable.setSpan(colorSpan, 0, endIndex, 33);
                        }
                        holder.avatarWidget.setRichText(spannable);
                    } else {
                        holder.avatarWidget.setRichText(EmojiUtil.parseEmoji(context, message.getContent()));
                    }
                    break;
                case GIF:
                case PIC:
                    boolean isGif = message.getMsgContentType() == MessageType.GIF;
                    holder.iconImage.setVisibility(View.INVISIBLE);
                    holder.footerWidget.setVisibility(View.VISIBLE);
                    holder.avatarWidget.setVisibility(View.GONE);
                    // These fixed paddings are undone by the text and voice branches, which
                    // restore the saved friend paddings.
                    holder.footerLayout.setPadding(10, 5, 8, 7);
                    setImageSize(this.imageSize, holder.footerWidget);
                    holder.avatarWidget.setText("");
                    setImageClickListener(holder.footerWidget, message.getContent(), message.getReserved());
                    loadImage(false, "image_loading.png", message.getContent(), holder.footerWidget, isGif);
                    break;
                case VOICE:
                    // The unread icon shows only for a voice message not yet marked as read, with
                    // status 1.
                    if (!message.isSingleRead() && message.getStatus() == 1) {
                        holder.iconImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.iconImage.setVisibility(View.INVISIBLE);
                    }
                    setImageSize(0, holder.footerWidget);
                    holder.footerWidget.setVisibility(View.VISIBLE);
                    holder.footerWidget.setOnClickListener(null);
                    holder.footerWidget.setTag("");
                    holder.avatarWidget.setVisibility(View.VISIBLE);
                    holder.footerLayout.setOnClickListener(new UnreadClickListener(this, message, holder));
                    if (holder.message.isPlaying()) {
                        AnimationDrawable animation = new AnimationDrawable();
                        animation.addFrame(imageLoader.loadDrawable(context, "friendvoice_one.png"), 250);
                        animation.addFrame(imageLoader.loadDrawable(context, "friendvoice_two.png"), 250);
                        animation.addFrame(imageLoader.loadDrawable(context, "friendvoice_three.png"), 250);
                        animation.setOneShot(false);
                        holder.footerWidget.setImageDrawable(animation);
                        animation.start();
                    } else {
                        holder.footerWidget.setImageDrawable(imageLoader.loadDrawable(context, "friendvoice_default.png"));
                    }
                    holder.footerLayout.setPadding(this.friendPaddingLeft, this.friendPaddingTop, this.friendPaddingRight, this.friendPaddingBottom);
                    holder.avatarWidget.setRichText(holder.message.getReserved());
                    break;
                default:
                    holder.footerWidget.setTag("");
                    break;
            }
            TextView timeText = holder.timeText;
            holder.subtitleText.setText(message.getShowTime());
            long userId = message.getFromUserId();
            // A user missing from the cache is shown by numeric id, with the loading avatar.
            UserInfo userInfo = (UserInfo) this.userCache.get(userId);
            CharSequence displayName = userInfo != null ? userInfo.getNickName() : String.valueOf(userId);
            if (userInfo != null) {
                loadImage(true, "head_loading.png", userInfo.getHeadUrl(), holder.contentWidget, false);
            } else {
                holder.contentWidget.setImageBitmap(imageLoader.loadResBitmap(context, "head_loading.png"));
            }
            timeText.setText(displayName);
            // Both listeners are replaced on every bind so that they carry this row's current
            // sender id.
            holder.contentWidget.setOnClickListener(new AvatarRoomClickListener(this, userId));
            holder.contentWidget.setOnLongClickListener(new AtMentionLongClickListener(this, userId));
        }
    }

    /**
     * Returns the index of the first message whose id equals keys[0], or messages.size() if none
     * matches. For ids [5, 7, 9], key 7 gives 1 and key 8 gives 3. keys must be set and non-empty.
     */
    public int findKeyPosition() {
        Long key = (Long) keys.get(0);
        int index = 0;
        while (index < messages.size()) {
            if (!key.equals(((Message2) messages.get(index)).getMsgId())) {
                index++;
            } else {
                return index;
            }
        }
        return index;
    }

    public long getGroupId() {
        return groupId;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public Message2 getMessage(int position) {
        return (Message2) messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when messages are added at the front.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatItemHolder2 holder;
        if (convertView == null) {
            holder = new ChatItemHolder2(this);
            ChatMessageItemLayout layout = new ChatMessageItemLayout(this.context);
            convertView = layout;
            layout.setOrientation(LinearLayout.VERTICAL);
            convertView.setTag(holder);
            holder.titleText = layout.getTimeLabel();
            holder.contentLayout = layout.getLeftLayout();
            holder.bubbleLayout = layout.getRightLayout();
            holder.footerLayout = layout.getLeftBubbleContainer();
            holder.extraLayout = layout.getRightBubbleContainer();
            holder.contentWidget = layout.getLeftAvatar();
            holder.bubbleWidget = layout.getRightAvatar();
            holder.timeText = layout.getLeftNameView();
            holder.countText = layout.getRightNameView();
            holder.subtitleText = layout.getLeftTimeView();
            holder.nameText = layout.getRightTimeView();
            holder.avatarWidget = layout.getLeftBubble();
            holder.headWidget = layout.getRightBubble();
            holder.footerWidget = layout.getLeftBubbleFrame();
            holder.extraWidget = layout.getRightBubbleFrame();
            holder.iconImage = layout.getUnreadIcon();
            holder.statusImage = layout.getUnsentIcon();
            holder.progressBar = layout.getSendProgress();
            holder.titleText.setVisibility(View.GONE);
            // Overwritten each time a row is created. Restoring these on every row only works
            // while all rows start with the same padding.
            this.friendPaddingRight = holder.footerLayout.getPaddingRight();
            this.friendPaddingTop = holder.footerLayout.getPaddingTop();
            this.friendPaddingLeft = holder.footerLayout.getPaddingLeft();
            this.friendPaddingBottom = holder.footerLayout.getPaddingBottom();
            this.mePaddingRight = holder.extraLayout.getPaddingRight();
            this.mePaddingTop = holder.extraLayout.getPaddingTop();
            this.mePaddingLeft = holder.extraLayout.getPaddingLeft();
            this.mePaddingBottom = holder.extraLayout.getPaddingBottom();
        } else {
            holder = (ChatItemHolder2) convertView.getTag();
        }
        // Tags combine side, role and position, e.g. "pic left3". Voice and other message types
        // later replace the pic tags with "".
        holder.contentWidget.setTag("head left" + position);
        holder.timeText.setTag("name left" + position);
        holder.footerWidget.setTag("pic left" + position);
        holder.bubbleWidget.setTag("head right" + position);
        holder.countText.setTag("name right" + position);
        holder.extraWidget.setTag("pic right" + position);
        Message2 message = getMessage(position);
        // Both branches set the background, because a recycled row may still carry the highlight.
        if (this.highlightedId == message.getMsgId()) {
            holder.footerLayout.setBackgroundDrawable(BitmapCacheManager.getInstance().loadDrawable(this.context, "friendchatbg_at.9.png"));
        } else {
            holder.footerLayout.setBackgroundDrawable(BitmapCacheManager.getInstance().loadDrawable(this.context, "friendchatbg_default.9.png"));
        }
        holder.message = message;
        // HINT rows show only the centred label, with both halves hidden.
        if (holder.message.getMsgContentType() == MessageType.HINT) {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(message.getContent());
            holder.contentLayout.setVisibility(View.GONE);
            holder.bubbleLayout.setVisibility(View.GONE);
        } else {
            holder.titleText.setVisibility(View.GONE);
            bindMessage(holder, position);
            updateAvatarVisibility(holder);
        }
        return convertView;
    }

    /**
     * This method only reads the cache and starts no download. A cached Bitmap or GifDrawable is
     * shown. Otherwise avatars (isUrl true) get the placeholder. Images get the failure image when
     * the cached object has another type or the URL is in failedUrls, and the placeholder
     * otherwise.
     */
    public void loadImage(boolean isUrl, String placeholder, String url, GifAwareImageView imageView, boolean isGif) {
        Object cached = this.imageLoader.getCachedObject(url, isGif);
        if (cached != null) {
            if (cached instanceof Bitmap) {
                imageView.setImageBitmap((Bitmap) cached);
            } else if (cached instanceof GifDrawable) {
                imageView.setGifDrawable((GifDrawable) cached);
            } else if (isUrl) {
                imageView.setImageDrawable(this.imageLoader.loadDrawable(this.context, placeholder));
            } else {
                imageView.setImageBitmap(this.imageLoader.loadResBitmap(this.context, "load_failed_two.png"));
            }
        } else if (isUrl) {
            imageView.setImageDrawable(this.imageLoader.loadDrawable(this.context, placeholder));
        } else if (this.failedUrls.contains(url)) {
            imageView.setImageBitmap(this.imageLoader.loadResBitmap(this.context, "load_failed_two.png"));
        } else {
            imageView.setImageDrawable(this.imageLoader.loadDrawable(this.context, placeholder));
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The login user is reloaded before rows rebind, so the right-side avatar uses the current
        // head URL.
        currentUser = SdkState.getInstance().getUserInfo();
        super.notifyDataSetChanged();
    }

    public void setGroupId(long id) {
        this.groupId = id;
    }

    public void setKeys(List list) {
        this.keys = list;
    }

    public void setHintText(CharSequence text) {
        this.hintText = text;
    }

    /**
     * Triggers a rebind so that the old and new highlighted rows both update.
     */
    public void setHighlightedId(long msgId) {
        this.highlightedId = msgId;
        notifyDataSetChanged();
    }

    public CharSequence getHintText() {
        return this.hintText;
    }

    public void removeFailedUrl(String url) {
        this.failedUrls.remove(url);
    }

    public void addFailedUrl(String url) {
        if (!this.failedUrls.contains(url)) {
            this.failedUrls.add(url);
        }
    }

}
