/*
 * Backs the conversation list. notifyDataSetChanged rebuilds the item list from the contact and
 * session maps and from the system, dynamic and notice messages held by ConnectManager, then sorts
 * it newest first. getView binds one row through a recycled SessionItemHolder. The three special
 * categories get a fixed name and icon. Chat rows look up unread counts, names and avatars from
 * the maps and caches, keyed by the id of the other party or of the group. Callers must invoke
 * notifyDataSetChanged after changing the maps, because getCount only reflects the last rebuild.
 */
package com.alnevio.online.widget.adapter;

import ZXIN.GroupInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevio.SocialManager;
import com.alnevio.libs.gif.GifDrawable;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.domain.Message2;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.type.MessageCategory;
import com.alnevio.online.type.MessageType;
import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.EmojiUtil;
import com.alnevio.online.utils.PreferenceUtils;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.UserInfoCache;
import com.alnevio.online.widget.ChatItemView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ConversationListAdapter extends BaseAdapter {

    /**
     * Keeps references to the caller's maps, so each rebuild reads their current contents.
     * notifyDataSetChanged also removes an entry from contactMap.
     */
    public ConversationListAdapter(Context context2, Map sessionMap2, Map unreadMap2, Map contactMap2, Map groupUnreadMap2, Map groupInfoMap2, ListView listView2) {
        items = new ArrayList();
        connectManager = ConnectManager.getInstance();
        context = context2;
        imageLoader = BitmapCacheManager.getInstance();
        sessionMap = sessionMap2;
        unreadMap = unreadMap2;
        contactMap = contactMap2;
        groupUnreadMap = groupUnreadMap2;
        groupInfoMap = groupInfoMap2;
        listView = listView2;
    }

    /**
     * Shows at most the last five characters of the display time. For example, a 16-character
     * string shows only its characters 12 to 16.
     */
    private void bindNumber(Message2 message2, TextView textView1)
    {
        if(message2.getShowTime().length() > 5)
        {
            textView1.setText(message2.getShowTime().substring(message2.getShowTime().length() - 5));
        } else
        {
            textView1.setText(message2.getShowTime());
        }
    }

    /**
     * Null, zero and negative counts hide the badge with INVISIBLE, which keeps its layout space.
     */
    private void bindUnreadBadge(Integer num1, TextView textView1)
    {
        if(num1 != null)
        {
            if(num1.intValue() > 0)
            {
                textView1.setVisibility(View.VISIBLE);
                // A count of 150 shows "99+" in the smaller 7sp size, and a count of 5 shows "5"
                // at 9sp.
                if(num1.intValue() > 99)
                {
                    textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
                    textView1.setText("99+");
                } else
                {
                    textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                    textView1.setText((new StringBuilder()).append(num1).toString());
                }
            } else
            {
                textView1.setVisibility(View.INVISIBLE);
            }
        } else
        {
            textView1.setVisibility(View.INVISIBLE);
        }
    }

    public Message2 getMessageAt(int i)
    {
        return (Message2)items.get(i);
    }

    public List getMessages()
    {
        return items;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int i)
    {
        return getMessageAt(i);
    }

    @Override
    public long getItemId(int i)
    {
        // The id is the row position, so it changes whenever the sort order changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        SessionItemHolder sessionItemHolder;
        // A new row builds its ChatItemView and caches its child views in the holder set as the
        // view's tag. Recycled rows reuse the holder and skip these lookups.
        if(view == null)
        {
            sessionItemHolder = new SessionItemHolder(this);
            ChatItemView sessionItemView = new ChatItemView(context);
            view = sessionItemView;
            view.setTag(sessionItemHolder);
            sessionItemHolder.iconImage = sessionItemView.getAvatar();
            sessionItemHolder.contentText = sessionItemView.getContentText();
            sessionItemHolder.numberText = sessionItemView.getNumberText();
            sessionItemHolder.unreadText = sessionItemView.getBadge();
            sessionItemHolder.nameText = sessionItemView.getNameView();
            sessionItemHolder.groupIcon = sessionItemView.getGroupIcon();
            sessionItemHolder.badgeIcon = sessionItemView.getBadgeIcon();
            sessionItemHolder.frameLayout = sessionItemView.getFrameLayout();
            sessionItemHolder.avatarView = sessionItemView.getAvatarView();

            // This wiring and the initial visibility run only once per created row view, not on
            // each rebind.
            sessionItemHolder.avatarView.setTimeView(sessionItemHolder.numberText);
            sessionItemHolder.avatarView.setTextViews(sessionItemHolder.contentText, sessionItemHolder.nameText);
            sessionItemHolder.avatarView.setListView(listView);
            sessionItemHolder.avatarView.setVisibility(View.INVISIBLE);
            sessionItemHolder.numberText.setVisibility(View.VISIBLE);
        } else
        {
            sessionItemHolder = (SessionItemHolder)view.getTag();
        }
        // Tags are reset on every bind so they follow the current position; for example, row 3
        // gets "name3" and "icon3".
        sessionItemHolder.nameText.setTag((new StringBuilder("name")).append(i).toString());
        sessionItemHolder.iconImage.setTag((new StringBuilder("icon")).append(i).toString());
        Message2 message2 = getMessageAt(i);
        bindNumber(message2, sessionItemHolder.numberText);
        // Messages whose category matches none of the four handled ones only get their tags and
        // time updated, and keep whatever a recycled row showed before.
        if(message2.getMessageType() == MessageCategory.DYNAMIC)
        {
            // Clears backgrounds that a recycled row may still carry.
            sessionItemHolder.frameLayout.setBackgroundDrawable(null);
            sessionItemHolder.badgeIcon.setBackgroundDrawable(null);
            sessionItemHolder.groupIcon.setVisibility(View.GONE);
            sessionItemHolder.contentText.setText("");
            sessionItemHolder.nameText.setText(StringResource.get("latestnews"));
            sessionItemHolder.iconImage.setImageDrawable(imageLoader.loadDrawable(context, "newlastes.png"));
            if(!message2.isRead())
            {
                // For these categories the badge is shown as an empty marker with no count, and it
                // is hidden with GONE once the message is read.
                sessionItemHolder.unreadText.setVisibility(View.VISIBLE);
                sessionItemHolder.unreadText.setText("");
            } else
            {
                sessionItemHolder.unreadText.setVisibility(View.GONE);
            }
        } else
        {
            if(message2.getMessageType() == MessageCategory.SYS)
            {
                sessionItemHolder.frameLayout.setBackgroundDrawable(null);
                sessionItemHolder.badgeIcon.setBackgroundDrawable(null);
                sessionItemHolder.groupIcon.setVisibility(View.GONE);
                sessionItemHolder.contentText.setText("");
                sessionItemHolder.nameText.setText(StringResource.get("system_message"));
                sessionItemHolder.iconImage.setImageDrawable(imageLoader.loadDrawable(context, "sysmessage.png"));
                if(!message2.isRead())
                {
                    sessionItemHolder.unreadText.setVisibility(View.VISIBLE);
                    sessionItemHolder.unreadText.setText("");
                } else
                {
                    sessionItemHolder.unreadText.setVisibility(View.GONE);
                }
            } else
            if(message2.getMessageType() == MessageCategory.CHAT_NOTICE)
            {
                sessionItemHolder.frameLayout.setBackgroundDrawable(null);
                sessionItemHolder.badgeIcon.setBackgroundDrawable(null);
                sessionItemHolder.groupIcon.setVisibility(View.GONE);
                sessionItemHolder.contentText.setText("");
                sessionItemHolder.nameText.setText(StringResource.get("notice_message"));
                sessionItemHolder.iconImage.setImageDrawable(imageLoader.loadDrawable(context, "notice_message.png"));
                if(!message2.isRead())
                {
                    sessionItemHolder.unreadText.setVisibility(View.VISIBLE);
                    sessionItemHolder.unreadText.setText("");
                } else
                {
                    sessionItemHolder.unreadText.setVisibility(View.GONE);
                }
            } else
            if(message2.getMessageType() == MessageCategory.CHAT)
            {
                // Cleared first so a recycled row shows no old name if no name is found below.
                sessionItemHolder.nameText.setText("");
                String imageUrl = null;
                // Any positive group id makes this a group row, whatever the user ids are.
                boolean isGroup = message2.getGroupId() > 0L;
                long chatId;
                Integer num1;
                if(isGroup)
                {
                    chatId = message2.getGroupId();
                    num1 = (Integer)groupUnreadMap.get(chatId);
                } else
                {
                    // The conversation is keyed by the other party: the recipient for one's own
                    // messages, the sender otherwise.
                    if(message2.isOneSelf())
                    {
                        chatId = message2.getToUserId();
                    } else
                    {
                        chatId = message2.getFromUserId();
                    }
                    num1 = (Integer)unreadMap.get(chatId);
                }
                // A missing count becomes 0, which bindUnreadBadge hides.
                if(num1 == null)
                {
                    num1 = Integer.valueOf(0);
                }
                bindUnreadBadge(num1, sessionItemHolder.unreadText);
                MessageType messageType = message2.getMsgContentType();
                switch(messageType)
                {
                case TEXT:
                    sessionItemHolder.contentText.setText(EmojiUtil.parseEmoji(context, message2.getContent()));
                    break;

                case VOICE:
                    sessionItemHolder.contentText.setText(StringResource.get("chat_audio"));
                    break;

                case PIC:
                    sessionItemHolder.contentText.setText(StringResource.get("chat_picture"));
                    break;

                case GIF:
                    sessionItemHolder.contentText.setText(StringResource.get("magic_face"));
                    break;

                default:
                    sessionItemHolder.contentText.setText("");
                    break;
                }
                if(isGroup)
                {
                    final GroupInfo pGroupInfo = (GroupInfo)groupInfoMap.get(chatId);
                    sessionItemHolder.groupIcon.setVisibility(View.VISIBLE);
                    if(pGroupInfo != null)
                    {
                        sessionItemHolder.nameText.setText(pGroupInfo.grpName);
                        // Only the first group head image is used, and only when the array is
                        // non-empty.
                        if(pGroupInfo.grpHeadImageUrls != null && pGroupInfo.grpHeadImageUrls.length != 0)
                        {
                            imageUrl = pGroupInfo.grpHeadImageUrls[0];
                        }
                    } else
                    {
                        // Without loaded group info, the name comes from the "grp_name" preference
                        // for this id, or an empty string if none is stored.
                        String grpName = PreferenceUtils.getInstance(context).getString((new StringBuilder("grp_name")).append(chatId).toString(), "");
                        sessionItemHolder.nameText.setText(grpName);
                    }
                } else
                {
                    sessionItemHolder.groupIcon.setVisibility(View.GONE);
                    UserInfo userInfo = (UserInfo)UserInfoCache.getUserInfos().get(chatId);
                    // An uncached user leaves the name empty and imageUrl null.
                    if(userInfo != null)
                    {
                        sessionItemHolder.nameText.setText(userInfo.getNickName());
                        imageUrl = userInfo.getHeadUrl();
                    }
                }
                // Only an already cached image is shown here. A Bitmap and a GifDrawable are set
                // differently, and any other cached type leaves the icon unchanged.
                Object object = imageLoader.getCached(imageUrl);
                if(object != null)
                {
                    if((object instanceof Bitmap))
                    {
                        sessionItemHolder.iconImage.setImageBitmap((Bitmap)object);
                    } else
                    if((object instanceof GifDrawable))
                    {
                        final GifDrawable gifDrawable = (GifDrawable)object;
                        sessionItemHolder.iconImage.setImageDrawable(gifDrawable);
                    }
                } else
                {
                    // Without a cached image, a group or a single-user loading placeholder is
                    // shown.
                    if(isGroup)
                    {
                        sessionItemHolder.iconImage.setImageBitmap(imageLoader.loadResBitmap(context, "group_head_loading.png"));
                    } else
                    {
                        sessionItemHolder.iconImage.setImageBitmap(imageLoader.loadResBitmap(context, "head_loading.png"));
                    }
                }
            }
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged()
    {
        // The list is rebuilt from scratch on every call.
        items.clear();
        if(contactMap != null)
        {
        	// Removes the logged-in user's own entry from the caller's contact map before it is
        	// copied, so one's own contact never appears as a conversation.
        	String nIsMineStr = String.valueOf(SocialManager.getLoginUserId());
        	if(nIsMineStr != null)
        	{
        		long nIsMineId = Long.parseLong(nIsMineStr);
        		contactMap.remove(Long.valueOf(nIsMineId));
        	}
            items.addAll(contactMap.values());
        }
        if(sessionMap != null)
        {
            items.addAll(sessionMap.values());
        }
        // Each of the three special messages is added only when ConnectManager currently holds it.
        if(connectManager != null)
        {
            Message2 systemMessage = connectManager.getSystemMessage();
            if(systemMessage != null)
            {
                items.add(systemMessage);
            }
            Message2 dynamicMessage = connectManager.getDynamicMessage();
            if(dynamicMessage != null)
            {
                items.add(dynamicMessage);
            }
            Message2 noticeMessage = connectManager.getNoticeMessage();
            if(noticeMessage != null)
            {
                items.add(noticeMessage);
            }
        }
        // The comparator puts later times first.
        Collator chineseCollator = Collator.getInstance(Locale.CHINESE);
        Collections.sort(items, new SessionComparator(this, chineseCollator));
        // Must come after the rebuild and sort so the list view redraws from the new contents.
        super.notifyDataSetChanged();
    }

    private ConnectManager connectManager;
    private Map contactMap;
    private Context context;
    private Map groupInfoMap;
    private Map groupUnreadMap;
    private BitmapCacheManager imageLoader;
    private List items;
    private Map sessionMap;
    private Map unreadMap;
    private ListView listView;
}
