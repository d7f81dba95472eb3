/*
 * Background startup loader. It loads sensitive words, binds SocialService to log in and fetch the
 * current user's info, and waits for that result. It then either runs the success action or shows
 * the retry dialog on the UI thread. Location tracking starts in the constructor and runs
 * alongside; after a success the thread waits briefly for a fix and sends it. The login chain runs
 * through SocialServiceConnection, ConnectThread, LoginListener and UserInfoCallback, which report
 * back through the shared connecting, running and connectManager fields.
 */
package com.alnevio.online.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.alnevio.online.config.StoragePaths;
import com.alnevio.online.domain.Envelope;
import com.alnevio.online.domain.GameInfo;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.utils.FeatureUtils;
import com.alnevio.online.utils.FileUtils;
import com.alnevio.online.utils.Logger;
import com.alnevio.online.utils.SensitiveWordFilter;
import com.alnevio.online.utils.StringUtils;
import com.alnevio.service.SocialService;

import java.io.File;

class UserInfoLoadThread extends Thread implements BDLocationListener{

    Context context;
    Activity activity;
    SdkState appManager;
    ProgressDialog progressDialog;
    Runnable successAction;
    ConnectManager connectManager;
    long userId;
    /**
     * Cleared once the result has been handed to the UI or the load has given up; UserInfoCallback
     * ignores replies after that.
     */
    public boolean running = true;
    /**
     * Built at field initialisation with this loader, so the retry dialog always acts on this
     * instance.
     */
    Runnable  retryDialogAction = new RetryDialogRunnable(this);
    /**
     * Holds ConnectThread after binding, or a new UserInfoLoadThread after a retry; interrupt
     * stops it if it is alive.
     */
    Thread connectThread;
    /**
     * Starts true and is cleared by the login chain; run polls it.
     */
    boolean connecting = true;

    private LocationClient locationClient;

    /**
     * Both constructors start location right away, before start() is called.
     */
    public UserInfoLoadThread(Context context, long userId){
        this.context = context;
        this.userId = userId;
        appManager = SdkState.getInstance();
        startLocation();
    }

    public UserInfoLoadThread(Context context, long userId, Activity activity,ProgressDialog progressDialog,Runnable successAction){
        this.context = context;
        this.userId = userId;
        this.activity  = activity;
        this.progressDialog = progressDialog;
        this.successAction = successAction;
        appManager = SdkState.getInstance();
        startLocation();
    }

    void startLocation(){
        setName("Init LoadUserInfo");
        Logger.log( "定位中...");
        locationClient = new LocationClient(appManager.getContext()); // 实例化LocationClient类
        locationClient.registerLocationListener(this);//注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("gcj02"); // 设置坐标类型
        // Asks for updates every 50000 ms, but the listener stops the client after the first fix.
        option.setScanSpan(50000);
        option.setAddrType("all");
        locationClient.setLocOption(option);
        locationClient.start();
    }

    public void setUserId(long userId){
        this.userId = userId;
    }

    public void setActivity(Activity activity){
        this.activity = activity;
    }

    public void setProgressDialog(ProgressDialog progressDialog){
        this.progressDialog = progressDialog;
    }

    public void setSuccessAction(Runnable successAction){
        this.successAction = successAction;
    }

    /**
     * Binding is asynchronous, so run carries on and polls connecting.
     */
    void bindSocialService(){
        connecting = true;
        Intent intent = new Intent(context,SocialService.class);
        context.bindService(intent,new SocialServiceConnection(this),Context.BIND_AUTO_CREATE);

    }

    @Override
    public void interrupt() {
        // Besides this thread, it also interrupts the helper thread and stops the location client;
        // failures in that step are logged.
        super.interrupt();
        if(connectThread!=null&&connectThread.isAlive()){
            connectThread.interrupt();
        }
        Logger.log(getName()+" interrupt()");
        if(locationClient!=null){
            try{
                locationClient.unRegisterLocationListener(this);
                locationClient.stop();
            }catch (Exception e1){
                Logger.log(e1);
            }
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location != null){
            Logger.log("定位完成");
            String city = location.getCity();
            // A blank city is replaced with a fixed default city name.
            if (StringUtils.isBlank(city)){
                city = "北京市" ;
            }

            appManager.setCity( city);

            appManager.setLocation(location);
            // The client stops after one fix, so later updates never arrive.
            locationClient.unRegisterLocationListener(this);// 注销掉监听
            locationClient.stop();// 停止定位服务

        }
    }

    @Override
    public void onReceivePoi(BDLocation location) {
    }

    @Override
    public void run() {
        SensitiveWordFilter.getInstance().loadWords();
        bindSocialService();

        long startTime = System.currentTimeMillis();
        FileUtils.createNoMediaFile(StoragePaths.storageRoot+File.separator+".nomedia");

        long max = 1000*30;
        long current = 0;
        try{
            // Polls every 500 ms while the login chain is busy. current reaches 30000 after 60
            // sleeps and one more pass still runs, so the wait lasts at most about 30.5 s.
            while (connecting&&current<=max) {
                Logger.log("等待登录和获取用户信息结果...");
                Thread.sleep(500);
                current+=500;
            }
        }catch (Exception e){
            // An interrupted sleep ends the load: running is cleared, and the helper thread and
            // location client are stopped.
            Logger.log(e);
            running  = false;
            interrupt();
            return;
        }
        Logger.log("登录和获取用户信息共用时间:"+(System.currentTimeMillis()-startTime));
        UserInfo userInfo = appManager.getUserInfo();

        // Missing user info after the wait, whether from a failure or a timeout, leads to the
        // retry dialog when an activity is set.
        if(userInfo==null){
            if(activity!=null){
                activity.runOnUiThread(retryDialogAction);
            }
        }else{
            Envelope envelope = FeatureUtils.parseEnvelope(appManager.getGameInfoJson());
            // Only envelope type 1 carries GameInfo.
            if(envelope.getType()==1){
                GameInfo gameInfo = (GameInfo)envelope.getData();
                appManager.setGameInfo(gameInfo);
            }
            if(activity!=null){
                // Cleared before posting, so a late UserInfoCallback reply is ignored.
                running = false ;
                activity.runOnUiThread(successAction);
            }
            try{
                current = 0 ;
                max = 1000*3;
                BDLocation location = null;
                // Waits for onReceiveLocation to store a fix. The break comes once current reaches
                // 3500, so there are at most 8 sleeps, about 4 s.
                while ((location = appManager.getLocation())==null){
                    try {
                        Logger.log("等待定位结果...");
                        Thread.sleep(500);
                        if(current>max){
                            break;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    current+=500;
                }
                // Without a fix in that time, no location is sent.
                if(location!=null){
                    FeatureUtils.sendLocation(location.getLongitude(), location.getLatitude(), location.getCity(), userInfo);
                }
            }catch (Exception e){
                Logger.log(e);
            }
        }
    }

}
