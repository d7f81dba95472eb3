package com.alnevio.online.fragment;

import com.alnevio.online.domain.Envelope;
import com.alnevio.online.domain.GameInfo;
import com.alnevio.online.utils.FeatureUtils;

class InitLoadThread extends Thread
{
  final InitForumFragment fragment;
  
  public InitLoadThread(final InitForumFragment fragment) {
    this.fragment = fragment;
    // Queued in the constructor, so the thread is registered before start is called.
    fragment.threadInQueue(this);
  }
  
  @Override
  public void run() {
    final Envelope envelope = FeatureUtils.fetchGameInfo(this.fragment.userSession.getUserToken());
    // Type 1 carries GameInfo, which is saved before its forum URL is opened. Any other type posts
    // failureTask instead.
    if (envelope.getType() == 1) {
      final GameInfo gameInfo = (GameInfo)envelope.getData();
      this.fragment.userSession.setGameInfo(gameInfo);
      final String forumUrl = gameInfo.getForumUrl();
      this.fragment.post(new InitNameRunnable(this, forumUrl));
    }
    else {
      this.fragment.post(this.fragment.failureTask);
    }
  }
}
