package com.galrero.uimanager.data;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbMobileApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import packet.json.data.DataParser;
import packet.json.data.HqResponseData;
import packet.json.data.PacketDataList;

/**
 * The app's configuration, read once from the settings file assets/pb_main_config.json, and the
 * sign-in state kept across starts in the app's preferences.
 */
public class PbGlobalData {

    private static final String PREFS = "com.galrero.preference.application";
    private static PbGlobalData instance;

    private final HqResponseData mMainConfig;
    private ArrayList<PbMainNavigator> mAppNavigator;
    private final ArrayList<PbStockRecord> mZLHYArray = new ArrayList<PbStockRecord>();
    private String mHQUserName;
    private String mHQPwd;
    private PbCodeInfo mCurrentOption;
    private final ArrayList<PbTrendRecord> mTrendDataArray = new ArrayList<PbTrendRecord>();
    private final ArrayList<PbDealRecord> mDealDataArray = new ArrayList<PbDealRecord>();
    private PbIniFile mTradeCfgIni;
    /** The list a page last opened a contract from; the detail screen's "stockindex" points into it. */
    public ArrayList<PbNameTableItem> mCurrentStockArray = new ArrayList<PbNameTableItem>();

    public static synchronized PbGlobalData getInstance() {
        if (instance == null) {
            instance = new PbGlobalData();
        }
        return instance;
    }

    private PbGlobalData() {
        HqResponseData config = null;
        try {
            config = (HqResponseData) DataParser.parse(readAll(PbMobileApplication.getInstance().getAssets().open("pb_main_config.json")));
        } catch (Exception e) {
        }
        mMainConfig = config == null ? new HqResponseData() : config;
    }

    private static String readAll(InputStream in) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        StringBuilder text = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            text.append(line).append('\n');
        }
        reader.close();
        return text.toString();
    }

    /** The text values of a list in the settings; empty when the settings have none. */
    private ArrayList<String> getConfigList(String key) {
        ArrayList<String> list = new ArrayList<String>();
        Object values = mMainConfig.get(key);
        if (values instanceof PacketDataList) {
            for (Object value : (PacketDataList) values) {
                list.add(String.valueOf(value));
            }
        }
        return list;
    }

    /** Whether the app shows quotes of this HQ type ("0" stocks, "6" stock options, "8" futures, ...). */
    public boolean isHQSupport(String type) {
        return getConfigList("hqSupport").contains(type);
    }

    /** Whether the quotes include stock options (HQ type "6"). */
    public boolean isHQSupportGPQQ() {
        return isHQSupport("6");
    }

    /** Whether the settings list market under key ("stockMarkets", "futureMarkets", "goldMarkets", ...). */
    public boolean isMarketInCfg(String key, int market) {
        return getConfigList(key).contains(String.valueOf(market));
    }

    /** The contracts of a list in the settings, each {"market": id, "code": code}. */
    private ArrayList<PbCodeInfo> getConfigCodes(String key) {
        ArrayList<PbCodeInfo> codes = new ArrayList<PbCodeInfo>();
        Object values = mMainConfig.get(key);
        if (values instanceof PacketDataList) {
            for (Object value : (PacketDataList) values) {
                PbCodeInfo code = new PbCodeInfo();
                code.MarketID = ((Number) ((HqResponseData) value).get("market")).shortValue();
                code.ContractID = ((HqResponseData) value).getString("code");
                codes.add(code);
            }
        }
        return codes;
    }

    /** The indices shown in the index marquee. */
    public ArrayList<PbCodeInfo> getHSZhiShuArray() {
        return getConfigCodes("indexes");
    }

    /** The gold-exchange contracts that can be traded. */
    public ArrayList<PbCodeInfo> getGoldHY() {
        return getConfigCodes("goldHY");
    }

    /** Whether cloud trade (price warning, condition orders) serves market; (-1, -1): any market. */
    public boolean checkCloudTradeSupport(int market, int groupFlag) {
        return market == -1 ? !getConfigList("cloudTradeMarkets").isEmpty() : isMarketInCfg("cloudTradeMarkets", market);
    }

    /** Whether opening the page (its id as text) needs the registration login first. */
    public boolean isNeedCheckRegLogin(String pageId, boolean flag) {
        return getConfigList("regLoginPages").contains(pageId);
    }

    /** The text of a quote's trading status, or null for a status the settings do not name. */
    public String getTradeStatus(String status, boolean flag) {
        Object names = mMainConfig.get("tradeStatus");
        return names instanceof HqResponseData ? ((HqResponseData) names).getString(status) : null;
    }

    /** The trade login types the app offers ("loginTypes" of the settings). */
    public ArrayList<PbLogintMarkets> getSupportLoginType() {
        ArrayList<PbLogintMarkets> list = new ArrayList<PbLogintMarkets>();
        for (String type : getConfigList("loginTypes")) {
            list.add(new PbLogintMarkets(type));
        }
        return list;
    }

    /** The stock-option (QQ) markets of the settings. */
    public ArrayList<String> getQQHQMarketFromMainCfg() {
        return getConfigList("qqMarkets");
    }

    /**
     * The trade markets of the quote markets ("tradeMarkets" of the settings): rows with "hq" the
     * quote market, "trade" the trade market, "loginType" the trade login that trades it and
     * "pingJin" true where closing today's position (平今) is a separate order.
     */
    public PacketDataList getTradeMarkets() {
        Object markets = mMainConfig.get("tradeMarkets");
        return markets instanceof PacketDataList ? (PacketDataList) markets : new PacketDataList();
    }

    /** Seconds an order waits for its reply ("wtTimeout" of the settings, 30 when unset). */
    public int getWtTimeout() {
        Object timeout = mMainConfig.get("wtTimeout");
        return timeout instanceof Number ? ((Number) timeout).intValue() : 30;
    }

    /** The contract the trade screens work on. */
    public void setCurrentOption(PbCodeInfo codeInfo) {
        mCurrentOption = codeInfo;
    }

    public PbCodeInfo getCurrentOption() {
        return mCurrentOption;
    }

    /** The trend and the deals of the contract on the order screen. */
    public ArrayList<PbTrendRecord> getTrendDataArray() {
        return mTrendDataArray;
    }

    public ArrayList<PbDealRecord> getDealDataArray() {
        return mDealDataArray;
    }

    /** The trade settings, assets/pb_trade_cfg.ini. */
    public synchronized PbIniFile getTradeCfgIni() {
        if (mTradeCfgIni == null) {
            try {
                mTradeCfgIni = new PbIniFile(PbMobileApplication.getInstance().getAssets().open("pb_trade_cfg.ini"));
            } catch (Exception e) {
                throw new IllegalStateException("assets/pb_trade_cfg.ini unreadable", e);
            }
        }
        return mTradeCfgIni;
    }

    /** Every contract of the quote name tables, for the contract-code search. */
    public ArrayList<PbStockSearchDataItem> getSearchCodeArray() {
        ArrayList<PbStockSearchDataItem> list = new ArrayList<PbStockSearchDataItem>();
        for (PbNameTableItem item : PbHQDataManager.getInstance().searchNameTable("")) {
            PbStockSearchDataItem search = new PbStockSearchDataItem();
            search.name = item.ContractName;
            search.code = item.ContractID;
            search.extcode = item.ExchContractID;
            search.market = item.MarketID;
            search.groupOffset = item.GroupOffset;
            search.groupFlag = item.GroupFlag;
            list.add(search);
        }
        return list;
    }

    /** The columns of the stock-option (QQ) T board, a fresh list on each call. */
    public ArrayList<PbMyTitleSetting> getQQTitleSettingArray_DZ() {
        return getTitleSettings("qqTitles");
    }

    /** The columns of the futures-option (QHQQ) T board, a fresh list on each call. */
    public ArrayList<PbMyTitleSetting> getQHQQTitleSettingArray_DZ() {
        return getTitleSettings("qhqqTitles");
    }

    private ArrayList<PbMyTitleSetting> getTitleSettings(String key) {
        ArrayList<PbMyTitleSetting> list = new ArrayList<PbMyTitleSetting>();
        Object titles = mMainConfig.get(key);
        if (titles instanceof PacketDataList) {
            for (Object t : (PacketDataList) titles) {
                list.add(new PbMyTitleSetting(((HqResponseData) t).getString("id"), ((HqResponseData) t).getString("name")));
            }
        }
        return list;
    }

    /** The futures-option (QHQQ) markets of the settings. */
    public ArrayList<String> getQHQQHQMarketFromMainCfg() {
        return getConfigList("qhqqMarkets");
    }

    /** Whether the settings list futures-option (QHQQ) markets. */
    public boolean isHqSupportQHQQ() {
        return !getQHQQHQMarketFromMainCfg().isEmpty();
    }

    /** The markets the settings list under key ("stockMarkets", "futureMarkets", "goldMarkets", ...). */
    public ArrayList<String> getMarketFromMainCfg(String key) {
        return getConfigList(key);
    }

    public ArrayList<PbMainNavigator> getAppNavigator() {
        if (mAppNavigator == null) {
            mAppNavigator = new ArrayList<PbMainNavigator>();
            Object navigators = mMainConfig.get("navigator");
            if (navigators instanceof PacketDataList) {
                for (Object n : (PacketDataList) navigators) {
                    HqResponseData json = (HqResponseData) n;
                    PbMainNavigator navigator = new PbMainNavigator();
                    navigator.mLevel = ((Number) json.get("level")).intValue();
                    navigator.mNavigatorArray = new ArrayList<PbMainNavigatorItem>();
                    for (Object i : (PacketDataList) json.get("items")) {
                        PbMainNavigatorItem item = new PbMainNavigatorItem();
                        item.mPageId = ((Number) ((HqResponseData) i).get("pageId")).intValue();
                        item.mType = ((Number) ((HqResponseData) i).get("type")).intValue();
                        navigator.mNavigatorArray.add(item);
                    }
                    mAppNavigator.add(navigator);
                }
            }
        }
        return mAppNavigator;
    }

    /** True on the first start with settings of a new version; the version is then remembered. */
    public boolean isNewVersion() {
        String version = mMainConfig.getString("version");
        String last = PbPreferenceEngine.getInstance().getString(PREFS, "app_version", "");
        PbPreferenceEngine.getInstance().saveString(PREFS, "app_version", version);
        return !last.equals(version);
    }

    /** Whether a user must register (or sign in) on the register page before using the app. */
    public boolean isNeedRegister() {
        return Boolean.TRUE.equals(mMainConfig.get("needRegister"));
    }

    /** The address the app's H5 pages are served from (on this machine). */
    public String getH5BaseUrl() {
        return mMainConfig.getString("h5Base");
    }

    /** Keeps the sign-in the register page returned, so later starts are signed in. */
    public void setCloudCertifyTokenInfo(HqResponseData tokenInfo) {
        PbPreferenceEngine.getInstance().saveString(PREFS, "cloud_certify_token", tokenInfo.toJSONString());
    }

    /** The stored sign-in, or null when none was stored. */
    public HqResponseData getCloudCertifyTokenInfo() {
        return (HqResponseData) DataParser.parse(PbPreferenceEngine.getInstance().getString(PREFS, "cloud_certify_token", null));
    }

    public void setHQUserInfo(String loginName, String pwd, int loginType) {
        mHQUserName = loginName;
        mHQPwd = pwd;
    }

    public String getHQUserName() {
        return mHQUserName;
    }

    public String getHQPwd() {
        return mHQPwd;
    }

    /**
     * Reads the main contracts (主力合约) from the block config file the quote server last sent:
     * its reply is kept in the preferences, the file (lines "n=market,code") in the files dir.
     */
    public void initZLHY() {
        mZLHYArray.clear();
        HqResponseData reply = (HqResponseData) DataParser.parse(PbPreferenceEngine.getInstance().getString(PREFS, "hq_zlhy_preference", null));
        if (reply == null || reply.getString("FileName") == null) {
            return;
        }
        try {
            File file = new File(PbMobileApplication.getInstance().getFilesDir(), reply.getString("FileName"));
            for (String line : readAll(new FileInputStream(file)).split("\n")) {
                String[] keyValue = line.split("=", 2);
                if (keyValue.length == 2 && keyValue[0].trim().matches("\\d+") && keyValue[1].contains(",")) {
                    String[] marketCode = keyValue[1].trim().split(",", 2);
                    PbStockRecord record = new PbStockRecord();
                    record.MarketID = Short.parseShort(marketCode[0]);
                    record.ContractID = marketCode[1];
                    mZLHYArray.add(record);
                }
            }
        } catch (Exception e) {
        }
    }

    /** Spot (HQ type "10") trade contracts: the settings list no spot market, so none are loaded. */
    public void initXHTradeHY() {
    }
}
