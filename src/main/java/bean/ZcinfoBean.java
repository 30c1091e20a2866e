/*
 * Holder for one special-topic entry of a shop, filled through setters; of its five string fields
 * only id can be read back, through getId.
 */
package bean;

/** A special-topic entry of a shop. */
public class ZcinfoBean {

    private String id;
    private String shopid;
    private String sort;
    private String ztimg;
    private String goodsid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setZtimg(String ztimg) {
        this.ztimg = ztimg;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }
}
