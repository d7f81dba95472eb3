/*
 * Opens, through the fragment, the web page at the string InitLoadThread takes from the loaded
 * game info's forum URL.
 */
package com.alnevio.online.fragment;

class InitNameRunnable implements Runnable
{
  final InitLoadThread loadThread;
  final String name;
  
  InitNameRunnable(final InitLoadThread loadThread, final String name) {
    this.loadThread = loadThread;
    this.name = name;
  }
  
  @Override
  public void run() {
    this.loadThread.fragment.openWebPage(this.name);
  }
}
