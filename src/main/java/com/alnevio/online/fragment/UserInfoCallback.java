/*
 * Last step of the login chain: it stores the logged-in user's info in SdkState and clears the
 * loader's connecting flag, which ends the wait loop in UserInfoLoadThread.run.
 */
package com.alnevio.online.fragment;

import ZXIN.UserInfo;

import com.alnevio.correspondence.interfaces.OnSelectUserInfoCallBackListener;
import com.alnevio.online.utils.Logger;

class UserInfoCallback implements OnSelectUserInfoCallBackListener{

        final LoginListener loginListener;

        UserInfoCallback(LoginListener listener) {
            this.loginListener = listener;
        }

        @Override
        public void onFailed(String msg) {
            Logger.log("获取用户信息失败 " + msg);
            // Clearing connecting stops the wait loop early, and the loader then finds no new user
            // info.
            loginListener.connectThread.connection.loader.connecting = false;
        }

        @Override
        public void onSuccessed(UserInfo[] info) {

            // If the loader has stopped running, the reply is ignored and connecting stays set.
            if(loginListener.connectThread.connection.loader.running){
                Logger.log("获取用户信息成功");

                loginListener.connectThread.connection.loader.connecting = false;

                // An empty reply stores nothing, so run sees whatever user info SdkState already
                // held.
                if(info==null||info.length==0){
                    return;
                }
                com.alnevio.online.domain.UserInfo  userInfo = new com.alnevio.online.domain.UserInfo();
                // Only the first entry is used, since the request asked for a single id.
                userInfo.parseZxin(info[0]);
                loginListener.connectThread.connection.loader.appManager.setUserInfo(userInfo);
                loginListener.connectThread.connection.loader.connectManager.registerGetUerInfoSuccessed();
            }

        }
    }
