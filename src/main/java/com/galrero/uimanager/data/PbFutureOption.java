/*
 * Holds one position row as private fields behind setters and getters, filled by the code that
 * builds the panel; nothing is computed here. Unset fields keep Java defaults: null for text, 0
 * for numbers and false for flags. Values such as ccNum, averagePrice, fdyk and kyNum are stored
 * as strings, so this class does no arithmetic or formatting on them.
 */
package com.galrero.uimanager.data;

/**
 * One row of the futures / futures-option positions panel: MMBZ true is long, MSSL the contract
 * multiplier, FDYK the floating profit, TBBZ the speculation/hedge flag, BaoZJ the margin.
 */
public class PbFutureOption {

    /** Number of linked stop-loss / take-profit orders. */
    public int zszyCount;
    /**
     * The trade-side contract: code and market are both strings, kept apart from the quote-side
     * hqMarket (a short) and hqCode.
     */
    private String tradeCode;
    private String tradeMarket;
    private short hqMarket;
    private String hqCode;
    private int mssl;
    private boolean qhqq;
    private String tbbz;
    private String hyName;
    private boolean mmbz;
    /**
     * Three image ids, each set on its own; each stays 0 until its setter runs.
     */
    private int imageOne;
    private int imageTwo;
    private int imageThree;
    private String ccNum;
    private String averagePrice;
    /**
     * A second average price kept beside averagePrice; the two setters are independent, so setting
     * one leaves the other unchanged.
     */
    private String originalAveragePrice;
    private String fdyk;
    private String dueDate;
    private String kyNum;
    /**
     * days is a number and dueDays is text; setting one does not update the other.
     */
    private int days;
    private String dueDays;
    private String baoZJ;

    public void setTradeCode(String tradeCode) { this.tradeCode = tradeCode; }
    public void setTradeMarket(String tradeMarket) { this.tradeMarket = tradeMarket; }
    public void setHqMarket(short hqMarket) { this.hqMarket = hqMarket; }
    public short getHqMarket() { return hqMarket; }
    public void setHqCode(String hqCode) { this.hqCode = hqCode; }
    public String getHqCode() { return hqCode; }
    public void setMSSL(int mssl) { this.mssl = mssl; }
    public int getMSSL() { return mssl; }
    public void setQHQQ(boolean qhqq) { this.qhqq = qhqq; }
    public boolean isQHQQ() { return qhqq; }
    public void setTBBZ(String tbbz) { this.tbbz = tbbz; }
    public void setHyName(String hyName) { this.hyName = hyName; }
    public String getHyName() { return hyName; }
    public void setMMBZ(boolean mmbz) { this.mmbz = mmbz; }
    public boolean getMMBZ() { return mmbz; }
    public void setImage_one(int id) { imageOne = id; }
    public int getImage_one() { return imageOne; }
    public void setImage_two(int id) { imageTwo = id; }
    public int getImage_two() { return imageTwo; }
    public void setImage_three(int id) { imageThree = id; }
    public int getImage_three() { return imageThree; }
    public void setCcNum(String ccNum) { this.ccNum = ccNum; }
    public String getCcNum() { return ccNum; }
    public void setAveragePrice(String averagePrice) { this.averagePrice = averagePrice; }
    public String getAveragePrice() { return averagePrice; }
    public void setOriginalAveragePrice(String price) { originalAveragePrice = price; }
    public String getOriginalAveragePrice() { return originalAveragePrice; }
    public void setFDYK(String fdyk) { this.fdyk = fdyk; }
    public String getFDYK() { return fdyk; }
    public void setDueDate(String dueDate) { this.dueDate = dueDate; }
    public void setKyNum(String kyNum) { this.kyNum = kyNum; }
    public String getKyNum() { return kyNum; }
    public void setDays(int days) { this.days = days; }
    public void setDueDays(String dueDays) { this.dueDays = dueDays; }
    public void setBaoZJ(String baoZJ) { this.baoZJ = baoZJ; }
}
