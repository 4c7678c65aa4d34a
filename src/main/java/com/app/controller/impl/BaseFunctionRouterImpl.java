package com.app.controller.impl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.activity.WebActivity;
import com.app.alipay.AlipayManager;
import com.app.baseproduct.audio.AudioManager;
import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.form.LiveRoomForm;
import com.app.listener.HttpListenerForChat;
import com.app.listener.SendMessageListener;
import com.app.model.BaseConst;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.WebSocketMsgForm;
import com.app.model.event.DialogCancelEvent;
import com.app.model.form.Form;
import com.app.model.form.PayForm;
import com.app.model.form.WebForm;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.PhoneChatP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.RTMPointMessage;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.ShareDetailsP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.JsB;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.msg.MsgManager;
import com.app.util.FileUtil;
import com.app.util.GaoDeLocationManager;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.utils.BaseUtils;
import com.app.weex.WeexCallback;
import com.app.wxpay.WXPayManager;

import io.github.lizhangqu.coreprogress.ProgressUIListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public abstract class BaseFunctionRouterImpl extends FunctionRouterImpl{
    /**
     * Created lazily by getLocation and released by stopLocationService; null means no location
     * session is active.
     */
    private GaoDeLocationManager locationManager = null;

    /**
     * Stamps the app config with the API version constant, then initialises the message manager.
     */
    @Override
    public void beforeAppStart() {
        getAppController().getAppConfig().api_version = BaseConst.API_VERSION;
        MsgManager.getInstance().init();
    }

    @Override
    public void afterAppStart() {
    }


    private String lock = "";
    /**
     * Set once initThirdSDK has run, so later calls return at the check inside the lock.
     */
    private boolean hasInitThirdSDK = false;

    /**
     * Only records that third-party setup ran: the first call sets the flag and later calls return
     * early; any exception is logged under the tag XX.
     */
    @Override
    public void initThirdSDK() {
        synchronized (lock) {
            if (hasInitThirdSDK) {
                return;
            }
            hasInitThirdSDK = false;
        }
        try {
            hasInitThirdSDK = true;
        } catch (Exception e) {
            MLog.d("XX", "registerComponent:" + e.toString());
        }
    }

    @Override
    public void bindCidToServer() {
        // Hands the runtime client id and its source to the controller as a string pair.
        BaseControllerFactory.getController().setStringPair(RuntimeData.getInstance().getCid(), RuntimeData.getInstance().getCidFrom());
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        boolean opt = false;
        if (url != null && url.equals("weixin://")) {
            opt = true;
            Intent intent = new Intent();
            ComponentName cop = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK lets startActivity work from the runtime context even when that context is
            // not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cop);
            try {
                RuntimeData.getInstance().getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // A missing launcher shows this toast instead, yet opt is already true, so the URL
                // is still reported as handled.
                Toast.makeText(RuntimeData.getInstance().getContext(), "未检测到微信",
                        Toast.LENGTH_SHORT).show();
            }
        }

        if (opt) {
            return opt;
        }
        return super.shouldOverrideUrlLoading(url);
    }

    /**
     * Stops updates and drops the manager, so the next getLocation builds a fresh one.
     */
    public void stopLocationService() {
        if (locationManager!=null){
            locationManager.stopLocation();
            locationManager = null;
        }
    }

    @Override
    public void getLocation(RequestDataCallback<double[]> dataCallback) {
        // One manager is reused across calls; each call starts location again with the new
        // callback.
        if (locationManager==null){
            locationManager = new GaoDeLocationManager(RuntimeData.getInstance().getContext());
        }
        locationManager.startLocation(dataCallback);
    }

    @Override
    public void checkUpdate(boolean wifiOnly, RequestDataCallback<UpdateP> callback) {
        Context context = RuntimeData.getInstance().getContext();
        /*
         * 设置请求参数列表
         */
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new NameValuePair("versionCode", Util.getVersionCode(context) + ""));
        nameValuePairs.add(new NameValuePair("versionName", Util.getVersionName(context)));
        nameValuePairs.add(new NameValuePair("fr", RuntimeData.getInstance().getAppConfig().channel));
        nameValuePairs.add(new NameValuePair("platform", "android"));
        nameValuePairs.add(new NameValuePair("platform_version", android.os.Build.VERSION.RELEASE));
        nameValuePairs.add(new NameValuePair("code", RuntimeData.getInstance().getAppConfig().xCode));
        nameValuePairs.add(new NameValuePair("resolution", Util.getScreenWidth(context) + "x" + Util.getScreenHeight(context)));
        nameValuePairs.add(new NameValuePair("ua", android.os.Build.MODEL));
        nameValuePairs.add(new NameValuePair("isWifi", true + ""));
        // The update check is a GET on the upgrade endpoint; the response is parsed as UpdateP and
        // passed to the callback.
        String url = RuntimeData.getInstance().getURL("/api/soft_versions/upgrade");
        HTTPCaller.Instance().get(UpdateP.class, url, callback);
    }

    @Override
    public void ACT(RequestDataCallback<GeneralResultP> dataCallback) {
        BaseControllerFactory.getController().submitDefaultAction(dataCallback);
    }

    @Override
    public void getPayment(String product_id, RequestDataCallback<PaymentsP> dataCallback) {
        HTTPCaller.Instance().get(PaymentsP.class,product_id, dataCallback);
    }

    @Override
    public void openWebView(String url, boolean hideView) {
        WebForm webForm = new WebForm();
        webForm.setUrl(url);
        openWebView(WebActivity.class, url, hideView);
    }

    @Override
    public boolean startAlipay(PayForm payForm) {
        return AlipayManager.getInstance().pay(payForm);
    }

    @Override
    public boolean startWXPay(PayForm payForm) {
        return WXPayManager.getInstance().pay(payForm);
    }

    /**
     * Balance payment is not offered at this level and always reports false.
     */
    @Override
    public boolean startBalancePay(PayForm payForm) {
        return false;
    }

    @Override
    public void share(ShareB shareB) {

    }

    public abstract boolean isInSilenceActivity();

    @Override
    public void setBacked(boolean isBack) {

    }

    @Override
    public void showTips(Object tips) {

    }

    public abstract void loginOutAPP();

    public abstract void loginRegist();

    @Override
    public void thirdLogin(ThirdLogin thirdLogin, String argsJson, WeexCallback callBack) {

    }

    @Override
    public void openJsByClickPush(String jsUri){

    }
    @Override
    public void openWeexActivity(Form form) {

    }

    @Override
    public void webViewContent(String html) {
    }

    @Override
    public void openDb(String title) {

    }

    @Override
    public void getProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback) {

    }

    @Override
    public void pushStats(String uri, String type,
                          String ev, RequestDataCallback<GeneralResultP> callback) {

    }

    @Override
    public void openFrontCameraPriority() {

    }

    @Override
    public void openBackCamera() {

    }

    @Override
    public void accountLock() {

    }

    @Override
    public void deviceLock() {

    }

    @Override
    public void getConfigByKey(String key,WeexCallback callBack) {
    }

    @Override
    public void appExit() {

    }

    /**
     * The superclass handles the call first, then the same URL goes through interceptAccordUrl,
     * whose boolean result is ignored here.
     */
    @Override
    public void openAppFunction(String url, String argsJson,WeexCallback callBack) {
        super.openAppFunction(url, argsJson,callBack);
        interceptAccordUrl(url);
    }

    public void roomToMessagePage(){

    }

    @Override
    public void updateDialogChange(boolean isShow) {
        // The flag is stored before the event is posted, so the runtime state already holds the
        // new value when subscribers are notified.
        RuntimeData.getInstance().setShowUpdateDialog(isShow);
        EventBus.getDefault().post(new DialogCancelEvent(1,isShow));
    }

    /**
     * 拦截所有app://开头的url，采取不同处理方式
     * @param accord_url
     */
    @Override
    public boolean interceptAccordUrl(String accord_url){
        // Matching is by string prefix in the order below, so an earlier prefix wins over a later
        // one that shares it. Every branch except share returns true once matched, even when it
        // stops early on missing data; an unmatched URL returns false.
        Uri uri = Uri.parse(accord_url);
        if (accord_url.startsWith("app://share?")){//处理分享

            // Only non-empty query values are copied, so absent fields keep the ShareDetailsP
            // defaults. After shareAction this branch falls through to the final return false.
            ShareDetailsP shareDetailsP = new ShareDetailsP();
            String title =  uri.getQueryParameter("title");
            String description =  uri.getQueryParameter("description");
            String image_url =  uri.getQueryParameter("image_url");
            String url =  uri.getQueryParameter("share_url");
            String platform =  uri.getQueryParameter("platform");
            String share_history_id =  uri.getQueryParameter("share_history_id");
            String type = uri.getQueryParameter("type");
            String xcx_id = uri.getQueryParameter("xcx_id");
            if (!TextUtils.isEmpty(title)) {
                shareDetailsP.setTitle(title);
            }
            if (!TextUtils.isEmpty(description)) {
                shareDetailsP.setDescription(description);
            }
            if (!TextUtils.isEmpty(image_url)) {
                shareDetailsP.setImage_url(image_url);
            }
            if (!TextUtils.isEmpty(url)) {
                shareDetailsP.setUrl(url);
            }
            if (!TextUtils.isEmpty(platform)) {
                shareDetailsP.setPlatform(platform);
            }
            if (!TextUtils.isEmpty(share_history_id)) {
                // A non-numeric share_history_id throws NumberFormatException out of this method.
                shareDetailsP.setId(Integer.parseInt(share_history_id));
            }
            if (!TextUtils.isEmpty(type)) {
                shareDetailsP.setType(type);
            }
            if (!TextUtils.isEmpty(xcx_id)) {
                shareDetailsP.setXcx_id(xcx_id);
            }
            shareAction(shareDetailsP);
        }else if (accord_url.startsWith("app://rooms/detail?")){//进入直播间
            // A missing or non-numeric id throws NumberFormatException; id 0 counts as handled but
            // opens nothing.
            final int roomId = Integer.parseInt(uri.getQueryParameter("id"));
            if (roomId==0){
                return true;
            }
            LiveRoomForm liveRoomForm = new LiveRoomForm();
            if (accord_url.contains("finish_current_page")){
                liveRoomForm.finishCurrentPage = true;
            }
            liveRoomForm.id = roomId;
            gotoLiveRoom(liveRoomForm);
            return true;
        }else if(accord_url.startsWith("app://users/new")){
            // Registration and logout are abstract, so every concrete router must handle these two
            // URLs.
            loginRegist();
            return true;
        }else if(accord_url.startsWith("app://users/logout")){
            loginOutAPP();
            return true;
        }else if(accord_url.startsWith("app://rooms/create?")){//跳到开直播页面
            gotoOpenLive();
            return true;
        }
        else if(accord_url.startsWith("app://home/meet_fate")){//缘份推荐（在 app://home 之前：它也以 app://home 开头）
            gotoMeetFate();
            return true;
        }
        else if(accord_url.startsWith("app://home")){
            gotoHome();
            return true;
        }
        else if(accord_url.startsWith("app://users/rand_match")){
            gotoRandomMatch();
            return true;
        }
        else if(accord_url.startsWith("app://users/nearby")){
            gotoNearby();
            return true;
        }else if(accord_url.startsWith("app://users/update_avatar")){//设置更改头像
            goUploadHead();
            return true;
        }else if(accord_url.startsWith("app://chats/list?")){//私聊
            String nickname =uri.getQueryParameter("nickname");
            String avatar_url = uri.getQueryParameter("avatar_url");
            String user_id = uri.getQueryParameter("user_id");
            String emchat_id = uri.getQueryParameter("emchat_id");
            // All four values are required; if any is empty the URL counts as handled without
            // opening a chat. user_id must also be numeric, or parseInt throws.
            if (BaseUtils.isEmpty(nickname) || BaseUtils.isEmpty(avatar_url) || BaseUtils.isEmpty(user_id)||BaseUtils.isEmpty(emchat_id)){
                return true;
            }
            // The success callback is empty, so nothing else happens here after the chat opens.
            gotoChat(nickname,avatar_url,Integer.parseInt(user_id),emchat_id,new HttpListenerForChat() {
                @Override
                public void onSuccess() {
                }
            });
            return true;
        }else if(accord_url.startsWith("app://users/bind_mobile")){
            gotoBindPhone();
            return true;
        }else if(accord_url.startsWith("app://users/update_info")){
            gotoCompleteInfo();
            return true;
        }
        else if(accord_url.startsWith("app://users/authentication")){
            goNameAuth();
            return true;
        }else if(accord_url.startsWith("app://users/house_auth")){
            goHouseAuth();
            return true;
        }else if(accord_url.startsWith("app://users/car_auth")){
            goCarAuth();
            return true;
        }else if(accord_url.startsWith("app://rooms/visited_history")){//我的足迹
            gotoFootHistory();
            return true;
        }else if(accord_url.startsWith("app://guards?")){
            // An empty or "0" user_id calls goToUserGuard; any other value must parse as an int,
            // e.g. user_id=42 calls goToGuardRanking(42).
            String id = uri.getQueryParameter("user_id");
            if(!TextUtils.isEmpty(id)){
                if("0".equals(id)){
                    goToUserGuard();
                }else {
                    goToGuardRanking(Integer.parseInt(id));
                }
            }else {
                goToUserGuard();
            }
            return true;
        }
        return false;
    }
    /**
     * Empty hooks such as this one are the targets of interceptAccordUrl; a subclass overrides the
     * ones it supports, and the URL is still reported as handled when it does not.
     */
    public void goCarAuth() {
    }

    public void goHouseAuth() {
    }

    public void goNameAuth() {
    }

    public  void goToGuardRanking(int userId){
    }

    public  void goToUserGuard(){
    }

    public  void goUserGift(){
    }

    public void goUploadHead() {
    }

    public void gotoChat(String nickname, String avatarUrl, int userId, String userEmchatId, HttpListenerForChat httpListener) {
    }

    public  void gotoBindPhone(){
    }

    public  void gotoCompleteInfo(){
    }

    public void goToGroupChat(String groupId, int type, HttpListenerForChat httpListener) {
    }

    public void gotoHome() {
    }

    public void leaveRoom(boolean isClose) {

    }

    public void notifyClientUrl(String url) {
        interceptAccordUrl(url);
    }

    public void gotoOpenLive(){

    }

    public abstract void shareAction(ShareDetailsP shareDetailsP);

    public void gotoLiveRoom(LiveRoomForm liveRoomForm){
    }

    public boolean isChatPage() {
        return false;
    }

    public void showNotice(WebSocketMsgForm socketMsgForm,boolean showAll){
    }

    public void showRoomNotice(WebSocketMsgForm socketMsgForm){

    }

    public void showGuardNoticeDialog(WebSocketMsgForm socketMsgForm){

    }

    public void sendChatMessage(ChatListDetailsP.ChatListDetailsB chatB) {

    }

    public void showInviteUpDialog(RTMPointMessage rtmPointMessage) {

    }

    public void gotoRandomMatch() {
    }

    public void gotoSearch() {
    }

    public void invitedBlindDate(int liveRoomStatus, int userId){

    }

    public void gotoGroupDetails(int id) {
    }

    public void gotoNearby() {
    }

    public void gotoMyShopCar() {
    }

    public void goMatchMaker(Activity activity,int id,int type) {
    }

    public void finishLiveRoomPage() {

    }

    public void goToLikePage(int id) {
    }

    public void gotoMeetFate() {
    }

    public void gotoFootHistory() {
    }

    public void gotoShopCar() {
    }

    public void gotoHeartUserList(int id) {
    }

    /**
     * Abstract like the login hooks; each subclass plays the sound effect named by the string.
     */
    public abstract void playSoundEffect(String effectName);

    public void gotoRank() {
    }

    public  void reportMessage(SendMessageP sendMessageP, @NotNull SendMessageListener sendMessageListener){

    }

    public void gotoUploadHead() {
    }

    public void goMain(){

    }

    public void goToVideoPlayer(String url){

    }

    public void gotoOtherDetails(int id, int fromType,int type) {

    }

    public void gotoOtherDetails(int id, int fromType) {
    }

    public void goMyAuth() {
    }

    public  void goThirdAuth(){

    }

    public void goThirdAuthActivity(){

    }

    public void goEidtProfile(){

    }

    public void goToCpCardPage(){

    }

    @Override
    public void getThemeFromServer(final RequestDataCallback<ClientThemesP> callback){

    }

    public void goSetting(){

    }

    public String getImagePath(){
        // Builds the storage directory path plus Pictures and creates it if needed; no trailing
        // separator is added, so callers append File.separator themselves.
        String path = FileUtil.getStorageDir(0L)+"Pictures";
        FileUtil.makeDirs(path);
        return path;
    }

    public void goVideoHome(int tag) {
    }

    public void goVideoChat(PhoneChatP phoneChat) {
    }

    @JavascriptInterface
    public void saveImage(String jsonStrB){
        MLog.e("XX","JS调用saveImage:"+jsonStrB);
        // The argument is JSON mapped onto JsB; a null result ends the call without saving
        // anything.
        JsB jsB = JSON.parseObject(jsonStrB, JsB.class);
        if (jsB==null){
            return;
        }
        String path = getImagePath()+File.separator+"img_"+System.currentTimeMillis()+".jpg";
        //data:image/png;base64,
        if (jsB.getFile_type().equals("base64")){
            //解析base64到path
            if (jsB.getData()==null||jsB.getData().length()<22){
                // Data shorter than the 22-character data-URL prefix is ignored before any file is
                // written.
                return;
            }
            // The prefix ends at the first comma (as in "data:image/png;base64,"), so only
            // the raw Base64 payload after it reaches the decoder.
            BaseUtils.saveBase64File(jsB.getData().substring(jsB.getData().indexOf(',') + 1),path);
            // Once the decoded bytes are written, the media-scan broadcast lets the gallery pick
            // up the new file at path.
            RuntimeData.getInstance().getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+path)));
        }else {
            //解析url
            BaseControllerFactory.getController().uploadFileWithProgress(jsB.getData(), path, null, new ProgressUIListener() {
                // In this branch data is treated as a URL fetched to path; the scan broadcast
                // waits until the transfer reports finished, while the log line below runs at
                // once.
                @Override
                public void onUIProgressFinish() {
                    RuntimeData.getInstance().getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+path)));
                }

                @Override
                public void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed) {
                }
            });
        }

        MLog.e("XX","JS调用saveImage:图片路径:"+path);
    }

    @JavascriptInterface
    public void saveImageBase64(String jsResult){
        // Unlike saveImage, this takes the raw data-URL string directly and sends no media-scan
        // broadcast after writing.
        MLog.e("XX","JS调用saveImageBase64:"+jsResult);
        // Input shorter than the 22-character prefix "data:image/png;base64," is ignored; the
        // prefix ends at the first comma.
        if (jsResult==null||jsResult.length()<22){
            return;
        }
        String path = getImagePath()+File.separator+"img_"+System.currentTimeMillis()+".jpg";
        // With "data:image/png;base64,AAAA" the comma is at index 21, so decoding starts at index
        // 22; with no comma, indexOf gives -1 and the whole string is decoded.
        BaseUtils.saveBase64File(jsResult.substring(jsResult.indexOf(',') + 1),path);
    }

    @Override
    public String obtainKeyWords() {
        // Delegates to the static word source on the audio manager.
        return AudioManager.obtainWords();
    }
}
