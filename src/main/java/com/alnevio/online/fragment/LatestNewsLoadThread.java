package com.alnevio.online.fragment;

import com.alnevio.online.domain.Message2;
import com.alnevio.online.type.MessageCategory;

import java.util.LinkedList;

/**
 * 启动线程获取最新消息
 */
class LatestNewsLoadThread extends Thread {

    final LatestNewsFragment latestNewsFragment;

    public LatestNewsLoadThread(LatestNewsFragment latestNewsFragment){
        this.latestNewsFragment = latestNewsFragment;
        latestNewsFragment.threadInQueue(this);
    }

    /**
     * 刷新消息
     */
    @Override
    public void run() {
        // The request time is the last message's time. It is 0 when the list is empty or its first
        // element is null.
        long timeStamp = latestNewsFragment.newsList.isEmpty() ?
                0 : latestNewsFragment.newsList.getFirst() != null ? latestNewsFragment.newsList.getLast().getTime() : 0;

        LinkedList<Message2> messageList = latestNewsFragment.connectManager.getMessageListByMessageType(MessageCategory.DYNAMIC, timeStamp);
        // The fetched batch goes to the UI step, which adds it to the list the adapter reads and
        // uses its size to decide whether more pages exist.
        latestNewsFragment.post(new LatestNewsUpdateRunnable(this, messageList));
    }
}
