/*
 * Collects static helpers the Unity side calls for platform services: permissions, device info,
 * opening links and the store, Facebook sharing, a voice chat channel and a few config flags.
 * Results and events go back to Unity through SendMessage. Sharing needs initShare to have run
 * first, since every share method shows through the dialog it creates, and the host activity must
 * forward results to onActivityResult. Voice chat keeps its state in static fields: initVoiceChat
 * obtains an inner id asynchronously, and its listener builds the connection manager and joins any
 * group requested meanwhile. Recording works only after a join succeeds.
 */
package com.symelor;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.alnevio.SocialManager;
import com.alnevio.correspondence.interfaces.OnGetCTalkInnerIDListener;
import com.alnevio.interfaces.OnStartVoiceChatListener;
import com.alnevio.interfaces.OnVoiceCallBackListener;
import com.alnevio.online.extendlib.correspondence.BuiltConnectManager;
import com.alnevio.online.utils.HttpUtils;
import com.alnevio.online.utils.MediaRecorderUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {

  /**
   * Group id most recently asked for by startVoiceChat; kept while initialisation is pending so
   * the success listener can join it, and cleared by stopVoiceChat.
   */
  private static String grpId;
  /**
   * Together with isVoiceInitialzed, keeps initVoiceChat from starting a second request while one
   * is in flight; both are reset on failure so it can be retried.
   */
  private static boolean isVoiceInitialzing;

  private static boolean isVoiceInitialzed;

  // Voice Class
  private static MediaRecorderUtil mediaRecorderUtil;
  /**
   * Created only by the inner-id success listener, so it stays null until voice initialisation has
   * succeeded.
   */
  private static BuiltConnectManager builtConnectManager;

  /**
   * Request code passed to requestPermissions; the grant result arrives in the activity's
   * permission callback under this code.
   */
  public static final int PERMISSION_GRANT_CODE = 1;

  /**
   * Targets a Unity GameObject named SdkHandler; method must name a method on it that takes one
   * string.
   */
  public static void SendMessage(String method, String params) {
		UnityPlayer.UnitySendMessage("SdkHandler", method, params);
	}

  /**
   * 检查并请求权限
   */
  public static void checkAndRequestPermission(String permission) {
    // Requests only when the permission is not yet granted; the request is asynchronous and its
    // outcome is not returned here.
    if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, permission) != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{permission}, PERMISSION_GRANT_CODE);
    }
  }

  public static String getLocalMacAddress() {
    WifiManager wifi = (WifiManager) UnityPlayer.currentActivity.getSystemService(Context.WIFI_SERVICE);
    WifiInfo info = wifi.getConnectionInfo();
    return info.getMacAddress();
  }

  public static void restart() {
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

      @Override
      public void run() {
        // Ends the whole process with status 2; nothing here starts it again.
        System.exit(2);
      }
    });
  }

  public static void openUrl(final String url) {
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

      @Override
      public void run() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        UnityPlayer.currentActivity.startActivity(intent);
      }
    });
  }

  public static void showMarket() {
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {
          // Tries the store app's market scheme first and falls back to the web page when no
          // activity can handle it.
          UnityPlayer.currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.game")));
        } catch (android.content.ActivityNotFoundException anfe) {
          UnityPlayer.currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.game")));
        }
      }
    });
  }

  /**
   * Same choice as IDKInterface.onCreate: the external files dir if present, else the internal
   * files dir, always with a trailing slash.
   */
  public static String getResPath() {
    Context context = UnityPlayer.currentActivity.getApplicationContext();
    String path;
    File mobilePath = null;
    mobilePath = context.getExternalFilesDir(null);
    if (mobilePath == null || !mobilePath.exists()) {
      path = context.getFilesDir().getAbsolutePath() + "/";
    } else {
      path = mobilePath.getAbsolutePath() + "/";
    }
    return path;
  }

  //facebbook 分享
  private static CallbackManager callbackManager;
  private static ShareDialog shareDialog;

  public static void openFaceBook() {

    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

      @Override
      public void run() {
        try {
          Intent intent = new Intent();
          intent.setAction("android.intent.action.VIEW");
          // The fb scheme opens the page in the Facebook app; when that fails, startActivity
          // throws and the catch opens the web address in a browser instead.
          Uri content_url = Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/examplegame");
          intent.setData(content_url);
          UnityPlayer.currentActivity.startActivity(intent);
        } catch (Exception e) {
          Intent intent = new Intent();
          intent.setAction("android.intent.action.VIEW");
          Uri content_url = Uri.parse("https://www.facebook.com/examplegame");
          intent.setData(content_url);
          UnityPlayer.currentActivity.startActivity(intent);
        }
      }
    });
  }

  public static void shareImage(final String content, final String imgurl) {
      Log.d("commonYingwen", "shareImage");
    // Paths starting with http are shared as a link carrying that image; anything else is read as
    // a local file and shared as a photo.
    if (imgurl.startsWith("http")) {
      UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
            Log.d("commonYingwen", "shareImageUrl");
            ShareLinkContent shareContent = new ShareLinkContent.Builder()
                    .setContentTitle("Crisis Action-eSports FPS, Best FPS Ever!")
                    .setContentDescription(content)
                    .setImageUrl(Uri.parse(imgurl))
                    .setContentUrl(Uri.parse(imgurl))
                    .build();
          shareDialog.show(shareContent);
        }
      });
    } else
    {
      UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          // decodeFile loads the whole image into memory from the given local path.
          Bitmap bitmap = BitmapFactory.decodeFile(imgurl);

          SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();

          SharePhotoContent shareContent = new SharePhotoContent.Builder().addPhoto(photo).build();
            Log.d("commonYingwen", "shareImage");
          shareDialog.show(shareContent);
        }
      });
    }

  }

  private static class RemoteImageShareTask implements Runnable {

    String imgUrl;

    String content;

    RemoteImageShareTask(String imgUrl, String content) {
      this.imgUrl = imgUrl;
      this.content = content;
    }

    @SuppressLint("SdCardPath")
    public void run() {
      int lastIndex = imgUrl.lastIndexOf('/');
      String fileName = imgUrl.substring(lastIndex + 1);
      String filePath = "/mnt/sdcard/" + fileName;

      try {
        HttpURLConnection conn = null;
        final String localFilePath = filePath;
        URL url = new URL(imgUrl);
        BufferedOutputStream writer = null;
        InputStream inputStream = null;

        try {
        conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(1 * 1000);
        conn.setReadTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == 200) {
          inputStream = conn.getInputStream();
          writer = new BufferedOutputStream(new FileOutputStream(localFilePath));
          byte[] bytes = new byte[1024 * 10];
          int readCount = 0;
          while ((readCount = inputStream.read(bytes)) != -1) {
            writer.write(bytes, 0, readCount);
          }

          inputStream.close();
          conn.disconnect();
          writer.close();

          UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
              Bitmap bitmap = BitmapFactory.decodeFile(localFilePath);

              SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();

              SharePhotoContent shareContent = new SharePhotoContent.Builder().addPhoto(photo).build();

              shareDialog.show(shareContent);
            }
          });

        } else {
          conn.disconnect();
        }
        } finally {
          HttpUtils.closeQuietly(inputStream);
          HttpUtils.closeQuietly(writer);
          if (conn != null) {
            conn.disconnect();
          }
        }
      } catch (Exception e) {
        Log.e("commonYingwen", "remote image share failed", e);
      }
    }
  };

  /**
   * Shares url as a link card, with content as both title and description.
   */
  public static void shareUrl(final String content, final String imgRemotePath, final String url) {
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

      @Override
      public void run() {
        ShareLinkContent shareContent = null;
        shareContent = new ShareLinkContent.Builder()
                .setContentTitle(content)
                .setContentDescription(content)
                .setContentUrl(Uri.parse(url))
                .build();
        shareDialog.show(shareContent);
      }
    });

  }

  public static void shareText(final String content) {
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

      @Override
      public void run() {
        // Plain text is shared as a link to the game's fixed Facebook page, with the text as title
        // and description.
        ShareLinkContent shareContent = new ShareLinkContent.Builder()
                .setContentTitle(content)
                .setContentDescription(content)
                .setContentUrl(Uri.parse("https://www.facebook.com/examplegame"))
                .build();
        shareDialog.show(shareContent);
      }
    });
  }

  /**
   * Must run before any share method, which uses shareDialog. Both fields are set inside the
   * posted runnable, so they become available once the UI thread runs it, ahead of share runnables
   * posted later.
   */
  public static void initShare() {

    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

      @Override
      public void run() {
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(UnityPlayer.currentActivity);

        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
          @Override
          public void onSuccess(Sharer.Result result) {
            Log.d("commonYingwen", result.toString());
          }

          @Override
          public void onCancel() {
              Log.d("commonYingwen", "cancel");
          }

          @Override
          public void onError(FacebookException error) {
            // Errors are logged, and a toast suggests installing the Facebook app.
            Log.e("commonYingwen", error.getMessage());
            Toast.makeText(UnityPlayer.currentActivity, "Please make sure you have facebook installed.", Toast.LENGTH_SHORT).show();
          }

        });
      }
    });
  }

  public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Lets the Facebook SDK complete the share flow from the dialog's activity result; needs
    // initShare to have run, or callbackManager is still null.
    callbackManager.onActivityResult(requestCode, resultCode, data);
  }

  private static SocializeListeners.SnsPostListener postListener = new SocializeListeners.SnsPostListener() {
    @Override
    public void onStart() {
      Util.SendMessage("shareFinished", "");
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
    }
  };

  //+++++++语音频道+++++++
  private static OnGetCTalkInnerIDListener ctalkInnerIdListener = new OnGetCTalkInnerIDListener() {
    @Override
    public void onGetCTalkInnerSuccessed(long ctalkInnerID) {
      Log.i("VOICE", "init voice success, ctalkId=" + ctalkInnerID);
      // On success, builds the connection manager for this inner id, registers the playback
      // listener and connects; the flags then flip so later initVoiceChat calls do nothing.
      builtConnectManager = SocialManager.createConnectManager(UnityPlayer.currentActivity, ctalkInnerID);
      builtConnectManager.registerOnVoiceCallBackListener(onvoiceListener);
      builtConnectManager.startConnect();
      isVoiceInitialzed = true;
      isVoiceInitialzing = false;
      // Joins the group that startVoiceChat stored while initialisation was pending; grpId must
      // hold a decimal number, or Long.valueOf throws.
      if (grpId != null) {
        Log.i("VOICE", "start voice chat, grpId=" + grpId);
        builtConnectManager.startVoiceChat(Long.valueOf(grpId), voiceRoomCallback);
      }
    }

    @Override
    public void onGetCTalkInnerFailed(String result) {
      Log.i("VOICE", "init voice failed, result=" + result);
      // Both flags are cleared so a later initVoiceChat can try again.
      isVoiceInitialzed = false;
      isVoiceInitialzing = false;
    }
  };


  private static OnStartVoiceChatListener voiceRoomCallback = new OnStartVoiceChatListener() {

    @Override
    public void onSucceed(MediaRecorderUtil recorderUtil) {
      // The recorder handed back on a successful join is what startRecordVoice and stopRecordVoice
      // use; until then they do nothing.
      mediaRecorderUtil = recorderUtil;
    }

    @Override
    public void onFailed(String result) {
      Log.i("VOICE", "start voice chat failed, result=" + result);
    }
  };

  private static OnVoiceCallBackListener onvoiceListener = new OnVoiceCallBackListener() {

    @Override
    public void onVoiceStart(long msgId, String playerId, long audioDur) {
      // Converts milliseconds to whole seconds, rounding down, with one second as the minimum:
      // 2500 ms gives 2, and 400 ms gives 1.
      int dur = (int) (audioDur / 1000L);
      if (dur == 0) {
        dur = 1;
      }
      // Unity gets the player id and the seconds joined by a plus sign, e.g. p42+2.
      Util.SendMessage("onVoiceMessage", playerId + "+" + dur);
    }

    @Override
    public void onVoiceEnd(long msgId) {

    }

    @Override
    public void onAllVoiceEnd() {
      // Signals Unity that queued voice playback has finished, with an empty argument.
      Util.SendMessage("onAllVoiceMessageFinished", "");
    }
  };

  public static void initVoiceChat(String account, int serverId, int roleId) {
    Log.i("VOICE", "init voice account=" + account + ",serverId=" + serverId + ",roleId=" + roleId);
    if (!isVoiceInitialzed && !isVoiceInitialzing) {
      isVoiceInitialzing = true;
      SocialManager.setDebugLog(false);
      // Numbers are passed as strings; the server id fills two arguments and the role id one, and
      // the answer comes to ctalkInnerIdListener.
      SocialManager.getCTalkBuiltAccout("uc", account, serverId + "", serverId + "", roleId + "", ctalkInnerIdListener);
    }

  }

  public static void startVoiceChat(String grpId, String channelUser, int serverId, int roleId) {
    // Before voice initialisation succeeds only the group is kept, for the join that follows it.
    stopVoiceChat();
    // stopVoiceChat above clears grpId when it leaves a group, so this assignment must follow it.
    Util.grpId = grpId;
    if (isVoiceInitialzed) {
      if (grpId != null && builtConnectManager != null) {
        builtConnectManager.setRoleId(roleId + "");
        builtConnectManager.startVoiceChat(Long.valueOf(grpId), voiceRoomCallback);
      }
    }
  }

  public static void stopVoiceChat() {
    // Leaves only when a group is set and the manager exists; clearing mediaRecorderUtil makes
    // later record calls no-ops until a new join succeeds.
    if (isVoiceInitialzed && (grpId != null && builtConnectManager != null)) {
      builtConnectManager.stopVoiceChat();
      grpId = null;
      mediaRecorderUtil = null;
    }
  }

  public static void startRecordVoice() {
    // Recording needs a recorder from a successful join; otherwise the call is ignored.
    if (mediaRecorderUtil != null) {
      mediaRecorderUtil.startRecording();
    }
  }

  public static void stopRecordVoice() {
    if (mediaRecorderUtil != null) {
      mediaRecorderUtil.stopRecording(true);
    }
  }
  //-------voice chat------------------

  //+++++++++++++++++导入配置型参数++++++++++++++++++++++++

  public static int dpi() {
    DisplayMetrics metrics = new DisplayMetrics();
    UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    // densityDpi is the bucketed density, e.g. 480 for an xxhdpi screen, not the exact physical
    // dpi.
    return metrics.densityDpi;
  }

  //聊天中是否显示分享按钮
  private static boolean _isShareEnabled = false;
  //显示预览
  private static boolean _isInPreview = false;

  /**
   * Reads a colon-separated pair: the first part sets the share-button flag, and the optional
   * second sets the preview flag. parseBoolean yields true only for true in any case, so true:yes
   * turns share on and preview off, and missing parts keep their old values.
   */
  public static void parseAddtionInfo(String addInfo) {
    if (addInfo.isEmpty()) return;
    String[] infos = addInfo.split(":");
    // A lone colon gives zero parts, because split drops trailing empty strings, so this check
    // keeps infos[0] from being read out of range.
    if (infos.length == 0) return;
    _isShareEnabled = Boolean.parseBoolean(infos[0]);
    if (infos.length > 1)
      _isInPreview = Boolean.parseBoolean(infos[1]);

  }

  public static boolean isInPreview() {
    return _isInPreview;
  }

  public static boolean isShareEnabled() {
    return _isShareEnabled;
  }
  //-----------------导入配置型参数------------------------
};
