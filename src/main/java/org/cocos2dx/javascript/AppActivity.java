/*
 * Hosts the Cocos2d-x game and bridges its JavaScript to native services. Static methods called
 * from JS pack their arguments into Messages for a Handler built on the main thread in onCreate,
 * and its switch on msg.what does the work (login, share, purchase, ads, permissions, files, web
 * pages) through SdkClient, the ad SDK or Android APIs. Results return to JS by posting a Runnable
 * to the GL thread that evaluates a window['name'](...) call, either from a handler case or from
 * the SdkCallback and ad listeners. Static fields hold the root activity, the handler and the
 * level value the SDK callback reads back, so onCreate must run before any JS entry point that
 * sends a Message.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.misarel.hei.android.permissions.Permission;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.common.SdkCallback;
import com.misarel.hei.common.SdkClient;
import com.wind.windad.WindAdError;
import com.wind.windad.WindAdOptions;
import com.wind.windad.WindAds;
import com.wind.windad.fullscreenvideo.WindFullScreenAdRequest;
import com.wind.windad.fullscreenvideo.WindFullScreenVideoAd;
import com.wind.windad.fullscreenvideo.WindFullScreenVideoAdListener;
import com.wind.windad.rewardedVideo.WindRewardAdRequest;
import com.wind.windad.rewardedVideo.WindRewardInfo;
import com.wind.windad.rewardedVideo.WindRewardedVideoAd;
import com.wind.windad.rewardedVideo.WindRewardedVideoAdListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends HeSDKActivity {

    private static final String TAG = "AppActivity";

    /**
     * Set from the root instance in onCreate; the static entry points and the handler use mContext
     * for the content resolver, the package manager and startActivity, so they depend on onCreate
     * having run first.
     */
    static Context mContext;
    static Activity activity;

    /**
     * Message codes sent by the static entry points and matched by LineHandler.handleMessage; the
     * ones used as case labels must stay distinct, since duplicate case labels would not compile.
     */
    private final static int LINE_LOGIN = 1;
    private final static int REQUEST_UDID = 3;
    private final static int REQUEST_SHARE = 4;
    private final static int REQUEST_PERMISSION = 5;
    private final static int GOOGLEPLAY_LOGIN = 6;
    private final static int PURCHASE = 7;
    private final static int SETGAMEUSER = 8;
    private final static int REWARDE_AD = 9;
    private final static int INTERSTITIAL_AD = 12;
    private final static int SAVE_PIC = 13;
    private final static int CHECK_TWITTER = 14;
    private final static int CHECK_FACEBOOK = 15;
    private final static int LOGOUT = 16;
    private final static int REQUEST_SD_PATH = 17;
    private final static int REQUEST_DC = 18;
    private final static int REQUEST_PRODUCT_INFO = 19;
    private final static int REQUEST_COMMUNITY = 20;
    private final static int USER_PROTAL = 21;
    private final static int FEEDBACK = 22;

    /**
     * Created in onCreate with no Looper argument, so it binds to the main thread's Looper; each
     * entry point that sends a Message thereby hands its work from the calling thread to the main
     * thread.
     */
    private static Handler mHandler;

    /**
     * Read back by sdkCallback.onGetLevel and onGetCoin; mLevel is replaced on each requestDC
     * call, while mCoin keeps its empty initial value because nothing in this class assigns it.
     */
    private static String mCoin="";
    private static String mLevel="";

    /**
     * Built in onCreate with sdkCallback; every mSdkClient call here runs from LineHandler on the
     * main thread, and its results come back through sdkCallback.
     */
    private SdkClient mSdkClient = null;

    /**
     * Replaced by loadRewardedAd and loadFullVideo on each load; the REWARDE_AD and
     * INTERSTITIAL_AD cases reuse the current request, so show targets the same placement that was
     * loaded.
     */
    private WindRewardAdRequest rewardAdRequest;
    private WindFullScreenAdRequest fullScreenAdRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         //保证整个程序只有一个Activity:
        if (!isTaskRoot()) {
            // The task root already runs the game: this duplicate finishes at once, and the early
            // return leaves the statics, handler, SDK client and ads as the root set them.
            finish();
            return;
        }
        // Only the task root gets here, so the statics point to the activity that owns the game
        // view.
        mContext = this;
        activity = this;

        mHandler = new LineHandler();

        // sdkCallback is already non-null here because instance field initializers run during
        // construction, before onCreate, even though the field is declared at the end of the
        // class.
        mSdkClient = new SdkClient(this, sdkCallback);

        WindAds ads = WindAds.sharedAds();

        // Starts the ad SDK with the app credentials before either listener is set and before the
        // two loads at the end of onCreate.
        ads.startWithOptions(activity, new WindAdOptions("YOUR_WIND_APP_ID", "YOUR_WIND_APP_KEY"));
        // Maps rewarded-video events to JS callbacks: play start sends rewardedAdOpened, a close
        // after a complete view sends userEarnedReward, an early close sends rewardedAdClosed, and
        // a load or play error sends rewardedAdFailedToShow.
        WindRewardedVideoAd.sharedInstance().setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
            @Override
            public void onVideoAdPreLoadSuccess(String placementId) {

            }

            @Override
            public void onVideoAdPreLoadFail(String placementId) {

            }

            @Override
            public void onVideoAdLoadSuccess(String placementId) {

            }

            @Override
            public void onVideoAdPlayStart(String placementId) {
                // evalString must run on the GL thread where the JS engine lives, so each callback
                // is posted through runOnGLThread, while the Toast is shown directly.
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        String jsCallStr = String.format("window['rewardedAdOpened']();");
                        Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
                    }
                });
                Toast.makeText(mContext, "激励视频广告播放开始", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onVideoAdPlayEnd(String placementId) {

            }

            @Override
            public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
                Toast.makeText(mContext, "激励视频广告播放wangcheng", Toast.LENGTH_SHORT).show();
                // isComplete decides whether the reward is granted; in either branch exactly one
                // JS callback is posted before the reload.
                if (windRewardInfo.isComplete()) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                      @Override
                      public void run() {
                          String jsCallStr = String.format("window['userEarnedReward']();");
                          Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
                      }
                     });
                    Toast.makeText(mContext, "激励视频广告完整播放，给予奖励", Toast.LENGTH_SHORT).show();
                } else {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                      @Override
                      public void run() {
                          String jsCallStr = String.format("window['rewardedAdClosed']();");
                          Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
                      }
                    });
                    Toast.makeText(mContext, "激励视频广告关闭", Toast.LENGTH_SHORT).show();
                }
                // Reloads after every close so a later REWARDE_AD request can find a ready ad; the
                // request field is replaced, so the handler then reads the new request.
                loadRewardedAd();
            }

            @Override
            public void onVideoAdLoadError(WindAdError windAdError, String placementId) {
                // A load error sends the same callback as a play error, so JS gets one signal for
                // an ad it cannot show; no reload is started from here.
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                  @Override
                  public void run() {
                      String jsCallStr = String.format("window['rewardedAdFailedToShow']();");
                      Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
                  }
                });
            }

            @Override
            public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                  @Override
                  public void run() {
                      String jsCallStr = String.format("window['rewardedAdFailedToShow']();");
                      Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
                  }
                });
            }

            @Override
            public void onVideoAdClicked(String placementId) {

            }
        });

        // The full-screen listener acts only on close, sending interstitialClose and starting the
        // next load; its load and play error methods send nothing to JS.
        WindFullScreenVideoAd.sharedInstance().setWindFullScreenVideoAdListener(new WindFullScreenVideoAdListener() {
          @Override
          public void onFullScreenVideoAdPreLoadSuccess(String placementId) {

          }

          @Override
          public void onFullScreenVideoAdPreLoadFail(String placementId) {

          }

          @Override
          public void onFullScreenVideoAdLoadSuccess(String placementId) {

          }

          @Override
          public void onFullScreenVideoAdPlayStart(String placementId) {

          }

          @Override
          public void onFullScreenVideoAdPlayEnd(String placementId) {

          }

          @Override
          public void onFullScreenVideoAdClicked(String placementId) {

          }

          @Override
          public void onFullScreenVideoAdClosed(String placementId) {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
              @Override
              public void run() {
                  String jsCallStr = String.format("window['interstitialClose']();");
                  Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
              }
            });
            loadFullVideo();
          }

          @Override
          public void onFullScreenVideoAdLoadError(WindAdError windAdError, String placementId) {

          }

          @Override
          public void onFullScreenVideoAdPlayError(WindAdError windAdError, String placementId) {

          }
        });

        // Initial loads; both requests are stored in fields that the handler's show cases read.
        loadRewardedAd();
        loadFullVideo();
    }


    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // The EGL config asks for 5 red, 6 green, 5 blue and 0 alpha bits, a 16-bit depth buffer
        // and an 8-bit stencil buffer, an RGB565 surface with no alpha channel.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isInLineShare is raised when the "line" share case starts the external chat activity;
        // coming back resumes this activity, so requestShareCb fires once and clearing the flag
        // keeps later resumes from firing it again.
        if(isInLineShare){
            Log.d(TAG, "from line share");
            isInLineShare = false;

            Cocos2dxHelper.runOnGLThread(new Runnable() {
                public void run() {
                    String jsCallStr = String.format("window['requestShareCb']();");
                    Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    //public static js call native method
    public static void requestLogin(){
        // Each entry point follows one pattern: log, build a Message whose what picks the handler
        // case and whose Bundle carries the arguments, and send it to mHandler; the call returns
        // at once and any answer reaches JS later as a callback.
        Log.d(TAG, "requestLogin");

        Message msg = new Message();
        msg.what = LINE_LOGIN;
        msg.obj = "";

        mHandler.sendMessage(msg);
    }

    public static void requestUDID(){
        Log.d(TAG, "requestUDID");

        // Answered on the GL thread by getUDIDSuccess with the device ID or a generated fallback.
        Message msg = new Message();
        msg.what = REQUEST_UDID;
        msg.obj = "";

        mHandler.sendMessage(msg);
    }

    public static void requestPermission(){
        Log.d(TAG, "requestPermission");

        // Answered by checkPermissionCb: at once with 1 if storage is already granted, otherwise
        // after the SDK's permission request reports back.
        Message msg = new Message();
        msg.what = REQUEST_PERMISSION;
        msg.obj = "";

        mHandler.sendMessage(msg);
    }

    public static void clickUserProtal(){
        Log.d(TAG, "requestPermission");

        Message msg = new Message();
        // Opens the privacy page in a browser through the USER_PROTAL case; no JS callback
        // follows.
        msg.what = USER_PROTAL;
        msg.obj = "";

        mHandler.sendMessage(msg);
    }

    public static void clickFeedback(){
        Log.d(TAG, "requestPermission");

        Message msg = new Message();
        // Opens the feedback page in a browser through the FEEDBACK case; no JS callback follows.
        msg.what = FEEDBACK;
        msg.obj = "";

        mHandler.sendMessage(msg);
    }

    public static void closeBannerAd(){

    }
    public static void showBannerAd(){

    }

    private static final String LINE_CHANNRL_ID  = "YOUR_LINE_CHANNEL_ID";
    private static final int LINE_LOGIN_REQUEST_CODE = 2;

    public static void requestShare(String type, String title, String shareContent, String capturePath){
        Log.d(TAG, "requestShare");
        // Log.d rejects a null message, so type, title, shareContent and capturePath must be
        // non-null; the handler also calls equals on type.
        Log.d(TAG, type);
        Log.d(TAG, title);
        Log.d(TAG, shareContent);
        Log.d(TAG, capturePath);


        // type travels in msg.obj and the three strings in the Bundle; the handler reads only
        // "imgPath" for the "line" type and builds a JSON share request from all of them
        // otherwise.
        Message msg = new Message();
        msg.what = REQUEST_SHARE;
        msg.obj = type;
        Bundle data = new Bundle();
        data.putString("title",title);
        data.putString("content",shareContent);
        data.putString("imgPath",capturePath);
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    public static void requestLoginGoogleplay(){
       Log.d(TAG, "requestLoginGoogleplay");
        // The GOOGLEPLAY_LOGIN case calls SdkClient.login with the channel string fixed there; the
        // outcome reaches JS through onLogin as gpLoginSuccess or gpLoginCancel.
        Message msg = new Message();
        msg.what = GOOGLEPLAY_LOGIN;
        msg.obj = "";

        mHandler.sendMessage(msg);

    }

    public static void showRewardedVideo(){
        Log.d(TAG, "showRewardedVideo");
        // The handler shows the rewarded ad when it is ready; when it is not ready or show throws,
        // JS receives rewardedAdFailedToShow.
        Message msg = new Message();
        msg.what = REWARDE_AD;
        msg.obj = "";

        mHandler.sendMessage(msg);

    }

    public static void showInterstitialAd(){
        Log.d(TAG, "showInterstitialAd");
        // Unlike the rewarded path, a not-ready interstitial is only logged, so JS hears nothing
        // unless the ad shows and later closes.
        Message msg = new Message();
        msg.what = INTERSTITIAL_AD;
        msg.obj = "";

        mHandler.sendMessage(msg);
    }

    public static void requestPurchase(
            String goodsId,
            String price,
            String name,
            String desc,
            String channelName,
            String developerPayload)
    {
        Log.d(TAG, "requestPurchase");

        Log.d(TAG, "price" + "=" + price);
        Log.d(TAG, "name" + "=" + name);
        Log.d(TAG, "desc" + "=" + desc);
        Log.d(TAG, "channelName" + "=" + channelName);
        Log.d(TAG, "developerPayload" + "=" + developerPayload);

        // The six strings travel under the same Bundle keys the PURCHASE case reads back into
        // JSON; renaming a key on one side alone would drop that field, since JSONObject.put
        // removes a key whose value is null.
        Message msg = new Message();
        msg.what = PURCHASE;
        msg.obj = "";
        Bundle data = new Bundle();
        data.putString("goodsId",goodsId);
        data.putString("price",price);
        data.putString("name",name);
        data.putString("desc",desc);
        data.putString("channelName",channelName);
        data.putString("developerPayload",developerPayload);
        msg.setData(data);

        mHandler.sendMessage(msg);
    }

    public static void setGameUserIdForGSP(String userId,String userName)
    {
        Log.d(TAG, "setGameUserIdForGSP");

        Message msg = new Message();
        msg.what = SETGAMEUSER;
        msg.obj = "";
        Bundle data = new Bundle();
        data.putString("userId",userId);
        data.putString("userName",userName);
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    public static void requestSavePic(String path,String name)
    {
        Log.d(TAG, "requestSavePic");

        // Answered by requestSavePicCb with "1" when the image was added to the media store and
        // "0" when the file is missing or the insert throws.
        Message msg = new Message();
        msg.what = SAVE_PIC;
        msg.obj = "";
        Bundle data = new Bundle();
        data.putString("path",path);
        data.putString("name",name);
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    public static void requestCheckTwitter(){
        Log.d(TAG, "requestCheckTwitter");

        // The package lookup runs on the calling thread before the message is sent;
        // NameNotFoundException leaves packageInfo null, so check is 0 for an absent app and 1 for
        // an installed one.
        PackageInfo packageInfo = null;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo("com.twitter.android", 0);
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        int check = 0;
        if(packageInfo != null){
            check = 1;
        }
        Message msg = new Message();
        msg.what = CHECK_TWITTER;
        msg.obj = "";
        Bundle data = new Bundle();
        data.putInt("check",check);
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    public static void requestCheckFacebook(){
        Log.d(TAG, "requestCheckFacebook");

        // Same lookup as requestCheckTwitter for the other package name, answered through
        // requestCheckFacebookCb.
        PackageInfo packageInfo = null;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo("com.facebook.katana", 0);
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        int check = 0;
        if(packageInfo != null){
            check = 1;
        }
        Message msg = new Message();
        msg.what = CHECK_FACEBOOK;
        msg.obj = "";
        Bundle data = new Bundle();
        data.putInt("check",check);
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    public static void requestLogout(){
        Log.d(TAG, "requestLogout");
        // The SDK's logout result goes to onLogout, which only logs, so JS gets no callback.
        Message msg = new Message();
        msg.what = LOGOUT;
        msg.obj = "";

        mHandler.sendMessage(msg);
    }

    public static void requestSDPath(){
        Log.d(TAG, "requestSDPath");
        // Answered by requestSDPathCb with the absolute path of the external storage directory.
        Message msg = new Message();
        msg.what = REQUEST_SD_PATH;
        msg.obj = "";

        mHandler.sendMessage(msg);
    }

    public static void requestDC(String ac_type, String extra,String level) {
        Log.d(TAG, "requestDC");
        Log.d(TAG, extra);
        // Stored before the message is sent so onGetLevel returns the level of the latest
        // requestDC; extra must be non-null because Log.d rejects a null message.
        mLevel=level;//for callback
        Message msg = new Message();
        msg.what = REQUEST_DC;
        msg.obj = "";
        Bundle data = new Bundle();
        data.putString("ac_type",ac_type);
        data.putString("extra",extra);
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    public static void requestProductInfo(){
        Log.d(TAG, "requestProductInfo");
        // Answered through onQueryAllProducts as requestProductInfoCb.
        Message msg = new Message();
        msg.what = REQUEST_PRODUCT_INFO;
        msg.obj = "";

        mHandler.sendMessage(msg);
    }

    public static void requestHeLogError(String logString){
        // Logs through HeLog on the calling thread without a Message, so unlike the other entry
        // points it does not use mHandler.
        HeLog.e(logString);
    }

    public static void requestCommunity(int silver, int diamond, String avatarUrl, String roleid) {
        Log.d(TAG, "requestCommunity");
        Message msg = new Message();
        msg.what = REQUEST_COMMUNITY;
        msg.obj = "";
        // silver is stored under "gold" and diamond under "silver"; REQUEST_COMMUNITY reads them
        // back by those keys, and getInt yields 0 for a missing key.
        Bundle data = new Bundle();
        data.putInt("gold",silver);
        data.putInt("silver",diamond);
        data.putString("avatarUrl",avatarUrl);
        data.putString("roleid",roleid);
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards to the base class and logs only the request code; no result here reaches JS.
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "requestCode:" + requestCode);
    }

    /**
     * Written by the share case in LineHandler and read in onResume, both on the main thread, so
     * the flag needs no synchronization.
     */
    private boolean isInLineShare = false;     // Line是否正在分享中，以便于更新UI

    /**
     * Runs on the main thread because mHandler is created there without an explicit Looper; as an
     * inner class it reaches the activity's instance fields such as mSdkClient, isInLineShare and
     * the ad requests, and can call startActivity.
     */
    private class LineHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg) {

            // A code with no matching case produces only this log line.
            Log.d(TAG, "" + msg.what);

            switch (msg.what) {

                case REQUEST_UDID:
                {
                    // Both the settings lookup and the JS call run inside the GL-thread runnable,
                    // not on the main thread.
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        public void run() {
                            String udid = Settings.Secure.getString(mContext.getContentResolver(),
                                    Settings.Secure.ANDROID_ID);
                            // A null, empty or the one fixed ID listed here is replaced by
                            // currentTimeMillis, a dash and a random draw from 0 to 9999, e.g.
                            // 1234567890123-42; the fallback is rebuilt on each request, so it
                            // changes from call to call.
                            if (udid == null || udid.isEmpty() || "9774d56d682e549c".equals(udid)) {
                                long millis = System.currentTimeMillis();
                                Random rand = new Random();
                                int draw = rand.nextInt(10000);

                                udid = Long.toString(millis) + "-" + draw;
                            }
                            Log.d(TAG, "udid:" + udid);
                            String jsCallStr = String.format("window['getUDIDSuccess'](\"%s\");", udid);
                            Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
                        }
                    });
                }
                break;

                case REQUEST_PERMISSION:
                {

                    // An existing grant answers JS with the number 1; otherwise the SDK asks the
                    // user and the answer comes later through onRequestPermissionResult.
                    if(SdkClient.hasPermissions(Permission.Group.STORAGE)){
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("window['checkPermissionCb'](1);");
                            }
                        });
                    }else {
                        SdkClient.requestPermissions(Permission.Group.STORAGE);
                    }

                }
                    break;
                case REQUEST_SHARE: {
                    String shareType = (String) msg.obj;
                    // Any value other than "line" goes to the SDK share path.
                    if(shareType.equals("line")) {
                        // Raised before the intent is attempted, so onResume reports back on the
                        // next resume whether or not the chat activity started.
                        isInLineShare = true;
                        Bundle data = msg.getData();
                        String imgPath = data.getString("imgPath");
                        try
                        {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("image/*");

                            // insertImage adds the file at imgPath to the media store and returns
                            // a content URI string the target app can read; the explicit component
                            // sends the intent to the activity named in the package here, and
                            // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
                            Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(mContext.getContentResolver(), imgPath, null, null));
                            Log.d(TAG, "image uri:" + uri);
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(new ComponentName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity"));
                            mContext.startActivity(intent);
                        }
                        catch(FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }else{
                        final Bundle data = msg.getData();
                        // A null Bundle value drops its key from the JSON, since JSONObject.put
                        // removes a key given null; the SDK answers through onShareResult.
                        JSONObject jsonObject = new JSONObject();
                        try {

                            jsonObject.put("shareTitle", data.getString("title"));
                            jsonObject.put("shareContent", data.getString("content"));
                            jsonObject.put("shareType", shareType);
                            jsonObject.put("imgPath", data.getString("imgPath"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        mSdkClient.share(jsonObject.toString());
                    }
                }

                break;
                case GOOGLEPLAY_LOGIN: {
                    mSdkClient.login("wechat");
                }
                break;
                case REWARDE_AD: {
                    WindRewardedVideoAd rewardedVideoAd = WindRewardedVideoAd.sharedInstance();
                    try {
                        // isReady is checked against the stored request's placement so only a
                        // loaded ad is shown, and Cocos2dxHelper.getActivity supplies the host
                        // activity for show.
                        if (rewardedVideoAd.isReady(rewardAdRequest.getPlacementId())) {
                            rewardedVideoAd.show(Cocos2dxHelper.getActivity(), rewardAdRequest);
                        } else {
                            Log.d(TAG,"\"Ad not Ready [ \"+ rewardAdRequest.getPlacementId()+ \" ]\"");
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                              @Override
                              public void run() {
                                  String jsCallStr = String.format("window['rewardedAdFailedToShow']();");
                                  Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
                              }
                            });
                        }
                    } catch (Exception e) {
                        // An Exception from the readiness check or show ends in the same failure
                        // callback as not-ready, so JS is told the ad failed in both cases.
                        e.printStackTrace();
                        Log.d(TAG,"Exception error"+e.getMessage());
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                          @Override
                          public void run() {
                              String jsCallStr = String.format("window['rewardedAdFailedToShow']();");
                              Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
                          }
                        });
                    }
                }
                break;
                case INTERSTITIAL_AD: {
                    WindFullScreenVideoAd fullVideoAd = WindFullScreenVideoAd.sharedInstance();

                    try {
                        if (fullVideoAd.isReady(fullScreenAdRequest.getPlacementId())) {
                            fullVideoAd.show(Cocos2dxHelper.getActivity(), fullScreenAdRequest);
                        } else {
                            Log.d(TAG, "\"Ad not Ready [ \"+ fullScreenAdRequest.getPlacementId()+ \" ]\" ");
                        }
                    } catch (Throwable throwable) {
                        // Errors are only printed; as with not-ready, JS gets no callback for an
                        // interstitial that does not show.
                        throwable.printStackTrace();
                    }
                    Log.d(TAG, "mInterstitialAd");
                }
                break;
                case PURCHASE: {
                    Bundle data = msg.getData();
                    JSONObject jsonObject = new JSONObject();
                    // callPay sits inside the try, so a JSONException while building the request
                    // skips the payment call and no purchaseCb follows.
                    try {
                        jsonObject.put("goodsId", data.getString("goodsId"));
                        jsonObject.put("price", data.getString("price"));
                        jsonObject.put("name", data.getString("name"));
                        jsonObject.put("desc", data.getString("desc"));
                        jsonObject.put("channelName", data.getString("channelName"));
                        jsonObject.put("developerPayload", data.getString("developerPayload"));
                        mSdkClient.callPay(jsonObject.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
                case SETGAMEUSER: {
                    Bundle data = msg.getData();
                    String _userId  = data.getString("userId");
                    String _userName = data.getString("userName");
                    Log.d(TAG,"userId"+"="+_userId);
                    Log.d(TAG,"userName"+"="+_userName);
                    mSdkClient.setGameUserIdForGSP(_userId,_userName);
                }
                break;
                case SAVE_PIC: {
                    Bundle data = msg.getData();
                    String path = data.getString("path");
                    String name = data.getString("name");

                    // A missing file answers "0" at once; the return leaves handleMessage
                    // directly, which here has the same effect as break.
                    File savePic = new File(path);
                    if(!savePic.exists()){
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            public void run() {
                                String jsCallStr = String.format("window['requestSavePicCb'](\"%d\");", 0);
                                Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
                            }
                        });
                        return;
                    }
                    try {
                        // insertImage adds a copy with name as title and description, the
                        // broadcast asks the media scanner to index the path, and "1" is reported
                        // after both calls.
                        MediaStore.Images.Media.insertImage(mContext.getContentResolver(), path, name, name);
                        Uri uri = Uri.parse(path);
                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            public void run() {
                                String jsCallStr = String.format("window['requestSavePicCb'](\"%d\");", 1);
                                Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
                            }
                        });
                    }catch (FileNotFoundException e){
                        // insertImage throws FileNotFoundException when it cannot open the file,
                        // which is reported as "0".
                        e.printStackTrace();

                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            public void run() {
                                String jsCallStr = String.format("window['requestSavePicCb'](\"%d\");", 0);
                                Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
                            }
                        });
                    }
                }
                break;
                case CHECK_TWITTER:{
                    Bundle data = msg.getData();
                    // check reaches JS inside double quotes, so the callback receives the string
                    // "0" or "1", not a number.
                    final int check = data.getInt("check");
                    Log.d(TAG, "Twitter:"+check);
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        public void run() {
                            String jsCallStr = String.format("window['requestCheckTwitterCb'](\"%d\");", check);
                            Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
                        }
                    });
                }
                break;
                case CHECK_FACEBOOK:{
                    Bundle data = msg.getData();
                    final int check = data.getInt("check");
                    Log.d(TAG, "Facebook:"+check);
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        public void run() {
                            String jsCallStr = String.format("window['requestCheckFacebookCb'](\"%d\");", check);
                            Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
                        }
                    });
                }
                break;
                case LOGOUT:{
                    mSdkClient.logout();
                }
                break;
                case REQUEST_SD_PATH:{

                    // Read on the main thread and kept final so the GL-thread runnable can capture
                    // it.
                    final String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        public void run() {
                            String jsCallStr = String.format("window['requestSDPathCb'](\"%s\");", sdpath);
                            Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
                        }
                    });
                }
                break;
                case REQUEST_DC:{
                    Bundle data = msg.getData();
                    // runOnUiThread runs its runnable at once when called on the main thread,
                    // which handleMessage already is, so dc executes before this case returns.
                    final String ac_type = data.getString("ac_type");
                    final String extra = data.getString("extra");

                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSdkClient.dc(ac_type,extra);
                        }
                    });
                }
                break;
                case REQUEST_PRODUCT_INFO:{
                   mSdkClient.requestAllProductInfo();
                }
                break;
                case REQUEST_COMMUNITY:{
                    Bundle data = msg.getData();
                    // Continuing the keys from requestCommunity, silver=10 and diamond=3 come back
                    // here and reach the SDK as "gold":10 and "silver":3.
                    int silver = data.getInt("gold");
                    int diamond = data.getInt("silver");
                    String avatarUrl = data.getString("avatarUrl");
                    String roleid = data.getString("roleid");

                    // Besides the role data, fixed values are sent: rolesid, vip and uver as "0",
                    // an empty ext, customer service on, community and raiders off.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("gold", silver);
                        jsonObject.put("silver",diamond);
                        jsonObject.put("roleavatar",avatarUrl);
                        jsonObject.put("roleid", roleid);
                        jsonObject.put("rolesid", "0");
                        jsonObject.put("vip", "0");
                        jsonObject.put("ext", "");
                        jsonObject.put("uver", "0");
                        jsonObject.put("useCommunity", false);
                        jsonObject.put("useCustomerService", true);
                        jsonObject.put("useRaiders", false);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even if a put threw, sending whatever fields were added before the
                    // exception.
                    mSdkClient.showCommunity(jsonObject.toString());
                }
                break;
                // 隐私用户条约
                case USER_PROTAL: {
                    Log.d(TAG, "handleMessage: USER_PROTAL, http://studio.example/site/privacy/");
                    // ACTION_VIEW hands the URI to whatever app handles it; startActivity is the
                    // enclosing activity's method, reached from the inner handler class.
                    Uri uri = Uri.parse("http://studio.example/site/privacy/");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);
                }
                break;

                // Feed back
                case FEEDBACK: {
                    // Same ACTION_VIEW launch as USER_PROTAL, for the feedback page.
                    Uri uri = Uri.parse("https://wj.qq.com/s2/7539621/e9ff");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);
                }
                break;
            }
        }
    }

    /**
     * Builds a new request for the rewarded placement with an empty user ID and a null last
     * argument, stores it for the show case and starts the load; called at startup and after every
     * close.
     */
    private void loadRewardedAd() {

        WindRewardedVideoAd rewardedVideoAd = WindRewardedVideoAd.sharedInstance();
        Cocos2dxHelper.getActivity().getSharedPreferences("setting", Activity.MODE_PRIVATE);
        String userId = "";
        rewardAdRequest = new WindRewardAdRequest("e997eb84678", userId, null);
        rewardedVideoAd.loadAd(rewardAdRequest);
    }

    /**
     * Turns any value into a double-quoted JS string literal: JSONObject.quote escapes quotes,
     * backslashes and control characters, and the replaces turn any raw U+2028 or U+2029, which
     * end a line in JS source, into escapes. For example a"b becomes "a\"b", and null becomes
     * "null" through String.valueOf.
     */
    private static String jsString(String value) {
        return JSONObject.quote(String.valueOf(value))
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * Builds and loads the full-screen request with its fixed user ID string; called at startup
     * and after each close.
     */
    private void loadFullVideo() {
        WindFullScreenVideoAd fullVideoAd = WindFullScreenVideoAd.sharedInstance();
        String userId = "USER_ID";
        fullScreenAdRequest = new WindFullScreenAdRequest("e997ec0b768", userId, null);
        fullVideoAd.loadAd(fullScreenAdRequest);
    }

    /**
     * Receives the SdkClient results; the ones that reach JS post to the GL thread, and onGetLevel
     * and onGetCoin hand back the static values.
     */
    private SdkCallback sdkCallback = new SdkCallback() {

        @Override
        public void onLogin(int code, String message, final String userinfo) {
            Log.d(TAG, "onLogin code=" + code);
            Log.d(TAG, "onLogin message=" + message);
            Log.d(TAG, "onLogin userinfo=" + userinfo);

            // Only code 1 counts as success; any other code sends gpLoginCancel with no detail,
            // and the message is only logged.
            if( code == 1) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        String jsCallStr = String.format("window['gpLoginSuccess'](%s);", jsString(userinfo));
                        Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
                    }
                });
            }else{

                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        String jsCallStr = String.format("window['gpLoginCancel']();");
                        Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
                    }
                });

            }
        }

        @Override
        public void onLogout(int code) {
            // Only logs; no JS callback follows requestLogout.
            Log.d(TAG, "onLogout:"+code);
        }

        @Override
        public void onPayResult(final int code, final String orderId, String message, final String paymentExtend) {
            Log.w(TAG, "onPayResult code=" + code);
            Log.w(TAG, "onPayResult orderId=" + orderId);
            Log.w(TAG, "onPayResult message=" + message);
            Log.w(TAG, "onPayResult paymentExtend=" + paymentExtend);

            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // For code 1, orderId A1 and a null paymentExtend this gives
                    // window['purchaseCb'](1,"A1",'message',"null"); the third argument is the
                    // fixed word message, and the SDK's message is only logged.
                    String jsCallStr = String.format("window['purchaseCb'](%d,%s,'%s',%s);", code, jsString(orderId), "message", jsString(paymentExtend));
                    Log.w(TAG, "onPayResult jsCallStr=" + jsCallStr);
                    Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
                }
            });
        }

        @Override
        public void onQueryPurchaseHistory(int code, String result) {

        }

        @Override
        public void onExit(int code, boolean isExit) {

        }

        @Override
        public void onRequestPermissionResult(final int code, String granted) {
            Log.d(TAG, "onRequestPermissionResult code:"+code + ",granted" + granted );


            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // The code is wrapped in single quotes, so JS receives a string such as '1',
                    // while the already-granted path sends the number 1.
                    String jsCallStr = String.format("window['checkPermissionCb']('%d');", code);
                    Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
                }
            });


        }


        @Override
        public void onSwitchAccount(int code, String message, String userinfo) {

        }


        @Override
        public void onShareResult(int state, String message) {
            Log.d(TAG, "onShareResult state:"+state + ",message" + message );

            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // state and message are only logged; JS gets the same argument-free callback
                    // for every outcome, the one onResume also sends after a "line" share.
                    String jsCallStr = String.format("window['requestShareCb']();");
                    Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
                }
            });

        }

        @Override
        public void onDownloadResult(int state, int progress) {

        }

        @Override
        public void onNotificationResult(String message) {

        }

        @Override
        public void onQueryMissOrder(int code, String result) {

        }

        @Override
        public void onQueryAllProducts(int code, final String result) {


            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // result is passed as one quoted string, so JS receives text rather than an
                    // object.
                    String jsCallStr = String.format("window['requestProductInfoCb'](%s);", jsString(result));
                    Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
                }
            });

        }

        @Override
        public void onVerifiedResult(boolean isVerified, int verifiedType, int verifiedAge) {

        }

        @Override
        public String onGetLevel() {
            // Returns the level from the latest requestDC, or an empty string before the first
            // one.
            return mLevel;
        }

        @Override
        public String onGetCoin() {
            return mCoin;
        }
    };
}
