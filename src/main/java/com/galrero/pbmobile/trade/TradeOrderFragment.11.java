package com.galrero.pbmobile.trade;

import a.a.b.a_2;
import a.a.b.d_2;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.BaseTradeFragment;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.define.PbEntrustDefine;

import java.util.ArrayList;

public class TradeOrderFragment extends BaseTradeFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    private char mmlbFlag;
    private char kpbzFlag  ;
    private String currentCategory  ;
    private PbStockRecord stockRecord  = null;
    public ArrayList<Integer> orderCountList;
    public ArrayList<Integer> orderPriceList;
    private int[] digitBuffer;
    private d_2 dataCacheA;
    private d_2 dataCacheB;
    public boolean buyOrderEnabled  = false;
    public boolean fakEnabled  = false;
    public  ArrayList<String> historyKeywords;
    private boolean entrustSucceeded  = false;
    private int defaultOrderMode = -1;
    private EditText quantityEdit;
    public PbTradeLocalRecord closePrevRecord;
    public PbTradeLocalRecord editingRecord;
    public PbTradeLocalRecord fifthTradeRecord;

    // Splits the record's quantity over the matching position records; what is left goes to fifthTradeRecord.
    private void distributeQuantities(final PbTradeLocalRecord pbTradeLocalRecord, final boolean comparePrefix) {

        closePrevRecord.clear();
        editingRecord.clear();
        fifthTradeRecord.clear();
        // These start at "0" so that a record receiving no share still carries a quantity of 0
        // rather than a cleared value.
        closePrevRecord.mWTSL = "0";
        editingRecord.mWTSL = "0";
        fifthTradeRecord.mWTSL = "0";
        int ping = 0;
        int kai = 0;

            if (dataCacheA != null) {
                a_2 dataList_1 = (a_2) dataCacheA.get("data");
                // With no "data" list, the whole request is copied to fifthTradeRecord and the
                // method returns before the split below. editingRecord and closePrevRecord keep
                // their cleared fields and "0" quantity.
                if (dataList_1 == null) {
                    fifthTradeRecord.mStockCode = pbTradeLocalRecord.mStockCode;
                    fifthTradeRecord.mMarketCode = pbTradeLocalRecord.mMarketCode;

                    fifthTradeRecord.mWTPrice = pbTradeLocalRecord.mWTPrice;
                    fifthTradeRecord.mKPBZ = pbTradeLocalRecord.mKPBZ;
                    fifthTradeRecord.mMMLB = pbTradeLocalRecord.mMMLB;
                    fifthTradeRecord.mGDZH = pbTradeLocalRecord.mGDZH;
                    fifthTradeRecord.mXWH = pbTradeLocalRecord.mXWH;
                    fifthTradeRecord.mSJType = pbTradeLocalRecord.mSJType;
                    fifthTradeRecord.mWTSL = pbTradeLocalRecord.mWTSL;
                    return;
                }
                boolean hasFinish = false;
                // Every matching row is processed. A later match overwrites ping or kai and the
                // copied fields, so the last matching row of each kind wins.
                for (int index = 0; index < dataList_1.size(); index++) {
                    d_2 tempData = (d_2) dataList_1.get(index);
                    String th_ls = tempData.a("63");
                    String sc_ls = tempData.a("54");
                    String ml_ls = tempData.a("112");
                    // A row matches only when the first char of its "112" value is the opposite
                    // side of the request. MMLB '1' looks for '0' (0x30); any other MMLB looks for
                    // '1' (0x31).
                    int ftempFlag_1 = (pbTradeLocalRecord.mMMLB == '1') ? 0x30 : 0x31;
                    if (pbTradeLocalRecord.mStockCode.equalsIgnoreCase(th_ls) && pbTradeLocalRecord.mMarketCode.equalsIgnoreCase(sc_ls) && ftempFlag_1 == ml_ls.charAt(0)) {

                            editingRecord.mStockCode = th_ls;
                            editingRecord.mMarketCode = sc_ls;
                            closePrevRecord.mStockCode = th_ls;
                            closePrevRecord.mMarketCode = sc_ls;
                            fifthTradeRecord.mStockCode = th_ls;
                            fifthTradeRecord.mMarketCode = sc_ls;
                            // In markets without this support, a match always goes to
                            // closePrevRecord as kai with KPBZ '1'. editingRecord then stays at
                            // quantity 0.
                            if (PbTradeData.IsTradeMarketSupportPingJin(pbTradeLocalRecord.mMarketCode)) {
                                char pos = '2';
                                String pd_1 = tempData.a("503");
                                if (pd_1 != null) {
                                    pos = pd_1.charAt(0);
                                }
                                // Only '1' in key "503" routes the row to ping; '2', any other
                                // char, or a missing value routes it to kai.
                                boolean isPing = (pos == '2') ? false : (pos == '1') ? true : false;

                                if (isPing) {

                                    String wtjgstr_ls = tempData.a("112");
                                    float wtjg_ls = PbSTD.StringToValue(wtjgstr_ls);
                                    // isBask is true only when key "112" parses to 0. It is passed
                                    // through to GetDJSL.
                                    boolean isBask = (wtjg_ls == 0);

                                    editingRecord.mWTPrice = pbTradeLocalRecord.mWTPrice;
                                    fifthTradeRecord.mWTPrice = pbTradeLocalRecord.mWTPrice;

                                    String temp_zxsl = tempData.a("137");
                                    // "-99999999" in key "137" means the quantity is derived as
                                    // key "135" minus GetDJSL, floored at 0. For example, 10 minus
                                    // 3 gives 7, and 10 minus 12 gives 0.
                                    if (temp_zxsl.equalsIgnoreCase("-99999999")) {
                                        int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(th_ls, sc_ls, isBask, 0);
                                        int zdwtsl = (int) PbSTD.StringToValue(tempData.a("135"));
                                        int zxsl_num = zdwtsl - djsl;
                                        if (zxsl_num < 0) {
                                            zxsl_num = 0;
                                        }
                                        temp_zxsl = PbSTD.IntToString(zxsl_num);
                                    }
                                    ping = (int) PbSTD.StringToValue(temp_zxsl);


                                    editingRecord.mKPBZ = '2';
                                    editingRecord.mMMLB = pbTradeLocalRecord.mMMLB;

                                    fifthTradeRecord.mKPBZ = pbTradeLocalRecord.mKPBZ;
                                    fifthTradeRecord.mMMLB = pbTradeLocalRecord.mMMLB;
                                    editingRecord.mGDZH = pbTradeLocalRecord.mGDZH;
                                    editingRecord.mXWH = pbTradeLocalRecord.mXWH;
                                    editingRecord.mSJType = pbTradeLocalRecord.mSJType;
                                    fifthTradeRecord.mGDZH = pbTradeLocalRecord.mGDZH;
                                    fifthTradeRecord.mXWH = pbTradeLocalRecord.mXWH;
                                    fifthTradeRecord.mSJType = pbTradeLocalRecord.mSJType;

                                    hasFinish = true;
                                } else {
                                    String wtjgstr_ls = tempData.a("112");
                                    float wtjg_ls = PbSTD.StringToValue(wtjgstr_ls);
                                    boolean isBask = (wtjg_ls == 0);
                                    closePrevRecord.mWTPrice = pbTradeLocalRecord.mWTPrice;
                                    fifthTradeRecord.mWTPrice = pbTradeLocalRecord.mWTPrice;

                                    String temp_zxsl = tempData.a("137");
                                    if (temp_zxsl.equalsIgnoreCase("-99999999")) {
                                        int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(th_ls, sc_ls, isBask, 0);
                                        int zdwtsl = (int) PbSTD.StringToValue(tempData.a("135"));
                                        int zxsl_num = zdwtsl - djsl;
                                        if (zxsl_num < 0) {
                                            zxsl_num = 0;
                                        }
                                        temp_zxsl = PbSTD.IntToString(zxsl_num);
                                    }
                                    kai = (int) PbSTD.StringToValue(temp_zxsl);

                                    closePrevRecord.mKPBZ = '1';
                                    closePrevRecord.mMMLB = pbTradeLocalRecord.mMMLB;

                                    fifthTradeRecord.mKPBZ = pbTradeLocalRecord.mKPBZ;
                                    fifthTradeRecord.mMMLB = pbTradeLocalRecord.mMMLB;
                                    closePrevRecord.mGDZH = pbTradeLocalRecord.mGDZH;
                                    closePrevRecord.mXWH = pbTradeLocalRecord.mXWH;
                                    closePrevRecord.mSJType = pbTradeLocalRecord.mSJType;
                                    fifthTradeRecord.mGDZH = pbTradeLocalRecord.mGDZH;
                                    fifthTradeRecord.mXWH = pbTradeLocalRecord.mXWH;
                                    fifthTradeRecord.mSJType = pbTradeLocalRecord.mSJType;

                                    hasFinish = true;
                                }
                            } else {
                                String wtjgstr_ls = tempData.a("112");
                                float wtjg_ls = PbSTD.StringToValue(wtjgstr_ls);
                                boolean isBask = (wtjg_ls == 0);
                                closePrevRecord.mWTPrice = pbTradeLocalRecord.mWTPrice;
                                fifthTradeRecord.mWTPrice = pbTradeLocalRecord.mWTPrice;

                                String temp_zxsl = tempData.a("137");
                                if (temp_zxsl.equalsIgnoreCase("-99999999")) {
                                    int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(th_ls, sc_ls, isBask, 0);
                                    int zdwtsl = (int) PbSTD.StringToValue(tempData.a("135"));
                                    int zxsl_num = zdwtsl - djsl;
                                    if (zxsl_num < 0) {
                                        zxsl_num = 0;
                                    }
                                    temp_zxsl = PbSTD.IntToString(zxsl_num);
                                }
                                kai = (int) PbSTD.StringToValue(temp_zxsl);

                                closePrevRecord.mKPBZ = '1';
                                closePrevRecord.mMMLB = pbTradeLocalRecord.mMMLB;

                                fifthTradeRecord.mKPBZ = pbTradeLocalRecord.mKPBZ;
                                fifthTradeRecord.mMMLB = pbTradeLocalRecord.mMMLB;
                                closePrevRecord.mGDZH = pbTradeLocalRecord.mGDZH;
                                closePrevRecord.mXWH = pbTradeLocalRecord.mXWH;
                                closePrevRecord.mSJType = pbTradeLocalRecord.mSJType;
                                fifthTradeRecord.mGDZH = pbTradeLocalRecord.mGDZH;
                                fifthTradeRecord.mXWH = pbTradeLocalRecord.mXWH;
                                fifthTradeRecord.mSJType = pbTradeLocalRecord.mSJType;

                                hasFinish = true;
                            }

                        }


                }
                // When no row matched, the whole request goes to fifthTradeRecord unchanged, so
                // ping and kai stay 0.
                if (!hasFinish) {

                    fifthTradeRecord.mStockCode = pbTradeLocalRecord.mStockCode;
                    fifthTradeRecord.mMarketCode = pbTradeLocalRecord.mMarketCode;
                    fifthTradeRecord.mWTSL = pbTradeLocalRecord.mWTSL;
                    fifthTradeRecord.mWTPrice = pbTradeLocalRecord.mWTPrice;
                    fifthTradeRecord.mKPBZ = pbTradeLocalRecord.mKPBZ;
                    fifthTradeRecord.mMMLB = pbTradeLocalRecord.mMMLB;
                    fifthTradeRecord.mGDZH = pbTradeLocalRecord.mGDZH;
                    fifthTradeRecord.mXWH = pbTradeLocalRecord.mXWH;
                    fifthTradeRecord.mSJType = pbTradeLocalRecord.mSJType;
                }
            }

        final String originWTSL = pbTradeLocalRecord.mWTSL;
        int originWTSL_Num = (int) PbSTD.StringToValue(originWTSL);
        if (comparePrefix) {
            // The trim order depends on comparePrefix. With 10 requested, ping 4 and kai 8: when
            // true, ping is kept and kai becomes 6; when false, kai is kept and ping becomes 2.
            // The remainder is 0 either way. With 3 requested and comparePrefix true, ping becomes
            // 3 and kai 0. When the request already covers ping + kai, neither is trimmed.
            if (originWTSL_Num < ping + kai) {
                if (originWTSL_Num > ping) {
                    kai = originWTSL_Num - ping;
                } else {
                    kai = 0;
                    ping = originWTSL_Num;
                }
            }
        } else {
            if (originWTSL_Num < ping + kai) {
                if (originWTSL_Num > kai) {
                    ping = originWTSL_Num - kai;
                } else {
                    kai = originWTSL_Num;
                    ping = 0;
                }
            }
        }
        // The remainder is never negative, because the trim above keeps ping + kai at or below the
        // request. For example, 15 requested with ping 4 and kai 8 leaves 3 for fifthTradeRecord.
        // When dataCacheA is null, ping and kai stay 0, so the whole request lands here.
        int zx_num = originWTSL_Num - ping - kai;
        editingRecord.mWTSL = String.valueOf(ping);
        closePrevRecord.mWTSL = String.valueOf(kai);
        fifthTradeRecord.mWTSL = String.valueOf(zx_num);
    }

    /**
     * The entrust type '2', FLAG_NORMAL and VALID_NORMAL are fixed here. Unlike the other send
     * paths, defaultOrderMode and the buy/FAK flags have no effect.
     */
    public  void placeOrder(final PbTradeLocalRecord pbTradeLocalRecord, final boolean flag20, boolean b2) {
        int sdzdcd = 0;
        int intkingmount_1 = 0;
        String temp = "";
        int temp1 = 0;

        // While the pending flag set by setFastReversePending is true, calls with flag20 false
        // only show a toast and send nothing. Calls with flag20 true are still sent.
        if (!flag20 && entrustSucceeded) {
            Toast.makeText(mActivity, "之前的快捷反手还未完成，请稍后再操作！", Toast.LENGTH_SHORT).show();
        } else {
            sdzdcd = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QH", 0);
            intkingmount_1 = PbSTD.StringToInt(pbTradeLocalRecord.mWTSL);
            String mc_1 = pbTradeLocalRecord.mMarketCode;
            String th = pbTradeLocalRecord.mStockCode;
            // A split size of 0 (the default) or one not below the quantity sends a single
            // request. For example, a quantity of 25 with split size 10 sends 10, 10 and 5.
            if (sdzdcd > 0 && sdzdcd < intkingmount_1) {
                if (flag20) {
                    if (orderCountList == null) {
                        orderCountList = new ArrayList<Integer>();
                    }
                    orderCountList.clear();
                } else {
                    if (orderPriceList == null) {
                        orderPriceList = new ArrayList<Integer>();
                    }
                    orderPriceList.clear();
                }
                // send the quantity in chunks of at most the configured split size
                while (intkingmount_1 > 0) {
                    int ls_index = (intkingmount_1 > sdzdcd) ? sdzdcd : intkingmount_1;
                    intkingmount_1 -= ls_index;
                    temp = PbSTD.IntToString(ls_index);
                    temp1 = PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver, mc_1, th, pbTradeLocalRecord.mMMLB, pbTradeLocalRecord.mKPBZ, temp, pbTradeLocalRecord.mWTPrice, pbTradeLocalRecord.mGDZH, pbTradeLocalRecord.mXWH, pbTradeLocalRecord.mBDFlag, pbTradeLocalRecord.mSJType, '2',
                            PbEntrustDefine.FLAG_NORMAL, PbEntrustDefine.VALID_NORMAL, '1', "0");
                    // Request ids from the chunks go to orderCountList when flag20 is true, and
                    // otherwise to orderPriceList. Each list is cleared before a new batch.
                    if (flag20) {
                        orderCountList.add(temp1);
                    } else {
                        orderPriceList.add(temp1);
                    }
                    // The pause is m_wtIntervalTime between chunks. An interrupt is only logged
                    // and the loop goes on, so all chunks are still sent.
                    try {
                        Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
                showLoading();

            } else {
                // A single request stores its id in slot 10 when flag20 is true and in slot 11
                // otherwise. The split paths below use slot 5 instead.
                if (flag20) {
                    digitBuffer[10] = PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver, mc_1, th, pbTradeLocalRecord.mMMLB, pbTradeLocalRecord.mKPBZ, pbTradeLocalRecord.mWTSL, pbTradeLocalRecord.mWTPrice, pbTradeLocalRecord.mGDZH, pbTradeLocalRecord.mXWH, pbTradeLocalRecord.mBDFlag, pbTradeLocalRecord.mSJType, '2',
                            PbEntrustDefine.FLAG_NORMAL, PbEntrustDefine.VALID_NORMAL, '1', "0");
                } else {
                    digitBuffer[11] = PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver, mc_1, th, pbTradeLocalRecord.mMMLB, pbTradeLocalRecord.mKPBZ, pbTradeLocalRecord.mWTSL, pbTradeLocalRecord.mWTPrice, pbTradeLocalRecord.mGDZH, pbTradeLocalRecord.mXWH, pbTradeLocalRecord.mBDFlag, pbTradeLocalRecord.mSJType, '2',
                            PbEntrustDefine.FLAG_NORMAL, PbEntrustDefine.VALID_NORMAL, '1', "0");
                }
                showLoading();
            }
            // resetOrderState runs only after all requests have been issued.
            if (b2) {
                resetOrderState();
            }
        }
    }

    /**
     * This sets the flag that placeOrder checks before sending with flag20 false.
     */
    public void setFastReversePending(final boolean b2) {
        this.entrustSucceeded = b2;
    }

    /**
     * For each row in dataCacheA's "data", this copies "244" from the first dealed entry with the
     * same "63" and "54" values. It does nothing unless both lists exist and dataCacheB's "data"
     * is non-empty.
     */
    public void syncDealedStepOptions() {
        if (dataCacheA != null) {
            a_2 dataList_1 =  (a_2) dataCacheA.get("data");
            if (dataList_1 != null) {
                a_2 dataList_ls = new a_2();
                a_2 packetDataList_1 = (a_2) PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList().get("data");
                if (packetDataList_1 != null) {
                    if (packetDataList_1.size() > 0) {
                        dataList_ls.addAll(packetDataList_1);
                    }
                    a_2 dataList2 = (a_2) dataCacheB.get("data");
                    if (dataList2 != null && dataList2.size() > 0) {
                        int kp_ls = 0;
                        float wtje_ls = 0;
                        int dealedListSize = dataList2.size();
                        for (int i_a = 0; i_a < dataList_1.size(); i_a++) {
                            d_2 hqResponseData_1 = (d_2) dataList_1.get(i_a);
                            String th_ls = hqResponseData_1.a("63");
                            String sc_ls = hqResponseData_1.a("54");
                            int listSize_1 = dataList_ls.size();
                            // When the dealed list is empty, rows are left untouched.
                            if (listSize_1 > 0) {
                                for (int i_b = 0; i_b < listSize_1; i_b++) {
                                    d_2 tempDealedData_1 = (d_2) dataList_ls.get(i_b);
                                    String mc_2 = tempDealedData_1.a("54");
                                    String th_2 = tempDealedData_1.a("63");
                                    if (th_2.equalsIgnoreCase(th_ls) && mc_2.equalsIgnoreCase(sc_ls)) {
                                        kp_ls = PbSTD.StringToInt(tempDealedData_1.a("244"));
                                        wtje_ls = PbSTD.StringToValue(tempDealedData_1.a("245"));
                                        break;
                                    }
                                }
                                hqResponseData_1.put("244", String.valueOf(kp_ls));
                            }
                        }
                    }
                }
            }
        }
    }

    private void placeSplitOrder(final PbTradeLocalRecord pbTradeLocalRecord, boolean b2) {
        int sdzdcd = 0;
        int intkingmount_2 = 0;
        String temp = "";
        int temp1 = 0;
        char entrustType = '2';
        char mmlb_ls = PbEntrustDefine.FLAG_NORMAL;
        char fastTradeFlag_1 = PbEntrustDefine.VALID_NORMAL;
        // defaultOrderMode is checked first. buyOrderEnabled and fakEnabled count only when no
        // mode matches, and buyOrderEnabled wins over fakEnabled. With none of them set, the
        // defaults above are sent.
        if (defaultOrderMode == 9) {
            entrustType = '1';
            mmlb_ls = PbEntrustDefine.FLAG_QUICK;
            fastTradeFlag_1 = PbEntrustDefine.VALID_NORMAL;
        } else if (defaultOrderMode == 22) {
            entrustType = '1';
            mmlb_ls = PbEntrustDefine.FLAG_QUICK;
            fastTradeFlag_1 = PbEntrustDefine.VALID_NORMAL;
        } else if (defaultOrderMode == 26) {
            entrustType = '1';
            mmlb_ls = PbEntrustDefine.FLAG_NORMAL;
            fastTradeFlag_1 = PbEntrustDefine.VALID_NORMAL;
        } else if (defaultOrderMode == 28) {
            entrustType = '3';
            mmlb_ls = PbEntrustDefine.FLAG_QUICK;
            fastTradeFlag_1 = PbEntrustDefine.VALID_NORMAL;
        } else if (defaultOrderMode == 29) {
            entrustType = '3';
            mmlb_ls = PbEntrustDefine.FLAG_NORMAL;
            fastTradeFlag_1 = PbEntrustDefine.VALID_NORMAL;
        } else if (defaultOrderMode == 20) {
            entrustType = 'G';
            mmlb_ls = PbEntrustDefine.FLAG_QUICK;
            fastTradeFlag_1 = PbEntrustDefine.VALID_NORMAL;
        } else if (defaultOrderMode == 21) {
            entrustType = 'G';
            mmlb_ls = PbEntrustDefine.FLAG_NORMAL;
            fastTradeFlag_1 = PbEntrustDefine.VALID_NORMAL;
        } else if (buyOrderEnabled ) {
            entrustType = '2';
            mmlb_ls = PbEntrustDefine.FLAG_QUICK;
            fastTradeFlag_1 =   PbEntrustDefine.VALID_SPECIAL;
        }else if (fakEnabled ) {
            entrustType = '2';
            mmlb_ls = PbEntrustDefine.FLAG_QUICK;
            fastTradeFlag_1 =  PbEntrustDefine.VALID_NORMAL;
        }

        sdzdcd = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QH", 0);
        intkingmount_2 = PbSTD.StringToInt(pbTradeLocalRecord.mWTSL);
        // Chunk ids go to orderCountList, and a single request's id goes to slot 5. For example, 7
        // with split size 3 sends 3, 3 and 1.
        if (sdzdcd > 0 && sdzdcd < intkingmount_2) {
            if (orderCountList == null) {
                orderCountList = new ArrayList<Integer>();
            }
            orderCountList.clear();
            // send the quantity in chunks of at most the configured split size
            while (intkingmount_2 > 0) {
                int ls_index = (intkingmount_2 > sdzdcd) ? sdzdcd : intkingmount_2;
                intkingmount_2 -= ls_index;
                temp = PbSTD.IntToString(ls_index);
                temp1 = PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver, pbTradeLocalRecord.mMarketCode, pbTradeLocalRecord.mStockCode, pbTradeLocalRecord.mMMLB, pbTradeLocalRecord.mKPBZ, temp, pbTradeLocalRecord.mWTPrice, pbTradeLocalRecord.mGDZH, pbTradeLocalRecord.mXWH, pbTradeLocalRecord.mBDFlag, pbTradeLocalRecord.mSJType, entrustType,
                        mmlb_ls, fastTradeFlag_1, '1', "0");
                orderCountList.add(temp1);
                try {
                    Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            showLoading();
        } else {
            digitBuffer[5] = PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver, pbTradeLocalRecord.mMarketCode, pbTradeLocalRecord.mStockCode, pbTradeLocalRecord.mMMLB, pbTradeLocalRecord.mKPBZ, pbTradeLocalRecord.mWTSL, pbTradeLocalRecord.mWTPrice, pbTradeLocalRecord.mGDZH, pbTradeLocalRecord.mXWH, pbTradeLocalRecord.mBDFlag, pbTradeLocalRecord.mSJType, entrustType,
                    mmlb_ls, fastTradeFlag_1, '1', "0");
            showLoading();
        }
        if (b2) {
            resetOrderState();
        }
    }

    /**
     * Nothing is sent when stockRecord is null. Market, code, account and seat are all derived
     * from stockRecord here rather than taken from a passed-in record.
     */
    private void placeOrderFromInput(boolean b2) {
        if (stockRecord != null) {
            int sdzdcd = 0;
            String mc_2 = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
            String th_2 = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);
            String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(mc_2);
            String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(mc_2);
            char entrustType = '2';
            char buySell_Status = PbEntrustDefine.FLAG_NORMAL;
            char fastTradeFlag_2 = PbEntrustDefine.VALID_NORMAL;
            // This uses the same mode table as placeSplitOrder; changes to one should be matched
            // in the other.
            if (defaultOrderMode == 9) {
                entrustType = '1';
                buySell_Status = PbEntrustDefine.FLAG_QUICK;
                fastTradeFlag_2 = PbEntrustDefine.VALID_NORMAL;
            } else if(defaultOrderMode == 22) {
                entrustType = '1';
                buySell_Status = PbEntrustDefine.FLAG_QUICK;
                fastTradeFlag_2 = PbEntrustDefine.VALID_NORMAL;
            } else if(defaultOrderMode == 26) {
                entrustType = '1';
                buySell_Status = PbEntrustDefine.FLAG_NORMAL;
                fastTradeFlag_2 = PbEntrustDefine.VALID_NORMAL;
            } else if(defaultOrderMode == 28) {
                entrustType = '3';
                buySell_Status = PbEntrustDefine.FLAG_QUICK;
                fastTradeFlag_2 = PbEntrustDefine.VALID_NORMAL;
            } else if(defaultOrderMode == 29) {
                entrustType = '3';
                buySell_Status = PbEntrustDefine.FLAG_NORMAL;
                fastTradeFlag_2 = PbEntrustDefine.VALID_NORMAL;
            } else if(defaultOrderMode == 20) {
                entrustType = 'G';
                buySell_Status = PbEntrustDefine.FLAG_QUICK;
                fastTradeFlag_2 = PbEntrustDefine.VALID_NORMAL;
            } else if(defaultOrderMode == 21) {
                entrustType = 'G';
                buySell_Status = PbEntrustDefine.FLAG_NORMAL;
                fastTradeFlag_2 = PbEntrustDefine.VALID_NORMAL;
            } else if (buyOrderEnabled ) {
                entrustType = '2';
                buySell_Status = PbEntrustDefine.FLAG_QUICK;
                fastTradeFlag_2 = PbEntrustDefine.VALID_SPECIAL;
            }else if (fakEnabled) {
                entrustType = '2';
                buySell_Status = PbEntrustDefine.FLAG_QUICK;
                fastTradeFlag_2 = PbEntrustDefine.VALID_NORMAL;
            }

            sdzdcd = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QH", 0);
            // The quantity comes from the edit text. The single-request path sends that text as
            // is, while chunks send the parsed parts.
            int mingshu_1 = PbSTD.StringToInt(quantityEdit.getText().toString());
            if (sdzdcd > 0 && sdzdcd < mingshu_1) {
                if (orderCountList == null) {
                    orderCountList = new ArrayList<Integer>();
                }
                orderCountList.clear();
                // send the quantity in chunks of at most the configured split size
                while (mingshu_1 > 0) {
                    int ls_cd = (mingshu_1 > sdzdcd) ? sdzdcd : mingshu_1;
                    mingshu_1 -= ls_cd;
                    String wtmount_ls_1 = PbSTD.IntToString(ls_cd);
                    // Side, open/close flag and price come from the fragment's fields (mmlbFlag,
                    // kpbzFlag, currentCategory). The BDFlag slot is 0, and the margin flag comes
                    // from getMarginFlag.
                    int temp3 = PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver, mc_2, th_2, mmlbFlag, kpbzFlag, wtmount_ls_1, currentCategory, gdzh, xwh, 0, getMarginFlag(), entrustType,
                            buySell_Status, fastTradeFlag_2, '1', "0");
                    orderCountList.add(temp3);
                    try {
                        Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
                showLoading();
            } else {
                digitBuffer[5] = PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver, mc_2, th_2, mmlbFlag, kpbzFlag, quantityEdit.getText().toString(), currentCategory, gdzh, xwh, 0, getMarginFlag(), entrustType,
                        buySell_Status, fastTradeFlag_2, '1', "0");
                showLoading();
            }
            if (b2) {
                resetOrderState();
            }
        }
    }

    /**
     * Keeps the cursor at the end of the text after every edit.
     */
    class CursorToEndWatcher implements TextWatcher {
        private EditText editText_1;public CursorToEndWatcher(final EditText ev_2, final TextView tv_2) {
            this.editText_1 = ev_2;
        }

        public void afterTextChanged(final Editable s) {
            // setSelection does not change the text, so calling it here does not fire this watcher
            // again.
            int index2 = this.editText_1.getText().length();
            this.editText_1.setSelection(index2);
        }

        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}
    }
}
