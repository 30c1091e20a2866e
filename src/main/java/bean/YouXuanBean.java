/*
 * Holder for one recommended shop on the home page, filled through setters and read through
 * getters; every value, is_open and the costs included, is a String stored exactly as given, with
 * no parsing or checks.
 */
package bean;

/** A recommended shop of the home page. */
public class YouXuanBean {

    private String goodlistmodule;
    private String id;
    private String shopname;
    private String shoplogo;
    private String shoptype;
    private String is_open;
    private String pscost;
    private String sendtype;
    private String limitCost;

    public void setGoodlistmodule(String goodlistmodule) {
        this.goodlistmodule = goodlistmodule;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public void setShoplogo(String shoplogo) {
        this.shoplogo = shoplogo;
    }

    public void setShoptype(String shoptype) {
        this.shoptype = shoptype;
    }

    /**
     * is_open is a String, not a boolean, so callers compare its text rather than test it as a
     * flag.
     */
    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

    /**
     * The cost values stay text; arithmetic on them needs parsing first, and null comes back
     * unchanged if the setter was never called.
     */
    public void setPscost(String pscost) {
        this.pscost = pscost;
    }

    public void setSendtype(String sendtype) {
        this.sendtype = sendtype;
    }

    public void setLimitCost(String limitCost) {
        this.limitCost = limitCost;
    }

    public String getGoodlistmodule() {
        return goodlistmodule;
    }

    public String getId() {
        return id;
    }

    public String getShopname() {
        return shopname;
    }

    public String getShoplogo() {
        return shoplogo;
    }

    public String getShoptype() {
        return shoptype;
    }

    public String getIs_open() {
        return is_open;
    }

    public String getPscost() {
        return pscost;
    }

    public String getLimitCost() {
        return limitCost;
    }
}
