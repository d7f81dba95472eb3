/*
 * Feeds a chat ListView from a LinkedList of Message2 items, one row per message. getView builds
 * or reuses a ChatMessageItemLayout and keeps its views in a ChatItemHolder2. It then shows a HINT
 * message in the row's label, or passes the row to bindMessage. bindMessage fills the right side
 * for the user's own messages and the left side for everyone else's, according to content type.
 * loadImage takes images only from BitmapCacheManager's cache, and failedUrls decides between a
 * placeholder and a failure icon. The adapter also holds state that its listeners read back, such
 * as context and voicePlayer.
 */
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
    /**
     * Message ids set through setKeys; findKeyPosition reads only the first one.
     */
    private List keys;
    private LinkedList messages;
    /**
     * Side length in pixels of picture and GIF frames: 100 dp converted for the device density in
     * the constructor.
     */
    private int imageSize;
    /**
     * URLs recorded through addFailedUrl. When nothing is cached for one of them, loadImage shows
     * the failure icon instead of the placeholder.
     */
    private Set failedUrls;
    /**
     * Id of the message whose left bubble gets the highlighted background. The initial -1 matches
     * no message unless a message has id -1.
     */
    private long highlightedId;
    /**
     * Default bubble paddings for other people's messages (friend) and for the user's own (me),
     * read from a newly built row in getView. Image rows overwrite padding with fixed values, so
     * bindMessage restores these on text and voice rows of reused views.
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

    /**
     * messages is kept by reference, so callers change that list and then call
     * notifyDataSetChanged. The current user is taken once here and again on each
     * notifyDataSetChanged.
     */
    public ChatAdapter(Context context, ChatBottomLayout layout, LinkedList messages, ChatType type) {
        this.groupId = 0;
        // hintText is only stored and returned through setHintText and getHintText in this class.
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
        this.userCache = UserInfoCache.getUserInfos();
        this.currentUser = SdkState.getInstance().getUserInfo();
    }

    /**
     * Sizes an image frame as a square of size pixels, or as WRAP_CONTENT (-2) in both directions
     * when size is zero or less. Gravity 16 is Gravity.CENTER_VERTICAL. Existing params must be
     * LinearLayout params; a view without params gets new ones starting at 0 by 0.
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

    /**
     * Gives the frame an AvatarNewsClickListener built from the message content and a thumbnail
     * URL. The context parameter is that content string and hides the context field inside this
     * method.
     */
    private void setImageClickListener(ImageView imageView, String context, String url) {
        imageView.setOnClickListener(new AvatarNewsClickListener(this, context, url));
    }

    /**
     * Toggles the two name views. They are hidden in one-to-one user chats and shown otherwise.
     */
    private void updateNameVisibility(ChatItemHolder2 holder) {
        switch (chatType) {
            case CHAT_USER:
                holder.leftNameView.setVisibility(View.GONE);
                holder.rightNameView.setVisibility(View.GONE);
                break;
            default:
                holder.leftNameView.setVisibility(View.VISIBLE);
                holder.rightNameView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Every view a content type may touch is set again here, because rows are reused for other
     * messages. The position argument is not read.
     */
    private void bindMessage(ChatItemHolder2 holder, int position) {
        Message2 message = holder.message;
        if (message.isOneSelf()) {
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.VISIBLE);
            // Cleared first so that only voice rows, which set it again below, keep a click
            // handler on the own-side bubble.
            holder.rightBubbleContainer.setOnClickListener(null);
            switch (holder.message.getMsgContentType()) {
                case VOICE:
                    // Voice frames wrap their icon instead of taking the picture size.
                    setImageSize(0, holder.rightBubbleFrame);
                    holder.rightBubbleFrame.setVisibility(View.VISIBLE);
                    holder.rightBubbleFrame.setOnClickListener(null);
                    holder.rightBubbleFrame.setTag("");
                    holder.rightBubble.setVisibility(View.VISIBLE);
                    holder.rightBubbleContainer.setOnClickListener(new VoicePlayClickListener(this, holder));
                    // A playing message gets a looping animation of three frames at 250 ms each,
                    // so one cycle takes 750 ms. Otherwise the still default icon is shown.
                    if (holder.message.isPlaying()) {
                        AnimationDrawable animation = new AnimationDrawable();
                        animation.addFrame(imageLoader.loadDrawable(context, "myvoice_one.png"), 250);
                        animation.addFrame(imageLoader.loadDrawable(context, "myvoice_two.png"), 250);
                        animation.addFrame(imageLoader.loadDrawable(context, "myvoice_three.png"), 250);
                        animation.setOneShot(false);
                        holder.rightBubbleFrame.setImageDrawable(animation);
                        animation.start();
                    } else {
                        holder.rightBubbleFrame.setImageDrawable(imageLoader.loadDrawable(context, "myvoice_default.png"));
                    }
                    holder.rightBubbleContainer.setPadding(this.mePaddingLeft, this.mePaddingTop, this.mePaddingRight, this.mePaddingBottom);
                    holder.rightBubble.setRichText(holder.message.getReserved());
                    // The status switch below sets the progress bar again for statuses 0, 1 and 2,
                    // so this VISIBLE remains only for other status values.
                    holder.progressBar.setVisibility(View.VISIBLE);
                    break;
                case TEXT:
                    holder.rightBubbleFrame.setVisibility(View.GONE);
                    holder.rightBubble.setVisibility(View.VISIBLE);
                    holder.rightBubbleContainer.setPadding(this.mePaddingLeft, this.mePaddingTop, this.mePaddingRight, this.mePaddingBottom);
                    holder.rightBubble.setRichText(EmojiUtil.parseEmoji(context, holder.message.getContent()));
                    break;
                case GIF:
                case PIC:
                    boolean isGif = holder.message.getMsgContentType() == MessageType.GIF;
                    holder.rightBubbleFrame.setVisibility(View.VISIBLE);
                    holder.rightBubble.setVisibility(View.GONE);
                    setImageSize(this.imageSize, holder.rightBubbleFrame);
                    // Fixed pixel padding for image bubbles, not scaled for density; text and
                    // voice rows put the cached defaults back.
                    holder.rightBubbleContainer.setPadding(5, 5, 13, 7);
                    holder.rightBubble.setText("");
                    // A GIF always uses getReserved() as its thumbnail. A picture uses
                    // getReserved() unless it is empty, then getContent(). For example, a PIC with
                    // reserved "" and content "a.jpg" gets the thumbnail "a.jpg".
                    String thumbnail = isGif ? holder.message.getReserved() : StringUtils.isEmpty(holder.message.getReserved()) ? holder.message.getContent() : holder.message.getReserved();
                    setImageClickListener(holder.rightBubbleFrame, holder.message.getContent(), thumbnail);
                    // The main image is the content URL, or the thumbnail when the content is
                    // empty. isUrl is false, so a URL in failedUrls shows the failure icon.
                    loadImage(false, "image_loading.png", StringUtils.isEmpty(holder.message.getContent()) ? thumbnail : holder.message.getContent(), holder.rightBubbleFrame, isGif);
                    break;
                default:
                    // Other content types only clear the frame tag that getView set.
                    holder.rightBubbleFrame.setTag("");
                    break;
            }
            // The name is read from SdkState on every bind, while the avatar URL comes from the
            // currentUser field.
            CharSequence nickName = SdkState.getInstance().getUserInfo().getNickName();
            holder.rightNameView.setText(nickName);
            holder.rightTimeView.setText(holder.message.getShowTime());
            holder.rightAvatar.setOnClickListener(new EditUserInfoClickListener(this));
            // currentUser is set in the constructor and updated in notifyDataSetChanged, so a
            // changed head URL appears after the next refresh.
            loadImage(true, "head_loading.png", currentUser.getHeadUrl(), holder.rightAvatar, false);
            // Status 0 shows the progress bar, 1 hides both indicators, and 2 shows the unsent
            // icon. Any other value keeps what this reused row showed before.
            switch (holder.message.getStatus()) {
                case 0:
                    holder.unsentIcon.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    holder.unsentIcon.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.unsentIcon.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.rightLayout.setVisibility(View.GONE);
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.leftBubbleContainer.setOnClickListener(null);
            switch (message.getMsgContentType()) {
                case TEXT:
                    holder.unreadIcon.setVisibility(View.INVISIBLE);
                    holder.leftBubbleFrame.setVisibility(View.GONE);
                    holder.leftBubble.setVisibility(View.VISIBLE);
                    holder.leftBubbleContainer.setPadding(this.friendPaddingLeft, this.friendPaddingTop, this.friendPaddingRight, this.friendPaddingBottom);
                    // A reply addressed to the logged-in user gets its leading @mention
                    // highlighted: if the content starts with "@" and contains a space, the text
                    // up to the first space gets a light green background. For "@Ann hi" the span
                    // covers indices 0 to 4, "@Ann". Flag 33 is
                    // Spannable.SPAN_EXCLUSIVE_EXCLUSIVE.
                    if (message.isReplay() && message.getToUserId() == SocialManager.getLoginUserId()) {
                        String content = message.getContent();
                        SpannableString spannable = EmojiUtil.parseEmoji(context, content);
                        if (content.indexOf("@") == 0 && content.contains(" ")) {
                            int endIndex = content.indexOf(" ");
                            BackgroundColorSpan colorSpan = new BackgroundColorSpan(Color.rgb(213, 237, 189));
                            spannable.setSpan(colorSpan, 0, endIndex, 33);
                        }
                        holder.leftBubble.setRichText(spannable);
                    } else {
                        holder.leftBubble.setRichText(EmojiUtil.parseEmoji(context, message.getContent()));
                    }
                    break;
                case GIF:
                case PIC:
                    boolean isGif = message.getMsgContentType() == MessageType.GIF;
                    holder.unreadIcon.setVisibility(View.INVISIBLE);
                    holder.leftBubbleFrame.setVisibility(View.VISIBLE);
                    holder.leftBubble.setVisibility(View.GONE);
                    holder.leftBubbleContainer.setPadding(10, 5, 8, 7);
                    setImageSize(this.imageSize, holder.leftBubbleFrame);
                    holder.leftBubble.setText("");
                    // Unlike own pictures, the click listener gets getReserved() unchanged, and
                    // the image loaded is always getContent().
                    setImageClickListener(holder.leftBubbleFrame, message.getContent(), message.getReserved());
                    loadImage(false, "image_loading.png", message.getContent(), holder.leftBubbleFrame, isGif);
                    break;
                case VOICE:
                    // The unread dot shows only when isSingleRead() is false and the status is 1;
                    // INVISIBLE keeps its space so the bubble does not shift.
                    if (!message.isSingleRead() && message.getStatus() == 1) {
                        holder.unreadIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.unreadIcon.setVisibility(View.INVISIBLE);
                    }
                    setImageSize(0, holder.leftBubbleFrame);
                    holder.leftBubbleFrame.setVisibility(View.VISIBLE);
                    holder.leftBubbleFrame.setOnClickListener(null);
                    holder.leftBubbleFrame.setTag("");
                    holder.leftBubble.setVisibility(View.VISIBLE);
                    // Clicks go to UnreadClickListener with the message, not to
                    // VoicePlayClickListener as on own voice rows.
                    holder.leftBubbleContainer.setOnClickListener(new UnreadClickListener(this, message, holder));
                    if (holder.message.isPlaying()) {
                        AnimationDrawable animation = new AnimationDrawable();
                        animation.addFrame(imageLoader.loadDrawable(context, "friendvoice_one.png"), 250);
                        animation.addFrame(imageLoader.loadDrawable(context, "friendvoice_two.png"), 250);
                        animation.addFrame(imageLoader.loadDrawable(context, "friendvoice_three.png"), 250);
                        animation.setOneShot(false);
                        holder.leftBubbleFrame.setImageDrawable(animation);
                        animation.start();
                    } else {
                        holder.leftBubbleFrame.setImageDrawable(imageLoader.loadDrawable(context, "friendvoice_default.png"));
                    }
                    holder.leftBubbleContainer.setPadding(this.friendPaddingLeft, this.friendPaddingTop, this.friendPaddingRight, this.friendPaddingBottom);
                    holder.leftBubble.setRichText(holder.message.getReserved());
                    break;
                default:
                    holder.leftBubbleFrame.setTag("");
                    break;
            }
            holder.leftTimeView.setText(message.getShowTime());
            long userId = message.getFromUserId();
            // Sender details come from the shared user cache, keyed by user id. For an unknown
            // sender the id becomes the name (1024 shows as "1024"), and the loading head image is
            // set directly without going through loadImage.
            UserInfo userInfo = (UserInfo) this.userCache.get(userId);
            CharSequence displayName = userInfo != null ? userInfo.getNickName() : String.valueOf(userId);
            if (userInfo != null) {
                loadImage(true, "head_loading.png", userInfo.getHeadUrl(), holder.leftAvatar, false);
            } else {
                holder.leftAvatar.setImageBitmap(imageLoader.loadResBitmap(context, "head_loading.png"));
            }
            holder.leftNameView.setText(displayName);
            holder.leftAvatar.setOnClickListener(new AvatarRoomClickListener(this, userId));
            holder.leftAvatar.setOnLongClickListener(new AtMentionLongClickListener(this, userId));
        }
    }

    /**
     * Scans messages in order for the first one whose id equals keys.get(0) and returns its index,
     * or messages.size() if none matches. For example, key 42 against ids [10, 42, 50] gives 1,
     * and key 7 gives 3. keys must be set and non-empty.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatItemHolder2 holder;
        // A new row view is built only when none is recycled; the holder is stored as the view's
        // tag and read back on reuse.
        if (convertView == null) {
            holder = new ChatItemHolder2(this);
            ChatMessageItemLayout layout = new ChatMessageItemLayout(this.context);
            convertView = layout;
            layout.setOrientation(LinearLayout.VERTICAL);
            convertView.setTag(holder);
            holder.timeLabel = layout.getTimeLabel();
            holder.leftLayout = layout.getLeftLayout();
            holder.rightLayout = layout.getRightLayout();
            holder.leftBubbleContainer = layout.getLeftBubbleContainer();
            holder.rightBubbleContainer = layout.getRightBubbleContainer();
            holder.leftAvatar = layout.getLeftAvatar();
            holder.rightAvatar = layout.getRightAvatar();
            holder.leftNameView = layout.getLeftNameView();
            holder.rightNameView = layout.getRightNameView();
            holder.leftTimeView = layout.getLeftTimeView();
            holder.rightTimeView = layout.getRightTimeView();
            holder.leftBubble = layout.getLeftBubble();
            holder.rightBubble = layout.getRightBubble();
            holder.leftBubbleFrame = layout.getLeftBubbleFrame();
            holder.rightBubbleFrame = layout.getRightBubbleFrame();
            holder.unreadIcon = layout.getUnreadIcon();
            holder.unsentIcon = layout.getUnsentIcon();
            holder.progressBar = layout.getSendProgress();
            holder.timeLabel.setVisibility(View.GONE);
            // Default paddings are read from each newly built layout before any binding changes
            // them.
            this.friendPaddingRight = holder.leftBubbleContainer.getPaddingRight();
            this.friendPaddingTop = holder.leftBubbleContainer.getPaddingTop();
            this.friendPaddingLeft = holder.leftBubbleContainer.getPaddingLeft();
            this.friendPaddingBottom = holder.leftBubbleContainer.getPaddingBottom();
            this.mePaddingRight = holder.rightBubbleContainer.getPaddingRight();
            this.mePaddingTop = holder.rightBubbleContainer.getPaddingTop();
            this.mePaddingLeft = holder.rightBubbleContainer.getPaddingLeft();
            this.mePaddingBottom = holder.rightBubbleContainer.getPaddingBottom();
        } else {
            holder = (ChatItemHolder2) convertView.getTag();
        }
        // Tags combine side, role and current position; position 7 gives "pic right7". They are
        // set again on every bind because a reused view may have shown another position.
        holder.leftAvatar.setTag("head left" + position);
        holder.leftNameView.setTag("name left" + position);
        holder.leftBubbleFrame.setTag("pic left" + position);
        holder.rightAvatar.setTag("head right" + position);
        holder.rightNameView.setTag("name right" + position);
        holder.rightBubbleFrame.setTag("pic right" + position);
        Message2 message = getMessage(position);
        // Only the left bubble's background follows highlightedId; own messages keep the layout's
        // background.
        if (this.highlightedId == message.getMsgId()) {
            holder.leftBubbleContainer.setBackgroundDrawable(BitmapCacheManager.getInstance().loadDrawable(this.context, "friendchatbg_at.9.png"));
        } else {
            holder.leftBubbleContainer.setBackgroundDrawable(BitmapCacheManager.getInstance().loadDrawable(this.context, "friendchatbg_default.9.png"));
        }
        holder.message = message;
        // HINT messages show only their content in the label and hide both sides; name visibility
        // is not updated for them.
        if (holder.message.getMsgContentType() == MessageType.HINT) {
            holder.timeLabel.setVisibility(View.VISIBLE);
            holder.timeLabel.setText(message.getContent());
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.GONE);
        } else {
            holder.timeLabel.setVisibility(View.GONE);
            bindMessage(holder, position);
            // Runs after bindMessage so that the chat type, not the message, has the last say on
            // name visibility.
            updateNameVisibility(holder);
        }
        return convertView;
    }

    public void loadImage(boolean isUrl, String placeholder, String url, GifAwareImageView imageView, boolean isGif) {
        // What the cache holds for the URL decides the image: a Bitmap or GifDrawable is shown
        // directly. Any other cached object shows the placeholder for isUrl calls (the avatars)
        // and the failure icon for other calls.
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
        // Refreshed before the redraw so own avatars pick up a changed head URL.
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
     * Redraws at once so the highlight moves. Passing an id that no message has, such as the
     * initial -1, clears it.
     */
    public void setHighlightedId(long msgId) {
        this.highlightedId = msgId;
        notifyDataSetChanged();
    }

    public CharSequence getHintText() {
        return this.hintText;
    }

    /**
     * After removal, loadImage goes back to the placeholder for this URL when nothing is cached.
     */
    public void removeFailedUrl(String url) {
        this.failedUrls.remove(url);
    }

    /**
     * A URL is stored once; repeat calls change nothing.
     */
    public void addFailedUrl(String url) {
        if (!this.failedUrls.contains(url)) {
            this.failedUrls.add(url);
        }
    }

}
