/*
 * Bridges a game engine's script side and a native Android SDK: the game calls the public static
 * methods with plain strings or JSON, and the SDK answers through listeners that turn its entities
 * into JSON strings and pass them to SdkCallback. The constructor must run first, because it
 * stores the Activity and SdkCallback in static fields that every static method and listener
 * reads, and it registers the purchase, account and push listeners. Most calls are moved onto the
 * UI thread with runOnUiThread before reaching the SDK. Results come back later through the
 * listeners, not as return values. State shared with the SDK (level, user id, user name) is kept
 * in the HeSDKBuilder singleton.
 */
package com.misarel.hei.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.misarel.gsp.android.BasicEnvironment;
import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.GspMetaInfo;
import com.misarel.gsp.android.dc.GspDcAgent;
import com.misarel.hei.adapter.callback.ChannelSDKCallback;
import com.misarel.hei.adapter.callback.ChannelSDKVerifiedCallback;
import com.misarel.hei.adapter.callback.HeSDKResultCallback;
import com.misarel.hei.adapter.constants.ResultCode;
import com.misarel.hei.adapter.constants.ShareType;
import com.misarel.hei.adapter.entity.PaymentInfo;
import com.misarel.hei.adapter.entity.ShareInfo;
import com.misarel.hei.adapter.entity.UserInfo;
import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.android.callback.HeSDKAccountListener;
import com.misarel.hei.android.callback.HeSDKDownloadListener;
import com.misarel.hei.android.callback.HeSDKNotifyListener;
import com.misarel.hei.android.callback.HeSDKPurchaseListener;
import com.misarel.hei.android.constants.StorePackage;
import com.misarel.hei.android.crash.CrashHelper;
import com.misarel.hei.android.crash.ErrorLogHelper;
import com.misarel.hei.android.helper.HeSDKAccountHelper;
import com.misarel.hei.android.helper.HeSDKPayHelper;
import com.misarel.hei.android.helper.HeSDKPushHelper;
import com.misarel.hei.android.helper.HeSDKShareHelper;
import com.misarel.hei.android.helper.HeSDKUIHelper;
import com.misarel.hei.android.open.HeSDKPurchase;
import com.misarel.hei.android.open.HeSDKUserCenter;
import com.misarel.hei.android.permissions.HePermissions;
import com.misarel.hei.android.permissions.OnPermission;
import com.misarel.hei.android.update.ApkUpdateUtils;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.hei.android.utils.PropertiesUtils;
import com.misarel.hei.android.utils.StringUtils;
import com.misarel.hei.android.utils.SysUtils;
import com.misarel.hei.community.HeSDKCommunityHelper;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkClient {

    /**
     * Prefix added to every log line from this class, so its traffic can be filtered out of the
     * SDK's own logs.
     */
    private static final String TAG = "[SdkClient] ";
    /**
     * Static, so the static entry points can reach it with no instance; it holds whichever
     * Activity was passed to the most recent constructor call. Several methods check it for null
     * and do nothing without it, but login, switchAccount, logout, openStoreReview and gdprSetting
     * assume it is already set.
     */
    private static Activity activity;
    /**
     * Receives every result sent back to the game; listeners and static methods call it without a
     * null check, so it must be set before any SDK event can arrive.
     */
    private static SdkCallback sdkCallback;
    
    /**
     * Instance field initializers run before this body, so purchaseListener, accountListener and
     * notifyListener already exist when they are handed to the SDK below.
     */
    public  SdkClient(Activity activity, SdkCallback sdkCallback) {
        this.activity = activity;
        this.sdkCallback = sdkCallback;
        // 注册用户等级回调
        GspMetaHive.getInstance().registerUserInfo(new GspMetaHive.UserInfoCallback() {
            // The SDK pulls the level through this hook whenever it needs it. The game is asked
            // twice: once to cache the value in HeSDKBuilder, where showCommunity later reads it
            // through getLevel, and once for the return value.
            @Override
            public String onUserLeverl() {
                HeSDKBuilder.getInstance().setLevel(sdkCallback.onGetLevel());
                return sdkCallback.onGetLevel();
            }
        });
        // Purchase results and account events from the SDK are routed only through these two
        // listeners, so pay, login, logout and the purchase queries get their answers there.
        HeSDKPurchase.setListener(activity, purchaseListener);
        HeSDKUserCenter.setListener(accountListener);
        
        // 设置推送监听
        HeSDKPushHelper.getInstance().setNotifyListener(notifyListener);
    }


    //SDK 支付回调接口
    private HeSDKPurchaseListener  purchaseListener = new HeSDKPurchaseListener() {

        // Logs on the SDK's thread, then reports on the UI thread. The payment is sent as JSON
        // built by toJsonForGame(PaymentInfo): developerPayload plus the flattened extras, or ""
        // when paymentInfo is null.
        @Override
        public void purchased(final int code, final String orderId, final String extra, final PaymentInfo paymentInfo) {
            HeLog.i(TAG + "Android call Unity --- purchased code: " + code + "  orderId:" + orderId + "  extra:" + extra);            
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdkCallback.onPayResult(code, orderId, extra, toJsonForGame(paymentInfo));
                }
            });
        }

        @Override
        public void queryMissOrder(final int code, final List<PaymentInfo> products) {
            // A null or empty list ends here with no callback at all. The history and product
            // queries below report "" instead, so the game only hears about missing orders when
            // there are some.
            if (products == null || products.size() == 0){
                return;
            }
            
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HeLog.i(TAG + "Android call Unity --- queryMissOrder code: " + code + "  products:" + toJsonForGame(products));
                    sdkCallback.onQueryMissOrder(code, toJsonForGame(products));
                }
            });   
        }

        @Override
        public void queryPurchaseHistoryAsync(final int code,final List<PaymentInfo> products) {
            // Always answers the game: onQueryPurchaseHistory gets "" for a null or empty list, or
            // else a JSON array from toJsonForGame(List).
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (products == null || products.size() == 0){
                        sdkCallback.onQueryPurchaseHistory(code, "");
                        return;
                    }
                    HeLog.i(TAG + "Android call Unity --- queryPurchaseHistoryAsync code: " + code + "  products:" + toJsonForGame(products));
                    sdkCallback.onQueryPurchaseHistory(code, toJsonForGame(products));
                }
            });  
        }

        @Override
        public void queryAllProductInfo(final int code,final List<PaymentInfo> products) {
            // Same contract as the history query: always one onQueryAllProducts call, with "" when
            // no products came back.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (products == null || products.size() == 0){
                        sdkCallback.onQueryAllProducts(code, "");
                        return;
                    }                     
                    HeLog.i(TAG + "Android call Unity --- queryAllProductInfo code: " + code + "  products:" + toJsonForGame(products));
                    sdkCallback.onQueryAllProducts(code, toJsonForGame(products));
                }
            });
        }
        
    };

    // SDK 用户相关回调监听
    private HeSDKAccountListener accountListener = new HeSDKAccountListener() {

        // Login data is sent as JSON only when the SDK user has a non-empty heiToken; in every
        // other case the game gets "" together with the code and error message.
        @Override
        public void onLogin(int code, UserInfo userinfo, String errorMsg) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HeLog.i(TAG + "Android call Unity --- onLogin code: " + code + "  errorMsg:" + errorMsg);
                    sdkCallback.onLogin(code, errorMsg, toJsonForGame(userinfo));
                }
            });
        }

        // The msg argument is dropped; only the code reaches the game.
        @Override
        public void onLogout(final int code, String msg) {
            HeLog.i(TAG + "Android call Unity --- onLogout code: " + code);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdkCallback.onLogout(code);
                }
            });
        }

        // Reports a switched account with the same user JSON rules as onLogin.
        @Override
        public void onSwitchAccount(final int code, final UserInfo userinfo, final String errorMsg) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HeLog.i(TAG + "Android call Unity --- onSwitchAccount code: " + code);
                    sdkCallback.onSwitchAccount(code, errorMsg, toJsonForGame(userinfo));
                }
            });
        }
    };

    /**
     * 推送notify回调
     */
    private HeSDKNotifyListener notifyListener = new HeSDKNotifyListener() {
        // The game is notified 500 ms after the message arrives. The Handler has no explicit
        // Looper, so it uses the Looper of the thread this callback runs on, which therefore needs
        // one.
        @Override
        public void onMessageReceived(final String message) {
            HeLog.i(TAG + "Android call Unity --- onMessageReceived " + message);
            new Handler().postDelayed(new Runnable() {
                public void run() {    
                    sdkCallback.onNotificationResult(message);
                    //开始执行在 500 毫秒后执行程序段代码 
                }
            }, 500);
            
        }
    };

    /**
     * Login, switchAccount and logout only forward the request on the UI thread; their outcome
     * comes back asynchronously through accountListener.
     */
    public static void login(final String platform) {
        HeLog.i(TAG + "Unity call Android --- login ...");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HeSDKUserCenter.login(activity,platform);
            }
        });       
    }

    public static void switchAccount(final String platform) {
        HeLog.i(TAG + "Unity call Android --- changeAccount ...");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HeSDKUserCenter.switchAccount(activity,platform);
            }
        });          
    }

    public static void logout() {
        HeLog.i(TAG + "Unity call Android --- logout ...");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HeSDKUserCenter.logout(activity);
            }
        });     
    }

    /**
     * The role JSON is parsed on the calling thread. If no activity is stored yet, the call is
     * dropped without a callback.
     */
    public static void submitRoleData(String json) {
        HeLog.i(TAG + "Unity call Android --- submitRoleData， json : " + json);
        final UserInfo user = UserInfo.getEntry(json);
        if(activity != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HeSDKUserCenter.sumbitUserInfo(activity,user);
                }
            });    
        }
    }
    
    /**
     * Order of steps: cache the id and name in HeSDKBuilder, save the id under "he_userId", update
     * the GSP environment, then query missing orders after 1000 ms and set up push. Missing orders
     * are reported through purchaseListener.queryMissOrder. A null userId skips all of this, but a
     * null userName is passed on.
     */
    public static void  setGameUserIdForGSP(final String userId, final String userName){
        if(userId != null){
               HeLog.i(TAG + "Unity call Android   setGameUserIdForGSP ="+ userId);
               HeSDKBuilder.getInstance().setUserId(userId);
               HeSDKBuilder.getInstance().setUserName(userName);
               HeSharedPreferences.put(activity, "he_userId", userId);
               BasicEnvironment.getInstance().changeGameUserId(userId, userName);
               // 查询是否有补单记录
               new Handler().postDelayed(new Runnable() {
                   public void run() {    
                       HeSDKPayHelper.getInstance().queryMissOrder(activity);
                       //开始执行在 1000 毫秒后执行程序段代码 
                   }
               }, 1000);
               // The push launch intent is read and the alias is set to the game user id, so
               // pushes can target this user.
               HeSDKPushHelper.getInstance().getLaunchIntent(activity);
               HeSDKPushHelper.getInstance().setAlias(activity, userId);
           }
    }
    
    /**
     * 设置通知订阅topic
     */
    public static void setPushTopics(String[] topics){
        HeLog.i(TAG + "Unity call Android --- setPushTopics : " + StringUtils.join(topics,","));
        Set<String> set = new HashSet<String>();
        for (int i = 0; i < topics.length; i++) {
            set.add(topics[i]);
        }
        HeSDKPushHelper.getInstance().setTopic(activity, set);
    }
    
    //跳转应用商店评价
    public static void openStoreReview(){
        HeLog.i(TAG + "Unity call Android --- openStoreReview ");
        String channelName = HeSDKBuilder.getInstance().getChannelName().toLowerCase();
        String appMarketPackage = StorePackage.getAppMarketPackage(activity,channelName);
        if (TextUtils.isEmpty(appMarketPackage)) {
            HeLog.e(TAG + "当前渠道不支持跳转到应用商店 ： " + channelName);
            return;
        }
        
        try {
            Uri uri = Uri.parse("market://details?id=" + SysUtils.getPackageName(activity));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(appMarketPackage);        
            activity.startActivity(intent);
        } catch (Exception e) {
            HeLog.e(TAG,"跳转应用市场失败",e);
        }
    }

    /**
     * optString gives "" for a missing key, so a payload with no price still builds a PaymentInfo
     * whose price is "". channelName is not stored in PaymentInfo; it goes to pay as its own
     * argument. The result comes later through purchaseListener.purchased. Malformed JSON only
     * prints a stack trace, so the game gets no callback.
     */
    public static void callPay(String json) {
        HeLog.i(TAG + "Unity call Android --- callPay， json : " + json);
        if (activity != null) {
            try {
                JSONObject payObj = new JSONObject(json);
                String goodsId = payObj.optString("goodsId");
                final String channelName = payObj.optString("channelName");
                String price = payObj.optString("price");
                String name = payObj.optString("name");
                String desc = payObj.optString("desc");
                String developerPayload = payObj.optString("developerPayload");
                final PaymentInfo paymentInfo = new PaymentInfo();
                paymentInfo.setGoodsId(goodsId);
                paymentInfo.setPrice(price);
                paymentInfo.setName(name);
                paymentInfo.setDesc(desc);
                paymentInfo.setDeveloperPayload(developerPayload);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HeSDKPurchase.pay(activity,channelName,paymentInfo);
                    }
                });
               
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * No direct result; the list arrives through purchaseListener.queryPurchaseHistoryAsync.
     */
    public static void queryPurchaseHistory() {
        HeLog.i(TAG + "Unity call Android --- queryPurchaseHistory ");
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HeSDKPurchase.queryPurchaseHistoryAsync(activity);   
                }
            });              
        }
    }

    /**
     * The product list arrives later through purchaseListener.queryAllProductInfo.
     */
    public static void requestAllProductInfo() {
        HeLog.i(TAG + "Unity call Android --- requestAllProductInfo ");
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HeSDKPurchase.requestAllProductInfo();
                }
            });     
            
        }
    }

    //上报游戏数据
    public static void dc(String acType, String extract) {
        // Records an analytics event through GspDcAgent. A non-empty extract must be a JSON object
        // with string values, for example {"stage":"3","cost":"50"}, which becomes a map with
        // stage→3 and cost→50. An empty or null extract records the event with a null map.
        HeLog.i(TAG + "Unity call Android --- dc， _ac_type : " + acType);
        HeLog.i(TAG + "Unity call Android --- extract， extract : " + extract);
        if (!TextUtils.isEmpty(extract)) {
            Type t = new TypeToken<HashMap<String, String>>(){}.getType();
            
            Map<String, String> mapExtract = new Gson().fromJson(extract,t);
            for(Map.Entry<String, String> entry: mapExtract.entrySet()){
                HeLog.d(TAG + "  Key = " + entry.getKey() + ", Value = " + entry.getValue());
            }
            GspDcAgent.getInstance().record(acType, mapExtract);
        } else {
            GspDcAgent.getInstance().record(acType, null);
        }           
    }

    public static void share(String json) {
        HeLog.i(TAG + "Unity call Android --- share， extract : " + json);
        // An empty or null payload is answered at once with code 0. Code 0 also covers malformed
        // JSON and failed shares, while 1 means success and 2 means cancelled.
        if(!TextUtils.isEmpty(json)){
            try {
                JSONObject shareObj = new JSONObject(json);
                String shareType = shareObj.optString("shareType");
                String imgPath = shareObj.optString("imgPath");
                String shareContent = shareObj.optString("shareContent");
                String shareTitle = shareObj.optString("shareTitle");
                String targetUrl = shareObj.optString("targetUrl");

                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setImgPath(imgPath);
                shareInfo.setShareText(shareContent);
                shareInfo.setShareTitle(shareTitle);
                shareInfo.setTargetUrl(targetUrl);

                // shareType must match a ShareType constant name exactly, case included. Any other
                // value, including a missing key (which gives ""), logs and returns with no
                // onShareResult call.
                if (shareType.equals(ShareType.QQFriends.name())){
                    shareInfo.setShareType(ShareType.QQFriends);
                }else if(shareType.equals(ShareType.QZone.name())){
                    shareInfo.setShareType(ShareType.QZone);
                }else if(shareType.equals(ShareType.WeChatFriends.name())){
                    shareInfo.setShareType(ShareType.WeChatFriends);
                }else if(shareType.equals(ShareType.WeChatMoments.name())){
                    shareInfo.setShareType(ShareType.WeChatMoments);
                }else if(shareType.equals(ShareType.SinaWeibo.name())){
                    shareInfo.setShareType(ShareType.SinaWeibo);
                }else if(shareType.equals(ShareType.Facebook.name())){
                    shareInfo.setShareType(ShareType.Facebook);
                }else if(shareType.equals(ShareType.Instagram.name())){
                    shareInfo.setShareType(ShareType.Instagram);
                }else if(shareType.equals(ShareType.Twitter.name())){
                    shareInfo.setShareType(ShareType.Twitter);
                }else if(shareType.equals(ShareType.Messager.name())){
                    shareInfo.setShareType(ShareType.Messager);
                }else if(shareType.equals(ShareType.LinkedIn.name())){
                    shareInfo.setShareType(ShareType.LinkedIn);
                }else if(shareType.equals(ShareType.WhatsAPP.name())){
                    shareInfo.setShareType(ShareType.WhatsAPP);
                }else{
                    HeLog.d(TAG + "分享到暂不支持的平台");          
                    return;
                }
                // The SDK's ResultCode is folded into the integer codes the game expects:
                // Success→1, Cancel→2, anything else→0.
                HeSDKShareHelper.getInstance().share(activity, shareInfo, new HeSDKResultCallback() {
                    @Override
                    public void onResult(ResultCode resultcode, String resultMessage) {
                        if (resultcode == ResultCode.Success) {
                            sdkCallback.onShareResult(1, "分享成功");
                        }else if(resultcode == ResultCode.Cancel){
                            sdkCallback.onShareResult(2, "分享取消");
                        }else{
                            sdkCallback.onShareResult(0, "分享失败");
                        }                      
                    }
                });
                
            } catch (JSONException e) {
                HeLog.e(TAG,"分享失败，请检查穿参",e);
                sdkCallback.onShareResult(0, "请检查穿参");
            }
        }else{
            sdkCallback.onShareResult(0, "请选择分享类型");
        }
    }

    /**
     * Opens the community screen with role data from the game plus account state already cached by
     * the SDK: the level stored through the level hook, the user id and name from
     * setGameUserIdForGSP, the login channel and the session id. Malformed JSON is logged and
     * nothing opens.
     */
    public static void showCommunity(String json) {
        HeLog.i(TAG + "Unity call Android --- showCommunity， json : " + json);
        if (activity != null) {
            try {
                JSONObject communityObj = new JSONObject(json);
                String gold = communityObj.optString("gold");
                String silver = communityObj.optString("silver");
                String roleAvatar = communityObj.optString("roleavatar");
                String roleId = communityObj.optString("roleid");
                String roleSid = communityObj.optString("rolesid");
                String vip = communityObj.optString("vip");
                String ext = communityObj.optString("ext");
                String uver = communityObj.optString("uver");
                // has() tells a missing key from a false value, so each of the three switches
                // defaults to true when absent. {"useRaiders":false} gives community=true,
                // customerService=true, raiders=false.
                boolean useCommunity = communityObj.has("useCommunity") ? communityObj.optBoolean("useCommunity") : true;
                boolean useCustomerService = communityObj.has("useCustomerService") ? communityObj.optBoolean("useCustomerService") : true;
                boolean useRaiders = communityObj.has("useRaiders") ? communityObj.optBoolean("useRaiders") : true;
                
                HeSDKCommunityHelper.goHeCommunity(activity, gold, silver, roleAvatar, roleId, roleSid, vip, ext, uver, HeSDKBuilder.getInstance().getLevel(), HeSDKAccountHelper.getInstance().getLoginChannelName(),
                        HeSDKBuilder.getInstance().getUserName(), HeSDKBuilder.getInstance().getDcPlatform(),
                        HeSDKBuilder.getInstance().getUserId(), GspMetaInfo.getInstance().getSessionUuid(), useCommunity,useCustomerService,useRaiders);
            } catch (JSONException e) {
                HeLog.e(TAG,"社区界面打开失败",e);
            }
        }
    }

    /**
     * Returns "" when userinfo is null or has no heiToken. Otherwise it returns a JSON object with
     * exactly four fields: channelUserName, channelToken, headimgurl and heiToken.
     */
    public String toJsonForGame(UserInfo userinfo) {
        if(userinfo != null && !TextUtils.isEmpty(userinfo.getHeiToken())){
            try {
                JSONObject userinfoJson = new JSONObject();
                userinfoJson.put("channelUserName", userinfo.getChannelUserName());
                userinfoJson.put("channelToken", userinfo.getChannelToken());
                userinfoJson.put("headimgurl", userinfo.getHeadimgurl());
                userinfoJson.put("heiToken", userinfo.getHeiToken());
                return userinfoJson.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";

    }

    /**
     * Result codes: 1 with "" when all permissions are granted, 0 with a JSON array of the granted
     * names when only some are, and 0 with "" when the request is denied. After a permanent denial
     * the game is told first, and then the system permission settings page opens.
     */
    public static void requestPermissions(String[] permissions) {
        HeLog.i(TAG + "Unity call Android --- requestPermissions : " + StringUtils.join(permissions,","));
        if (activity != null) {
            
            HePermissions.with(activity)
            .constantRequest()
            // 申请多个权限
            .permission(permissions)
            // 设置回调监听
            .request(new OnPermission() {
                @Override
                public void hasPermission(List<String> granted, boolean all) {
                    if (all) {
                        HeLog.i(TAG + "获取权限成功");
                        sdkCallback.onRequestPermissionResult(1, "");
                    } else {
                        HeLog.i(TAG + "获取权限成功，部分权限未正常授予");
                        sdkCallback.onRequestPermissionResult(0, new Gson().toJson(granted));
                    }
                }
                
                @Override
                public void noPermission(List<String> denied, boolean never) {
                    sdkCallback.onRequestPermissionResult(0, "");
                    if(never){
                        HeLog.i(TAG + "被永久拒绝授权，请手动授予权限");
                        // 如果是被永久拒绝就跳转到应用权限系统设置页面
                        HePermissions.gotoPermissionSettings(activity);
                    }else{
                        HeLog.i(TAG + "获取权限失败");
                    }
                }
            });
        }
    }
    
    /**
     * Returns false when no activity is stored, so "no activity" looks the same as "not granted".
     */
    public static boolean  hasPermissions(String[] permissions) {
        if (activity != null) {
            return HePermissions.isHasPermission(activity, permissions);
        }
        return false;
    }

    /**
     * The SDK's exit dialog runs on the UI thread. Its status is sent to onExit, always with true
     * as the second argument; msgCode and msg are dropped.
     */
    public static void exit() {
        HeLog.d(TAG + "Unity call Android --- exit ");
        if(activity != null){            
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HeSDKUIHelper.getInstance().exit(activity, new ChannelSDKCallback() {
                        @Override
                        public void onResult(int status, int msgCode, String msg) {
                            HeLog.d(TAG + "Android call Unity --- exit， status : " + status);
                            sdkCallback.onExit(status,true);
                        }
                    });
                }
            });
        }
    }
    
    public static void gameUpdate(boolean useMarket,String apkUrl) {
        HeLog.d(TAG + "Unity call Android --- gameUpdate ");
        if(activity != null){
            if(useMarket){
                String channelName = HeSDKBuilder.getInstance().getChannelName().toLowerCase();
                String appMarketPackage = StorePackage.getAppMarketPackage(SdkClient.activity,channelName);
                if (TextUtils.isEmpty(appMarketPackage)) {
                    HeLog.e(TAG + "当前渠道不支持跳转到应用商店详情界面 ： " + channelName);
                    return;
                }
                try {
                    Uri uri = Uri.parse("market://details?id=" + SysUtils.getPackageName(SdkClient.activity));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setPackage(appMarketPackage);        
                    SdkClient.activity.startActivity(intent);
                } catch (Exception e) {
                    HeLog.e(TAG,"跳转应用市场失败",e);
                }
                
            }else{
                //直接下载包
                // 下载apk 
                ApkUpdateUtils.downApk(activity, apkUrl, new HeSDKDownloadListener() {
                  
                    @Override
                    public void onDownloadSuccess() {
                        HeLog.d(TAG + "Android call Unity --- onDownloadAPKSuccess ");
                        sdkCallback.onDownloadResult(1, 100);
                    }
                  
                    @Override
                    public void onDownloading(int progress) {
                        HeLog.d(TAG + "Android call Unity --- onDownloading "+progress);
                        sdkCallback.onDownloadResult(2, progress);
                    }
                  
                    @Override
                    public void onDownloadFailed() {
                        HeLog.d(TAG + "Android call Unity  --- onDownloadFailed ");
                        sdkCallback.onDownloadResult(0, 0);
                    }
                  });
            }
        }
    }




    /**
     * Verification status, type and age are passed to onVerifiedResult unchanged, on whatever
     * thread the SDK calls back.
     */
    public static void getVerifiedInfo() {
        HeLog.d(TAG + "Unity call Android --- getVerifiedInfo ");
        if(activity != null){            
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HeSDKUserCenter.getVerifiedInfo(activity,new ChannelSDKVerifiedCallback() {
                        @Override
                        public void onResult(boolean isVerified,int verifiedType,int verifiedAge) {
                            HeLog.d(TAG + "Android call Unity --- getVerifiedInfo， verified : " + isVerified+"   adult : "+verifiedType+"   age : "+verifiedAge);
                            sdkCallback.onVerifiedResult(isVerified,verifiedType,verifiedAge);
                        }
                    });
                }
             });
            
        }
    }
    
    /**
     * Reads the "gsp_dc_platform" value from the SDK's asset config, or returns "" when no
     * activity is stored.
     */
    public static String getDcPlatform(){
        if(activity != null){
           return  PropertiesUtils.getInstance().getBasicConfigValueFromAssets(activity, "gsp_dc_platform");
        }
        return "";
    }
    /**
     * Compares the channel name exactly with "googleplay", without the lowercasing that
     * openStoreReview applies. The GDPR activity is looked up by reflection, so this class builds
     * and runs without that activity; if it can't be found, the call only logs.
     */
    public static void gdprSetting(){
        if(HeSDKBuilder.getInstance().getChannelName().equals("googleplay")){
            try {
                Class cls = Class.forName("com.misarel.hei.android.HeGDPRActivity");
                if (cls != null) {
                    Intent intent = new Intent();
                    intent.setClassName(activity,"com.misarel.hei.android.HeGDPRActivity");
                    intent.putExtra("type", 0);
                    activity.startActivity(intent);
                }else{
                    HeLog.e(TAG + " 未引入GDPR SDK");
                }
            } catch (ClassNotFoundException e) {
                HeLog.e(TAG + " 未引入GDPR SDK");
            }
        }else{
            HeLog.i(TAG + " 当前仅GooglePlay支持GDPR");
        }
    }
    
    /**
     * Builds a JSON array with one object per product. expiresTime is turned into a string by
     * concatenation, but purchaseTime keeps its own type. Each product's extras JSON is merged
     * into its object, and a key named like a base field overwrites it: extras
     * {"price":"9.99","tier":"2"} replace price and add tier. Malformed extras are skipped for
     * that product alone.
     */
    public String toJsonForGame(List<PaymentInfo> products) {
        try {
            JSONArray productsJSON = new JSONArray();
            for (int i = 0; i < products.size(); i++) {
                PaymentInfo pi = products.get(i);
                JSONObject productJSON = new JSONObject();
                productJSON.put("goodsId", pi.getGoodsId());
                productJSON.put("sku", pi.getSku());
                productJSON.put("skuType", pi.getSkuType());
                productJSON.put("expiresTime", "" + pi.getExpiresTime());
                productJSON.put("purchaseTime", pi.getPurchaseTime());
                productJSON.put("orderId", pi.getOrderId());
                productJSON.put("currency", pi.getCurrency());
                productJSON.put("price", pi.getPrice());
                productJSON.put("autoRenew", pi.isAutoRenewing());
                if(!TextUtils.isEmpty(pi.getExtras())) {
                    try {
                        JSONObject extraJson = new JSONObject(pi.getExtras());
                        Iterator<String> it = extraJson.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            productJSON.put(key, extraJson.opt(key));
                        }
                    }catch(Exception e){}
                }
                productsJSON.put(productJSON);
            }
            return productsJSON.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    
    /**
     * Returns developerPayload plus every top-level extras key, each read through getString, so
     * numbers come out as strings: extras {"amount":6} gives "amount":"6". Unlike the list
     * version, malformed extras make the whole result "".
     */
    public String toJsonForGame(PaymentInfo paymentInfo) {
        if (paymentInfo != null) {
            try {
                JSONObject paymentJson = new JSONObject();
                paymentJson.put("developerPayload", paymentInfo.getDeveloperPayload());
                String extras = paymentInfo.getExtras();
                if (!TextUtils.isEmpty(extras)) {
                    JSONObject extraJson = new JSONObject(extras);
                    Iterator<String> it = extraJson.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        paymentJson.put(key, extraJson.getString(key));
                    }
                }
                return paymentJson.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }
    /**
     * The message and the stack are joined with a "stack traceback:" separator line, and errorType
     * is uppercased, so "error" is stored as "ERROR".
     */
    public static void saveCrashInfo(String crashMsg,String stackTraceback,String errorType) {
        HeLog.i("SdkClient   msg : "+crashMsg);
        CrashHelper.getInstance().saveCrashMsg(crashMsg + "\nstack traceback:\n" + stackTraceback,errorType.toUpperCase());
    }
    /**
     * The level is lowercased before it is stored, so "WARN" and "warn" are stored the same way.
     */
    public static void saveLogInfo(String tag,String msg,String level) {
        ErrorLogHelper.getInstance().saveErrorLog(tag, msg, level.toLowerCase());
    }
}
