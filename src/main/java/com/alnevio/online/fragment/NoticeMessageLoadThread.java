/*
 * Loads chat-notice messages on its own thread and registers itself with the fragment's thread
 * queue when constructed. After fetching, it posts one step that appends the messages to
 * noticeMessages and then runs NoticeMessageUpdateRunnable inline, so the adapter and the empty
 * check see the new data.
 */
package com.alnevio.online.fragment;

import com.alnevio.online.domain.Message2;
import com.alnevio.online.type.MessageCategory;

import java.util.LinkedList;

/**
 * 消息公告加载线程
 */
class NoticeMessageLoadThread extends Thread {

    final NoticeMessageFragment noticeMessageFragment;

    NoticeMessageLoadThread(NoticeMessageFragment noticeMessageFragment){
        this.noticeMessageFragment = noticeMessageFragment;
        noticeMessageFragment.threadInQueue(this);
    }

    @Override
    public void run() {
        super.run();

        // The timestamp is 0 when no notices are held yet. Otherwise it is the time of the last
        // notice held, or 0 when the first entry is null.
        long timeStamp = noticeMessageFragment.noticeMessages.isEmpty() ?
                0 : noticeMessageFragment.noticeMessages.getFirst() != null ? noticeMessageFragment.noticeMessages.getLast().getTime() : 0;
        final LinkedList<Message2> messageList = noticeMessageFragment.connectManager.getMessageListByMessageType(MessageCategory.CHAT_NOTICE, timeStamp);
        // The count comes from this batch alone and not from the total in the list.
        final NoticeMessageUpdateRunnable updateRunnable = new NoticeMessageUpdateRunnable(this, messageList.size());
        noticeMessageFragment.post(new Runnable() {
            @Override
            public void run() {
                noticeMessageFragment.noticeMessages.addAll(messageList);
                updateRunnable.run();
            }
        });
    }
}
