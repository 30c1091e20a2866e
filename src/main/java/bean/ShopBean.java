/*
 * Mutable holder for one shop of a search result, filled field by field through its setters rather
 * than by Gson, then read back through its getters. Every value, costs included, stays a String
 * exactly as set, null too, with no parsing or checks. Promotions ride along as a list of
 * ShopdetActivityBean.
 */
package bean;

import java.util.List;

/** A shop in the search results. */
public class ShopBean {

    /**
     * Every field starts as null and comes back as null until its setter is called.
     */
    private String shopId;
    private String shopName;
    private String juLi;
    private String limitCost;
    private String point;
    private String shopImg;
    private String openType;
    private String sendtype;
    private String pscost;
    private String canps;
    private String starttime;
    private String arrivetime;
    private String address;
    private String sellcount;
    private String psimg;
    private String shoptype;
    private String outrange;
    private String goodlistmodule;
    /**
     * Kept by reference: setActivityBeans stores the caller's list and getActivityBeans hands back
     * that same list, so a change made through either is seen by both.
     */
    private List<ShopdetActivityBean> activityBeans;

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setJuLi(String juLi) {
        this.juLi = juLi;
    }

    public void setLimitCost(String limitCost) {
        this.limitCost = limitCost;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setShopImg(String shopImg) {
        this.shopImg = shopImg;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    /**
     * These accessors keep the lower-case spelling after set or get (setsendtype, setpscost,
     * getarrivetime and the rest), so callers must use exactly these names.
     */
    public void setsendtype(String sendtype) {
        this.sendtype = sendtype;
    }

    public void setpscost(String pscost) {
        this.pscost = pscost;
    }

    public void setcanps(String canps) {
        this.canps = canps;
    }

    public void setstarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setarrivetime(String arrivetime) {
        this.arrivetime = arrivetime;
    }

    public void setaddress(String address) {
        this.address = address;
    }

    public void setSellcount(String sellcount) {
        this.sellcount = sellcount;
    }

    public void setPsimg(String psimg) {
        this.psimg = psimg;
    }

    public void setShoptype(String shoptype) {
        this.shoptype = shoptype;
    }

    public void setOutrange(String outrange) {
        this.outrange = outrange;
    }

    public void setGoodlistmodule(String goodlistmodule) {
        this.goodlistmodule = goodlistmodule;
    }

    /**
     * Stores the given list itself, not a copy; null is accepted and later returned as is.
     */
    public void setActivityBeans(List<ShopdetActivityBean> activityBeans) {
        this.activityBeans = activityBeans;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getJuLi() {
        return juLi;
    }

    public String getLimitCost() {
        return limitCost;
    }

    public String getPoint() {
        return point;
    }

    public String getShopImg() {
        return shopImg;
    }

    public String getOpenType() {
        return openType;
    }

    /**
     * Pairs with setpscost and returns the string as stored, so a caller doing arithmetic must
     * parse it first.
     */
    public String getpscost() {
        return pscost;
    }

    public String getarrivetime() {
        return arrivetime;
    }

    public String getSellcount() {
        return sellcount;
    }

    public String getShoptype() {
        return shoptype;
    }

    public String getOutrange() {
        return outrange;
    }

    public String getGoodlistmodule() {
        return goodlistmodule;
    }

    public List<ShopdetActivityBean> getActivityBeans() {
        return activityBeans;
    }
}
