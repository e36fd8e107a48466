/*
 * Runs the app's startup screen. After a short delay it starts push handling and a certification
 * check. It then loads the quote component and walks a chain of quote queries before opening the
 * main or login UI. Every step reports back through mHandler, which matches each reply's request
 * number against requestIds to send the next query and move the progress bar from 5 to 100. A 60 s
 * timer, restarted on each component load or relogin, turns a stalled chain into a relogin dialog,
 * and an H5 registration page can restart the same chain.
 */
package com.galrero.pbmobile.startup;

import packet.json.data.DataParser;
import packet.json.data.HqResponseData;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.galrero.cloudcertify.PbCloudCertifyService;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.AppHolder;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.component.HqComponentManager;
import com.galrero.pbmobile.customui.AlertDialogBuilder;
import com.galrero.pbmobile.customui.PbProgressBar;
import com.galrero.pbmobile.push.PushDataManager;
import com.galrero.pbmobile.jsbridge.JsCallbackHelper;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbMainNavigator;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity that owns the startup sequence. onActivityResult maps the public RESULT_ codes either
 * to a callback into the registration page or to the login UI with different flags.
 */
public class PbStartupActivity extends PbBaseActivity{

    public static final int RESULT_DISLOCK = 102;
    public static final int RESULT_LOCK_FORGET = 114;
    public static final int RESULT_LOCK_OTHER = 113;
    public static final int RESULT_LOCK_RIGHT = 111;
    public static final int RESULT_LOCK_WRONG = 112;
    public static final int RESULT_RELOCK = 103;
    public static final int RESULT_SETLOCK = 101;

    /**
     * Static, so it outlives a single instance within the process. The first onPreCreated clears
     * it, and any later instance finishes itself at once.
     */
    public static boolean isStartupActivityFirstLaunched = true;

    private PbModuleObject mHQModule;

    /**
     * Built with the default constructor, so it runs on the looper of the thread that creates the
     * activity. Startup events, progress updates and the timeout are all handled here one at a
     * time, in posting order.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted 100 ms after creation by scheduleInit, so the certification check starts
                // once the layout is up.
                case PB_HQComponentDelayInit:
                    initAfterDelay();
                    break;
                case PB_HQComponentDataWillReady:
                // Codes 11 and 102 both pass the data-ready notice on. It is held back only while
                // intro pages are in use for a new version.
                case 102:
                {
                    if (newVersion && introPageIds.length > 0) {
                        break;
                    }
                    HqComponentManager.getInstance().notifyDataReady(true);
                    break;
                }
                // Posted by the timeout timer 60 s after the last startTimeoutTimer. It marks data
                // as ready so page 2 stops asking for the loading dialog, stops the intro timer,
                // and offers relogin or exit.
                case PB_HQComponentDataReadingFailed:
                {
                    dataReady = true;
                    if(introTimer != null) {
                        introTimer.cancel();
                    }
                    if(loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    showReloginDialog("请求数据超时！");
                    break;
                }
                // 103 is the code sendProgress posts, so it shares this branch with
                // RECV_PROGRESS_PB_BASE. A null text clears the label instead of keeping the old
                // one.
                case 103:
                case RECV_PROGRESS_PB_BASE:
                {
                    int percent = msg.arg1;
                    String text = (String) msg.obj;
                    if (progressBar != null) {
                        progressBar.setProgress(percent);
                        if (text != null) {
                            progressBar.setText(text);
                        } else {
                            progressBar.setText("");
                        }
                    }
                    break;
                }
                // Branches on the result code in arg1. -1 shows obj as the failure text, -2 opens
                // the registration page, and -3 and 0 load the quote component with false and true
                // respectively. Any other code is reported as an unknown error.
                case 200:
                {
                    int resultCode = msg.arg1;
                    if(resultCode == -1){
                        String respon = (String) msg.obj;
                        showAuthFailDialog(respon);
                    }else if(resultCode == -2){
                        //跳注册页
                        loadRegisterPage();
                    }else if(resultCode == -3){
                        // A load result of -1 ends the flow at the relogin dialog. Any other
                        // result starts the 60 s timeout for the chain that follows.
                        if(HqComponentManager.getInstance().loadHQComponent(false) == -1) {
                            showReloginDialog("行情组件加载失败！");
                        }
                        else
                        {
                            startTimeoutTimer();
                        }
                    }else if(resultCode == 0){
                        if(HqComponentManager.getInstance().loadHQComponent(true) == -1) {
                            showReloginDialog("行情组件加载失败！");
                        }
                        else
                        {
                            startTimeoutTimer();
                        }
                    }else{
                        showAuthFailDialog("未知错误");
                    }
                    break;
                }
                // Each reply first ends the loading state. Replies are then routed by moduleId
                // and, for the quote module, by the request slot that sent them. The chain runs
                // base data, quotation and general data for the QQ markets, then the config file,
                // then the same three steps for the QHQQ markets.
                case PB_RECEIVE_DATA:
                {
                    Bundle bundle = msg.getData();
                    dataReady = true;
                    if(loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if(introTimer != null) {
                        introTimer.cancel();
                    }
                    // A missing bundle only shows a network toast. The timeout timer is not
                    // cancelled here, so the relogin dialog still follows after 60 s unless a
                    // later step cancels it.
                    if(bundle == null) {
                        Toast.makeText(PbStartupActivity.this, "载入失败，请检查网络", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    int moduleId = bundle.getInt("moduleId");
                    if (moduleId == 90006) {
                        PushDataManager.getInstance().onReceiveData(bundle);
                    } else if (moduleId == 90000) {
                        int requestNO = bundle.getInt("requestNO");
                        int functionNo = bundle.getInt("functionNO");
                        HqResponseData data = (HqResponseData) bundle.getSerializable("jData");
                        // Slot 0 is the base-data reply: progress moves to 90 and quotations are
                        // requested for the same markets.
                        if (requestNO == requestIds[0]) {
                            sendProgress(90, "");
                            queryQqQuotation();
                        } else if (requestNO == requestIds[1]) {
                            sendProgress(95, "");
                            PbHQDataManager.getInstance().getHQData_QQ().sort();
                            queryGeneralData();
                        } else if (requestNO == requestIds[4]) {
                            queryQhqqQuotation();
                        } else if (requestNO == requestIds[5]) {
                            PbHQDataManager.getInstance().getHQData_QHQQ().sort();
                            queryQhqqGeneralData();
                        } else if (requestNO == requestIds[6]) {
                            openLoginUi(0, -1);
                        } else if (requestNO == requestIds[2]) {
                            if(PbGlobalData.getInstance().isHQSupport("8") || PbGlobalData.getInstance().isHQSupport("0")) {
                                queryConfigFile(null);
                            } else {
                                openLoginUi(0, -1);
                            }
                        } else if (functionNo == 11927552) {
                            sendProgress(95, "");
                            if (requestNO == requestIds[3]) {
                                PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", "hq_zlhy_preference", data.toString());
                                PbGlobalData.getInstance().initZLHY();
                            }
                            // The QHQQ steps run only if the main config lists such markets. With
                            // none, login opens straight after the config file.
                            if (PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg().size() > 0) {
                                queryQhqqBaseData();
                            } else {
                                openLoginUi(0, -1);
                            }
                        }
                    }
                    break;
                }
                // Only pushes whose bundle carries moduleId 90006 are forwarded; anything else,
                // including a null bundle, is dropped.
                case PB_RECEIVE_PUSH:
                {
                    Bundle data = msg.getData();
                    if(data != null && 90006 == data.getInt("moduleId")) {
                        PushDataManager.getInstance().onReceivePush(data);
                    }
                    break;
                }
                // A missing bundle leaves status at -1, which matches neither branch, so nothing
                // happens.
                case PB_ReConnect_Action:
                {
                    Bundle bundle = msg.getData();
                    int status = -1;
                    if(bundle != null) {
                        status = bundle.getInt("status");
                    }
                    // Status 20 continues startup. Trade contracts are set up when support "10" is
                    // on and data is prepared. The first query then depends on support flags: "6"
                    // starts the full chain at base data, while "8" or "0" skips straight to the
                    // config file.
                    if( status == 20) {
                        sendProgress(90,"");
                        if(PbGlobalData.getInstance().isHQSupport("10")) {
                            PbGlobalData.getInstance().initXHTradeHY();
                        }
                        HqComponentManager.getInstance().prepareHQData();
                        HqComponentManager.getInstance().prepareUserData();
                        if( PbGlobalData.getInstance().isHQSupport("6") ) {
                            queryBaseData();
                        }else if(PbGlobalData.getInstance().isHQSupport("8") || PbGlobalData.getInstance().isHQSupport("0")) {
                            queryConfigFile(null);
                        }else{
                            openLoginUi(0, -1);
                        }
                    }else if(status == 1){//reconnect
                        reconnectHQ();
                    }
                    break;
                }
                // Handles the registration page's result. A visitor flag that parses to 1 loads
                // the component with false. Otherwise auth data, if present and parsed, supplies
                // the token info plus the login name, password and type used for a load with true.
                case PB_H5Login_Callback:
                {
                    Bundle data = msg.getData();
                    String visitorLogin = data.getString("PbKey_H5_Home_Visitor_Login");
                    if (visitorLogin != null && !visitorLogin.isEmpty() && PbSTD.StringToInt(visitorLogin) == 1) {
                        showProgressLayout();
                        if (HqComponentManager.getInstance().loadHQComponent(false) == -1) {
                            showReloginDialog("行情组件加载失败！");
                            return;
                        }
                        startTimeoutTimer();
                        return;
                    }
                    String authData = data.getString("PbKey_H5_Home_Auth_Data");
                    if (authData != null && !authData.isEmpty()) {
                        HqResponseData authJson = (HqResponseData) DataParser.parse(authData);
                        if (authJson != null) {
                            PbGlobalData.getInstance().setCloudCertifyTokenInfo(authJson);
                            String loginName = authJson.getString("loginName");
                            String pwd = authJson.getString("pwd");
                            int loginType = PbSTD.StringToInt(authJson.getString("loginType"));
                            PbGlobalData.getInstance().setHQUserInfo(loginName, pwd, loginType);
                            showProgressLayout();
                            if (HqComponentManager.getInstance().loadHQComponent(true) == -1) {
                                showReloginDialog("行情组件加载失败！");
                                break;
                            }
                            startTimeoutTimer();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            // Every message that reaches the end of the switch is also passed to the base Handler
            // method.
            super.handleMessage(msg);
        }
    };

    private Context context;
    private ImageView imgStartup;
    /**
     * Message codes matched in handleMessage. 1000 and 1001 carry data and pushes in a Bundle, and
     * 1004 carries a status.
     */
    private static final int PB_RECEIVE_DATA = 1000;//接收数据
    private static final int PB_ReConnect_Action = 1004;
    private static final int PB_H5Login_Callback = 5000;//h5登录结果回调;
    /**
     * Ids returned by each query, by slot: 0 to 2 hold the QQ base data, quotation and general
     * data, 3 the config file, and 4 to 6 the QHQQ equivalents. Replies are compared with these to
     * pick the next step.
     */
    private int[] requestIds;

    private static final int PB_RECEIVE_PUSH = 1001;//接收‘推送’数据

    /**
     * Set once data or a timeout arrives. onPageSelected reads it to decide whether page 2 shows
     * the loading dialog.
     */
    volatile boolean dataReady;
    private Dialog loadingDialog;
    private static final int PB_HQComponentDataReadingFailed = 12;
    private static final int PB_HQComponentDelayInit = 10;
    private static final int PB_HQComponentDataWillReady = 11;
    /**
     * Only created in setupIntroPages, so it is null unless intro pages were set up. Both places
     * that cancel it check for null first.
     */
    private Timer introTimer;

    //图片轮播相关
    FrameLayout introContainer;
    ViewPager introPager;
    /**
     * Both arrays start empty, so with these values the intro branch is skipped and the loading
     * image is shown instead.
     */
    int[] introPageIds = new int[] {};
    String[] introPageTexts = new String[] {};

    //注册认证相关
    private RelativeLayout certifyLayout;
    private PbWebView webView;
    private PbEngine h5Engine;
    /**
     * Read once from global data in onPreCreated. Together with a non-empty introPageIds it also
     * holds back the data-ready notice.
     */
    private boolean newVersion;
    private RelativeLayout progressLayout;

    //请求进度响应相关
    private static final int RECV_PROGRESS_PB_BASE = 201;//接收进度
    private PbProgressBar progressBar;

    /**
     * The current timeout timer, or null. Each startTimeoutTimer replaces it and
     * cancelTimeoutTimer clears it.
     */
    private Timer timeoutTimer = null;

    private boolean hasQqhqMarkets = false;//主配置中是否配置了QQHQ市场
    private ArrayList<String> qqhqMarkets;

    //板块配置文件缓存相关
    private PbModuleObject configModule;
    /**
     * The cached config parsed from preferences, plus its three fields. They are kept between
     * calls, so a failed parse leaves the previous values in place.
     */
    private HqResponseData cachedZlhyConfig;
    private String cachedFileSize;
    private String cachedFileDate;
    private String cachedFileTime;

    /**
     * First lifecycle hook: it finishes a repeat instance, binds the views, sets up the H5 engine
     * on mHandler, and chooses between intro pages and the loading image.
     */
    @Override
    public void onPreCreated() {
        // 非首次启动时直接结束
        if (!isStartupActivityFirstLaunched) {
            // This instance still completes the setup below; onSuccessfulCreate checks isFinishing
            // so the startup sequence is not started a second time.
            finish();
        }
        isStartupActivityFirstLaunched = false;
        initStatService();
        setContentView(R.layout.pb_startup_activity);
        // Keeps the soft keyboard hidden at start and resizes the window when it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        context = this;
        imgStartup = (ImageView) findViewById(R.id.img_startup);
        progressLayout = (RelativeLayout) findViewById(R.id.rlayout_progressbar);
        progressBar = (PbProgressBar) findViewById(R.id.pbprogressbar);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        mHQModule = new PbModuleObject();
        // Ten slots, of which the query methods use indexes 0 to 6.
        requestIds = new int[10];
        // Page id passed as both id arguments of the config file query.
        mPageId = 800000;

        certifyLayout = (RelativeLayout) findViewById(R.id.rlayout_certify);
        h5Engine = new PbEngine(mOwner, mReceiver, mHandler);
        // The H5 engine is given mHandler, and the inherited mBaseHandler field is pointed at the
        // same handler.
        mBaseHandler = mHandler;
        //是否是新版本， 新版本显示介绍页
        newVersion = PbGlobalData.getInstance().isNewVersion();
        if (newVersion && introPageIds.length > 0) {
            setupIntroPages();
            introContainer.setVisibility(View.VISIBLE);
            imgStartup.setImageDrawable(getResources().getDrawable(R.drawable.pb_loading));
        }
        else
        {
            showLoadingImage();
        }

        // A null or empty list clears hasQqhqMarkets. queryBaseData still runs in that case, with
        // an empty market array.
        qqhqMarkets = PbGlobalData.getInstance().getQQHQMarketFromMainCfg();
        if(qqhqMarkets == null || qqhqMarkets.isEmpty())
        {
            hasQqhqMarkets = false;
        }
        else
        {
            hasQqhqMarkets = true;
        }
    }

    /**
     * Turns off debug output of the statistics service.
     */
    private void initStatService() {
        StatService.setDebugOn(false);
    }

    /**
     * Posts code 103 instead of touching the bar directly, so a call from any thread reaches the
     * view through the handler. For example, sendProgress(95, "") shows 95 with an empty label.
     */
    private void sendProgress(int percent,String msg) {
        Message message = mHandler.obtainMessage();
        message.what = 103;
        message.arg1 = percent;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    private void showLoadingImage() {
        imgStartup.setImageDrawable(getResources().getDrawable(R.drawable.pb_loading));
    }

    /**
     * 查询板块配置文件
     */
    private void queryConfigFile(String requestJson) {
        // Uses its own module holder, separate from mHQModule, and looks the quote module up only
        // while the holder is still empty.
        if(configModule == null){
            configModule = new PbModuleObject();
        }
        if (configModule.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, configModule);
        }
        if( configModule.mModuleObj != null )
        {
            // Reads the last saved config reply; any parse exception is swallowed.
            String cachedZlhyConfigStr = PbPreferenceEngine.getInstance().getString("com.galrero.preference.application","hq_zlhy_preference","");
            try {
                cachedZlhyConfig = (HqResponseData) DataParser.parse(cachedZlhyConfigStr);
            }catch (Exception e)
            {
            }

            if(cachedZlhyConfig != null)
            {
                cachedFileSize = (String) cachedZlhyConfig.get("FileSize");
                cachedFileDate = (String) cachedZlhyConfig.get("FileDate");
                cachedFileTime = (String) cachedZlhyConfig.get("FileTime");
            }

            // Support "0" asks for every block .ini file, while support "8" asks for block
            // 1000.ini only; both are saved under the app's files directory. "0" is checked first,
            // so it wins when both are on.
            if(PbGlobalData.getInstance().isHQSupport("0")) {
                // With a complete cached size, date and time, those values go in as keys 2, 3 and
                // 4, and a non-null requestJson replaces that body. If any of them is missing or
                // empty, zeros are sent for all three and requestJson is not used.
                if(cachedFileSize != null && !cachedFileSize.isEmpty() && cachedFileDate != null && !cachedFileDate.isEmpty() && cachedFileTime != null && !cachedFileTime.isEmpty())
                {
                    PbJSONObject json = new PbJSONObject();
                    json.put("2",cachedFileSize,true);
                    json.put("3",cachedFileDate,true);
                    json.put("4",cachedFileTime,true);
                    if(requestJson == null)
                    {
                        requestJson = json.toJSONString();
                    }
                    requestIds[3] = ((PbHQService) configModule.mModuleObj).HQQueryConfigFile(mPageId, mPageId, "..\\block\\*.ini",
                            context.getFilesDir().getPath() + File.separator,requestJson);
                }
                else
                {
                    requestIds[3] = ((PbHQService) configModule.mModuleObj).HQQueryConfigFile(mPageId, mPageId, "..\\block\\*.ini",
                            context.getFilesDir().getPath() + File.separator,"{\"2\":\"0\",\"3\":\"0\",\"4\":\"0\"}");
                }
            }else if (PbGlobalData.getInstance().isHQSupport("8")) {
                // Same body rule as above, applied to the single-file request.
                if(cachedFileSize != null && !cachedFileSize.isEmpty() && cachedFileDate != null && !cachedFileDate.isEmpty() && cachedFileTime != null && !cachedFileTime.isEmpty())
                {
                    PbJSONObject json = new PbJSONObject();
                    json.put("2",cachedFileSize,true);
                    json.put("3",cachedFileDate,true);
                    json.put("4",cachedFileTime,true);
                    if(requestJson == null)
                    {
                        requestJson = json.toJSONString();
                    }
                    requestIds[3] = ((PbHQService) configModule.mModuleObj).HQQueryConfigFile(mPageId, mPageId, "..\\block\\1000.ini",
                            context.getFilesDir().getPath() + File.separator,requestJson);
                }
                else
                {
                    requestIds[3] = ((PbHQService) configModule.mModuleObj).HQQueryConfigFile(mPageId, mPageId, "..\\block\\1000.ini",
                            context.getFilesDir().getPath() + File.separator,"{\"2\":\"0\",\"3\":\"0\",\"4\":\"0\"}");
                }
            }

        }
    }

    /**
     * Swaps the registration page for the progress bar before the component loads.
     */
    private void showProgressLayout() {
        certifyLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAppRestore() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        PushDataManager.getInstance().onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending timeout so it does not post the relogin dialog after the activity is
        // destroyed.
        cancelTimeoutTimer();
    }
    @Override
    public void onSuccessfulCreate(Bundle savedInstanceState) {
        // Skipped for an instance finished in onPreCreated, so only the first instance starts the
        // sequence.
        if (!this.isFinishing()) {
            super.onSuccessfulCreate(savedInstanceState);
            mIsCreated = true;
            scheduleInit();
        }
    }

    /**
     * 页面创建完成后初始化其他内容
     */
    private void scheduleInit() {
        // Delays initAfterDelay by 100 ms, running it through the handler.
        Message msg = mHandler.obtainMessage();
        msg.what = PB_HQComponentDelayInit;
        mHandler.sendMessageDelayed(msg, 100);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canGoBack()) {
                goBack();
            }else {
                AppHolder.getInstance().exit(false);
            }
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    /**
     * Ends startup: progress reaches 100 and the timeout is cancelled, so no relogin dialog
     * follows. With no navigator entries, command 900001 runs without extras; otherwise command
     * 900000 carries the two flags.
     */
    private void openLoginUi(int visitorPopLogin,int ForgetPsw) {
        sendProgress(100,"");

        cancelTimeoutTimer();
        ArrayList<PbMainNavigator> list = PbGlobalData.getInstance().getAppNavigator();
        if(list == null || list.isEmpty()) {
            Intent intent = new Intent();
            PbUICommand command = new PbUICommand(900001,this,intent,true);
            PbUIManager.getInstance().execUICommand(command);
        }else {
            Intent	intent = new Intent();
            // For example, RESULT_LOCK_FORGET arrives here as VisitorPopLogin 1 and ForgetPsw 0,
            // while the normal path passes 0 and -1.
            intent.putExtra("VisitorPopLogin",visitorPopLogin);
            intent.putExtra("ForgetPsw",ForgetPsw);
            PbUICommand command = new PbUICommand(900000,this,intent,true);
            PbUIManager.getInstance().execUICommand(command);
        }
    }

    private void relogin() {
        if(mHQModule == null){
            mHQModule = new PbModuleObject();
        }
        if (mHQModule.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, mHQModule);
        }
        // Disconnects the quote module with -1 and restarts the timeout. If the module cannot be
        // found, the dialog is shown again so the user can retry or exit.
        if( mHQModule.mModuleObj != null )
        {
            ((PbHQService) mHQModule.mModuleObj).HQDisconnect(-1);
            startTimeoutTimer();
        }else
        {
            cancelTimeoutTimer();
            showReloginDialog("行情组件加载失败！");
        }
    }

    private void reconnectHQ() {
        if(mHQModule == null){
            mHQModule = new PbModuleObject();
        }
        if (mHQModule.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, mHQModule);
        }
        // Same lookup as relogin, but it asks the module to reconnect rather than disconnect, and
        // it does not restart the timeout.
        if( mHQModule.mModuleObj != null )
        {
            ((PbHQService) mHQModule.mModuleObj).HQReConnect(-1);
        }else
        {
            cancelTimeoutTimer();
            showReloginDialog("行情组件加载失败！");
        }
    }

    /**
     * First step after creation: progress shows 5, push handling starts, and the cloud
     * certification check is given mHandler.
     */
    private void initAfterDelay() {
        sendProgress(5, "");
        PushDataManager.getInstance().init();
        PbCloudCertifyService.check(mHandler);
    }

    /**
     * Requests base data for the QQ markets in the main config and stores the id in slot 0. The
     * body puts one object per market, with the market code under key 3, into an array under key
     * 2; two markets give a two-entry array.
     */
    private void queryBaseData()
    {
        if(mHQModule == null){
            mHQModule = new PbModuleObject();
        }
        if (mHQModule.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, mHQModule);
        }

        if( mHQModule.mModuleObj != null )
        {
            PbJSONObject json = new PbJSONObject();

            PbJSONArray marketArray = new PbJSONArray();
            if (qqhqMarkets != null) {
                for (String market : qqhqMarkets) {
                    PbJSONObject marketJson = new PbJSONObject();
                    marketJson.put("3",market,false);
                    marketArray.add(marketJson.getString());
                }
            }
            json.put("2",marketArray.getString(),true);

            String requestJson = json.toJSONString();

            // A negative id is only logged, so nothing in this method moves the chain on.
            requestIds[0] = ((PbHQService) mHQModule.mModuleObj).HQQueryBaseData(0, 0, 5, requestJson);
            if (requestIds[0] < 0) {
                PbLog.e("PbStartupActivity", "HQQueryBaseData Errorcode=" + requestIds[0]);
            }
        }
    }

    /**
     * Same body built from the QHQQ markets, with the id in slot 4. The handler calls it only
     * after the config file reply found such markets.
     */
    private void queryQhqqBaseData()
    {
        if(mHQModule == null){
            mHQModule = new PbModuleObject();
        }
        if (mHQModule.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, mHQModule);
        }

        if( mHQModule.mModuleObj != null )
        {
            ArrayList<String> marketListFromMainCfg = PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg();

            PbJSONObject json = new PbJSONObject();

            PbJSONArray marketArray = new PbJSONArray();
            if (marketListFromMainCfg != null) {
                for (String market : marketListFromMainCfg) {
                    PbJSONObject marketJson = new PbJSONObject();
                    marketJson.put("3",market,false);
                    marketArray.add(marketJson.getString());
                }
            }
            json.put("2",marketArray.getString(),true);

            String requestJson = json.toJSONString();

            requestIds[4] = ((PbHQService) mHQModule.mModuleObj).HQQueryBaseData(0, 0, 5, requestJson);
            if (requestIds[4] < 0) {
                PbLog.e("PbStartupActivity", "HQQueryBaseData Errorcode=" + requestIds[4]);
            }
        }
    }

    /**
     * Requests quotations for the QHQQ markets plus each underlying record in the QHQQ data. Each
     * record adds its market id as text under key 3 and its contract id under key 4. The id goes
     * in slot 5.
     */
    private void queryQhqqQuotation()
    {
        if(mHQModule == null){
            mHQModule = new PbModuleObject();
        }
        if (mHQModule.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, mHQModule);
        }

        if( mHQModule.mModuleObj != null ) {
            ArrayList<String> marketListFromMainCfg = PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg();

            PbJSONArray marketArray = new PbJSONArray();
            if (marketListFromMainCfg != null) {
                for (String market : marketListFromMainCfg) {
                    PbJSONObject marketJson = new PbJSONObject();
                    marketJson.put("3", market, false);
                    marketArray.add(marketJson.getString());
                }
            }

            //加上标地品种
            ArrayList<PbStockRecord> biaoDiList = PbHQDataManager.getInstance().getHQData_QHQQ().getBiaoDiList();
            if (null != biaoDiList) {
                int size = biaoDiList.size();
                for (int i = 0; i < size; i++) {
                    PbStockRecord stock = biaoDiList.get(i);
                    PbJSONObject marketJson = new PbJSONObject();
                    marketJson.put("3", PbSTD.IntToString(stock.MarketID),false);
                    marketJson.put("4",stock.ContractID,false);
                    marketArray.add(marketJson.getString());
                }
            }

            PbJSONObject json = new PbJSONObject();
            json.put("2", marketArray.getString(), true);

            String requestJson = json.toJSONString();

            requestIds[5] = ((PbHQService) mHQModule.mModuleObj).HQQueryQuotation(0, 0, requestJson);
            if (requestIds[5] < 0) {
                PbLog.e("PbStartupActivity", "HQQueryQuotation Errorcode=" + requestIds[5]);
            }
        }
    }

    /**
     * QQ counterpart, with the id in slot 1. The handler sorts the QQ data when this reply
     * arrives, then asks for general data.
     */
    private void queryQqQuotation()
    {
        if(mHQModule == null){
            mHQModule = new PbModuleObject();
        }
        if (mHQModule.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, mHQModule);
        }

        if( mHQModule.mModuleObj != null ) {
            ArrayList<String> marketListFromMainCfg = PbGlobalData.getInstance().getQQHQMarketFromMainCfg();

            PbJSONArray marketArray = new PbJSONArray();
            if (marketListFromMainCfg != null) {
                for (String market : marketListFromMainCfg) {
                    PbJSONObject marketJson = new PbJSONObject();
                    marketJson.put("3", market, false);
                    marketArray.add(marketJson.getString());
                }
            }
            //加上标地品种
            ArrayList<PbStockRecord> biaoDiList = PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiList();
            if (null != biaoDiList) {
                int size = biaoDiList.size();
                for (int i = 0; i < size; i++) {
                    PbStockRecord stock = biaoDiList.get(i);
                    PbJSONObject marketJson = new PbJSONObject();
                    marketJson.put("3", PbSTD.IntToString(stock.MarketID),false);
                    marketJson.put("4",stock.ContractID,false);
                    marketArray.add(marketJson.getString());
                }
            }

            PbJSONObject json = new PbJSONObject();
            json.put("2", marketArray.getString(), true);

            String requestJson = json.toJSONString();

            requestIds[1] = ((PbHQService) mHQModule.mModuleObj).HQQueryQuotation(0, 0, requestJson);
            if (requestIds[1] < 0) {
                PbLog.e("PbStartupActivity", "HQQueryQuotation Errorcode=" + requestIds[1]);
            }
        }
    }

    /**
     * Asks for general data with 999 both as the argument and as key 2 in the body, storing the id
     * in slot 2.
     */
    private void queryGeneralData()
    {
        if(mHQModule == null){
            mHQModule = new PbModuleObject();
        }

        if (mHQModule.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, mHQModule);
        }

        if( mHQModule.mModuleObj != null )
        {
            PbJSONObject json = new PbJSONObject();
            json.put("2","999",false);
            String requestJson = json.toJSONString();
            requestIds[2] = ((PbHQService) mHQModule.mModuleObj).HQQueryGeneralData(0, 0, 999, requestJson);
            if (requestIds[2] < 0) {
                PbLog.e("PbStartupActivity", "HQQueryGeneralData Errorcode=" + requestIds[2]);
            }
        }
    }

    /**
     * Same request for the QHQQ chain, stored in slot 6; the handler opens the login UI when its
     * reply arrives.
     */
    private void queryQhqqGeneralData()
    {
        if(mHQModule == null){
            mHQModule = new PbModuleObject();
        }

        if (mHQModule.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, mHQModule);
        }

        if( mHQModule.mModuleObj != null )
        {
            PbJSONObject json = new PbJSONObject();
            json.put("2","999",false);
            String requestJson = json.toJSONString();
            requestIds[6] = ((PbHQService) mHQModule.mModuleObj).HQQueryGeneralData(0, 0, 999, requestJson);
            if (requestIds[6] < 0) {
                PbLog.e("PbStartupActivity", "HQQueryGeneralData Errorcode=" + requestIds[6]);
            }
        }
    }

    /**
     * Cancels any earlier timer first, so at most one timeout is pending. After 60 s the task
     * posts the reading-failed code.
     */
    private void startTimeoutTimer()
    {
        cancelTimeoutTimer();
        final Timer timer = timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer thread, so the result goes through mHandler to reach
                // the UI thread. It cancels its own timer, not the field the UI thread may reset.
                timer.cancel();
                Message message = new Message();
                message.what = PB_HQComponentDataReadingFailed;
                mHandler.sendMessage(message);
            }
        },60000,60000);
    }

    /**
     * A null timer is skipped, and the field is cleared either way so the next start begins fresh.
     */
    private void cancelTimeoutTimer()
    {
        if(timeoutTimer != null)
            timeoutTimer.cancel();
        timeoutTimer = null;
    }

    /**
     * Non-cancelable dialog with two ways out: relogin retries the quote connection and exit
     * closes the app.
     */
    private void showReloginDialog(String contents) {
        new AlertDialogBuilder(context)
                .init()
                .setTitle("提示")
                .setMessage(contents)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("重新登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        relogin();
                    }
                })
                .setNegativeButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppHolder.getInstance().exit(false);
                    }
                }).show();
    }


    /**
     * Shows the registration page in place of the progress bar. The web view is created once, with
     * the engine bridged to scripts as pbE and JS dialogs routed to DialogChromeClient, and is
     * reused for later loads.
     */
    private void loadRegisterPage() {
        certifyLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);

        if(webView == null){
            webView = new PbWebView(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(layoutParams);

            certifyLayout.addView(webView);

            webView.addJsBridge(h5Engine,"pbE");
            webView.setWebChromeClient(new DialogChromeClient(this));
        }
        String url = "/reg/index.html?visitor=1";
        regUrl = url;
        // The relative path is kept in regUrl and resolved through the engine before loading.
        url = h5Engine.parseUrl(regUrl);
        webView.loadUrl(url);
    }

    private String regUrl;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode){
            case RESULT_SETLOCK:
            case RESULT_DISLOCK:
            {
                if (webView != null) {
                    HqResponseData jData = new HqResponseData();
                    jData.put("functionNO", 101001);
                    JsCallbackHelper.callJs(webView, "callback", jData.toJSONString());
                }
                break;
            }
            case RESULT_LOCK_RIGHT:{
                openLoginUi(0, -1);
                break;
            }
            case RESULT_LOCK_OTHER:
            {
                openLoginUi(1,1);
                break;
            }
            case RESULT_LOCK_FORGET:{
                openLoginUi(1,0);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns false until the registration web view exists.
     */
    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        if(webView != null) {
            webView.goBack();
        }
    }

    /**
     * Falls back to a generic failure text for a null or empty message. Relogin here reopens the
     * registration page rather than reconnecting the quote module.
     */
    private void showAuthFailDialog(String errorMsg){
        String desc = "认证失败";
        if(errorMsg != null && !errorMsg.isEmpty())
            desc = errorMsg;
        new AlertDialogBuilder(context)
                .init()
                .setTitle("提示")
                .setMessage(desc)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("重新登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadRegisterPage();
                    }
                })
                .setNegativeButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppHolder.getInstance().exit(false);
                    }
                }).show();
    }


    /**
     * 设置图片轮播页面
     */
    private void setupIntroPages() {
        introContainer = (FrameLayout) findViewById(R.id.fl_intro_container);
        introPager = (ViewPager) findViewById(R.id.vp_intro_pages);
        // The loading dialog is only created here, so it exists only when intro pages are used.
        loadingDialog = new Dialog(PbStartupActivity.this, R.style.ProgressDialogStyle);

        introPager.setPageTransformer(true, new IntroPageTransformer());
        introTimer = new Timer();
        IntroPagerAdapter introPageAdapter = new IntroPagerAdapter(this, introPageIds, introPageTexts);
        introPageAdapter.setButtonListener(new IntroPagerAdapter.IntroButtonListener() {

            @Override
            public void onButtonClick(int functionId) {
                // Button 1 opens registration and hides the intro 800 ms later, button 2 goes
                // straight to login, and any other id is logged.
                switch (functionId) {
                    case 1 :
                        loadRegisterPage();
                        introContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                introContainer.setVisibility(View.GONE);
                            }
                        }, 800);
                        break;
                    case 2 :
                        openLoginUi(0, -1);
                        break;
                    default:
                        PbLog.e("Intro page btn funId is not defined");
                        break;
                }

            }
        });
        introPager.setAdapter(introPageAdapter);
        loadingDialog.setContentView(R.layout.pb_list_loading);
        loadingDialog.setCanceledOnTouchOutside(false);

        introPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each page change schedules another repeating task on introTimer. It dismisses
                // the loading dialog after 1 s and then every 3 s until the timer is cancelled.
                introTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if(loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                }, 1000, 3000);
                // Page 2 shows the loading dialog while data is still pending.
                if (position == 2) {
                    if(!dataReady && loadingDialog != null) {
                        loadingDialog.show();
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * Replaces the page's alert and confirm dialogs with the app's own dialogs.
     */
    class DialogChromeClient extends WebChromeClient {
        private Context context;

        public DialogChromeClient(Context ctx) {
            this.context = ctx;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

            new AlertDialogBuilder(context)
                    .init()
                    .setTitle("提示")
                    .setMessage(message)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            result.confirm();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            result.cancel();
                        }
                    }).show();
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            new AlertDialogBuilder(context)
                    .init()
                    .setTitle("提示")
                    .setMessage(message)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            result.confirm();
                        }
                    }).show();
            return true;
        }
    }
}
