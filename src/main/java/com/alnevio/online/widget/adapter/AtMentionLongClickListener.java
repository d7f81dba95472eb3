/*
 * Long-pressing a user's avatar in a hotel-type chat puts an "@nickname " prefix at the start of
 * the adapter's input field. The adapter's groupId, hintText, unreadCount and retryCount fields
 * hold the last mentioned user id, the current prefix, and the start and end of that prefix in the
 * text. Because of these fields, pressing several avatars in turn swaps the prefix instead of
 * stacking a new one each time.
 */
package com.alnevio.online.widget.adapter;

import android.text.Editable;
import android.view.View;

import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.type.ChatType;
import com.alnevio.online.utils.StringUtils;

class AtMentionLongClickListener implements View.OnLongClickListener {
    AtMentionLongClickListener(ChatAdapter adapter2, long userId2) {
        adapter = adapter2;
        userId = userId2;
    }

    @Override
    public boolean onLongClick(View v)
    {
        if(adapter.chatType == ChatType.CHAT_HOTEL){

            adapter.bottomLayout.setMode(3);
            Editable nEditable = adapter.inputField.getText();
            String nString = nEditable.toString();
            boolean nReplaceGroup = false;
            UserInfo nUserInfo = (UserInfo) adapter.userCache.get(userId);
            boolean nIsHint = (!StringUtils.isEmpty(adapter.hintText) && nString.indexOf(adapter.hintText.toString()) == 0);
            // Replacement happens only for a different user whose old prefix still opens the text.
            // For example, with "@Ann " in "@Ann hi", pressing Bob's avatar gives "@Bob hi" and
            // leaves retryCount at 5.
            if(adapter.groupId != userId && nIsHint)
            {
                if(nString.indexOf("@") == 0)
                {
                    nReplaceGroup = true;
                }
            }
            adapter.groupId = userId;
            // Falls back to the numeric id when the user is not in the cache.
            CharSequence nickName = nUserInfo != null ? nUserInfo.getNickName() : String.valueOf(userId);
            adapter.hintText = (new StringBuilder("@")).append(nickName).append(" ").toString();
            int authorNameLen = adapter.hintText.length();
            // Keeps the end of the replace range inside the text when the user has deleted part of
            // it.
            if(adapter.retryCount > nString.length())
            {
                adapter.retryCount = 0;
            }
            if(nReplaceGroup)
            {
                nEditable.replace(adapter.unreadCount, adapter.retryCount, adapter.hintText, 0, authorNameLen);
            } else
            if(!nIsHint)
            {
                nEditable.insert(0, adapter.hintText, 0, authorNameLen);
            }
            adapter.unreadCount = 0;
            adapter.retryCount = authorNameLen;
        }
        // Returning true consumes the long-press in every chat type, so no click follows it.
        return true;
    }

    private final ChatAdapter adapter;
    private final long userId;
}
