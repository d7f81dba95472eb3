/*
 * Background step between service binding and login: it prepares cached messages, then starts
 * connecting with a LoginListener that reports back into the same UserInfoLoadThread.
 */
package com.alnevio.online.fragment;

import com.alnevio.online.utils.Logger;

class ConnectThread extends Thread {

        final SocialServiceConnection connection;

        ConnectThread(SocialServiceConnection thread) {
            this.connection = thread;
        }

        @Override
        public void run() {

            try {
                // A failure here is only logged, so the login attempt below still runs.
                connection.loader.connectManager.initGetCacheMessage();
            } catch (Exception e) {
                Logger.log(e);
            }
            connection.loader.connectManager.startConnect(new LoginListener(this));
        }
    }
