/*
 * Shows the conversation list. onCreate fetches the per-user and per-group message and
 * unread-count maps, plus group info, from the ConnectManager singleton and registers for change
 * callbacks. createContentView builds the ListView, and onViewCreated hands the maps and the list
 * to a ConversationListAdapter. Change callbacks, scroll stops and item removals all end in
 * scheduleRefresh, which posts refreshRunnable after a delay. Taps open the matching detail
 * screen, and long presses offer to clear a conversation, which removeChatItem carries out. These
 * callbacks rely on onCreate, onCreateView and onViewCreated having run in that order.
 */
package com.alnevio.online.fragment;

import android.view.ViewGroup;
import android.util.TypedValue;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevio.online.listener.GroupListChangeListener;
import com.alnevio.online.domain.Message2;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.type.ChatType;
import com.alnevio.online.type.MessageCategory;
import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.UmengStats;
import com.alnevio.online.widget.ChatItemView;
import com.alnevio.online.widget.adapter.ConversationListAdapter;

import java.util.Map;

public class ChatListFragment extends BaseViewFragment implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, GroupListChangeListener {
    /**
     * Keyed by group id as a Long; removeGroupChat removes entries by that key.
     */
    private Map chatGroupMsgMap;
    private Map chatGroupMsgNumMap;
    /**
     * Keyed by the other party's user id as a Long.
     */
    private Map chatMsgMap;
    private Map chatMsgNumMap;
    ConversationListAdapter adapter;
    ConnectManager connectManager;
    /**
     * Visible range kept by onScroll and onGroupListChanged, with an exclusive end.
     */
    int firstVisiblePosition;
    Map groupInfoMap;
    ListView listView;
    int lastVisiblePosition;
    Runnable refreshRunnable = new ChatListRefreshRunnable(this);

    /**
     * Drops the group's entry from the message map and subtracts its unread count in
     * ConnectManager; removeChatItem refreshes the list afterwards.
     */
    private void removeGroupChat(long l) {
        this.chatGroupMsgMap.remove(Long.valueOf(l));
        this.connectManager.subtractGroupUnReadNum(l, true);

    }

    private void showClearMessageDialog(Message2 message2) {
        // The "cancel" label sits on the positive button and "confirm" on the negative one, which
        // carries the delete listener with the long-pressed message.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setMessage(StringResource.get("clearmessage_tip"));
        builder.setPositiveButton(StringResource.get("cancel"), new ChatListEmptyClickListener(this));
        builder.setNegativeButton(StringResource.get("confirm"), new ChatListDeleteClickListener(this, message2));
        builder.create().show();
    }

    /**
     * The other party is the recipient when the current user sent the message, otherwise the
     * sender; for example, a message from self to user 42 removes key 42. The unread count is
     * reduced before the entry leaves the map, and the list is refreshed at the end.
     */
    final void removeChatItem(boolean groupChat, Message2 message2) {
        if (groupChat) {
            removeGroupChat(message2.getGroupId());
        } else {
            long userId;
            if (message2.isOneSelf()) {
                userId = message2.getToUserId();
            } else {
                userId = message2.getFromUserId();
            }
            this.connectManager.subtractUserUnReadNum(userId, true);
            this.chatMsgMap.remove(Long.valueOf(userId));
        }
        onGroupListChanged();
    }

    @Override
    protected View createContentView() {
        LinearLayout linearLayout = new LinearLayout(this.activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Re-fetches the shared cache before the divider and selector drawables are taken from it.
        resourceHelper = BitmapCacheManager.getInstance();
        this.listView = new ListView(this.activity);
        this.listView.setDivider(BitmapCacheManager.getInstance().loadDrawable(this.activity, "list_divider.9.png"));
        this.listView.setSelector(resourceHelper.createStateDrawable(this.activity, "", "list_selector_pressed.png"));
        this.listView.setOnItemClickListener(this);
        LinearLayout frameLayout = new LinearLayout(this.activity);
        frameLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        frameLayout.setGravity(Gravity.BOTTOM);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnItemLongClickListener(this);
        linearLayout.addView(this.listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView textView = new TextView(this.activity);
        textView.setTextColor(Color.GRAY);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        textView.setVisibility(View.GONE);
        textView.setText(StringResource.get("chats_tip"));
        linearLayout.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return linearLayout;
    }

    @Override
    public void onGroupListChanged() {
        this.adapter.notifyDataSetChanged();
        // getLastVisiblePosition is inclusive, so adding 1 gives the same exclusive end that
        // onScroll stores: rows 3 to 10 on screen give 3 and 11.
        this.firstVisiblePosition = this.listView.getFirstVisiblePosition();
        this.lastVisiblePosition = this.listView.getLastVisiblePosition() + 1;
        scheduleRefresh();
    }

    public void updateItemView(CharSequence charSequence, String str, String str2, String str3) {
        // Rows are found by a string tag, and the text is set only when such a row is currently in
        // the list. The image load with its callback is started in either case.
        TextView textView = (TextView) this.listView.findViewWithTag(str2);
        if (textView != null) {
            textView.setText(charSequence);
        }
        this.resourceHelper.loadImageAsync(str, new ChatImageLoadCallback(this, str3));
    }

    // Debounces refreshes: only the last request within 200 ms runs
    public void scheduleRefresh() {
        this.handler.removeCallbacks(this.refreshRunnable);
        this.handler.postDelayed(this.refreshRunnable, 200);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.connectManager = ConnectManager.getInstance();
        // Without a ConnectManager instance the host activity is closed and the maps stay unset.
        if (this.connectManager == null) {
            this.activity.finish();
        } else {
            // Registered here and unregistered in onDestroy, so the manager keeps no callback into
            // a destroyed fragment.
            this.connectManager.registerOnChatListChangeListener(this);
            this.chatMsgMap = this.connectManager.getChatMsgHashMap();
            this.chatMsgNumMap = this.connectManager.getChatMsgNumHashMap();
            this.chatGroupMsgMap = this.connectManager.getChatGroupMsgHashMap();
            this.chatGroupMsgNumMap = this.connectManager.getChatGroupMsgNumHashMap();
            this.groupInfoMap = this.connectManager.getGroupInfoMap();
            // Queues a first refresh once the maps are known.
            scheduleRefresh();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        if (this.connectManager != null) {
            this.connectManager.unRegisterOnChatListChangeListener(this);
        }
        // Drops a refresh still waiting in the handler so it cannot run after teardown.
        this.handler.removeCallbacks(this.refreshRunnable);
    }

    /**
     * Dynamic, system and notice rows open their own screens and hide the unread badge on the
     * tapped row, which assumes rows are ChatItemView. Any other row opens ChatFragment: a group
     * id above 0 means a group chat keyed by group, otherwise a user chat keyed by the other
     * party.
     */
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        Bundle bundle;
        boolean flag;
        Message2 message2 = this.adapter.getMessageAt(i);
        // A null message at the tapped position is ignored.
        if (message2 != null) {
            if (message2.getMessageType() == MessageCategory.DYNAMIC) {
                UmengStats.reportEvent(this.activity, "click_newUser");
                // The read state is updated before the next screen opens.
                this.connectManager.updateDynamicMessageRead();
                startBaseFragment(LatestNewsFragment.class);
                ((ChatItemView) view).getBadge().setVisibility(View.GONE);

            } else if (message2.getMessageType() == MessageCategory.SYS) {
                UmengStats.reportEvent(this.activity, "click_SystemMessages");
                this.connectManager.updateSystemMessageRead();
                startBaseFragment(SystemMessageFragment.class);
                ((ChatItemView) view).getBadge().setVisibility(View.GONE);

            } else if (message2.getMessageType() == MessageCategory.CHAT_NOTICE) {
                this.connectManager.updateNoticeMessageRead();
                startBaseFragment(NoticeMessageFragment.class);
                ((ChatItemView) view).getBadge().setVisibility(View.GONE);
            } else {
                flag = false;
                bundle = new Bundle();
                // A group id of 0 or below marks a one-to-one chat.
                if (message2.getGroupId() <= 0) {
                    flag = false;
                } else {
                    flag = true;
                }

                // Uses the same other-party rule as removeChatItem to pick the user id.
                if (!flag) {
                    long userId;
                    if (message2.isOneSelf()) {
                        userId = message2.getToUserId();
                    } else {
                        userId = message2.getFromUserId();
                    }
                    // ChatFragment receives the chat type code plus either key_user or key_group
                    // in its bundle.
                    bundle.putInt("key_chat_type", ChatType.CHAT_USER.getCode());
                    bundle.putLong("key_user", userId);
                    startBaseFragment(ChatFragment.class, bundle);
                } else {
                    bundle.putInt("key_chat_type", ChatType.CHAT_ROOM.getCode());
                    bundle.putLong("key_group", message2.getGroupId());
                    startBaseFragment(ChatFragment.class, bundle);
                }
            }

        }
    }

    public boolean onItemLongClick(AdapterView adapterview, View view, int i, long l) {
        showClearMessageDialog(this.adapter.getMessageAt(i));
        // Returning true consumes the long press, so the item click does not fire as well.
        return true;
    }

    /**
     * Records the visible range as first to first + count. Example: 3 and 8 give 3 to 11.
     */
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisiblePosition = firstVisibleItem;
        this.lastVisiblePosition = firstVisibleItem + visibleItemCount;
    }

    public void onScrollStateChanged(AbsListView listview, int scrollState) {
        // A refresh is queued once scrolling stops.
        if (scrollState == SCROLL_STATE_IDLE) {
            scheduleRefresh();
        }
    }


    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here because it needs both the list from onCreateView and the maps from onCreate.
        this.adapter = new ConversationListAdapter(this.activity, this.chatMsgMap, this.chatMsgNumMap, this.chatGroupMsgMap, this.chatGroupMsgNumMap, this.groupInfoMap, this.listView);
        this.listView.setAdapter(this.adapter);
        // Scroll callbacks begin only once the adapter is attached.
        this.listView.setOnScrollListener(this);
        this.adapter.notifyDataSetChanged();
    }
}
