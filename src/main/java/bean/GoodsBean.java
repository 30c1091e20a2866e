/*
 * Holds one goods as 29 fields, each with a setter; 24 have getters. Cost and bagcost are floats,
 * everything else is text as the backend sends it. Accessor names mix cases (setname, getimg,
 * setHave_det, getShopType), so a caller must use them as written. Five fields, bagcost, typeid,
 * point, content and shopname, have setters only and cannot be read back through this class.
 */
package bean;

/** A goods of a shop, a search result or a cart line (ggid set for a spec variant). */
public class GoodsBean {

    /**
     * Ids, counts and flags stay as text; callers that compare or count must parse them, and an
     * unset field reads as null.
     */
    private String id;
    private String name;
    private String img;
    /**
     * A float, not text: JsonHelper fills only String fields, so cost must be set through setcost.
     */
    private float cost;
    /**
     * Setter only, like cost stored as float; nothing here reads it back.
     */
    private float bagcost;
    /**
     * Held as text even though it is a quantity; adding to it means parsing and formatting again.
     */
    private String counts;
    private String sellcount;
    /**
     * Setter only; nothing here reads it back.
     */
    private String typeid;
    private String have_det;
    private String stock;
    private String parent_id;
    private String cxnum;
    private String attr;
    private String is_cx;
    private String zhekou;
    private String cxmsg;
    private String shopid;
    /**
     * Stays null unless setGgid is called; getGgid returns that same reference.
     */
    private String ggid;
    private String ggnum;
    private String goodsid2;
    /**
     * point and content have setters only.
     */
    private String point;
    private String content;
    private String opentype;
    private String instro;
    private String shopType;
    private String limitcost;
    private String outrange;
    private String goodlistmodule;
    /**
     * Setter only; nothing here reads it back.
     */
    private String shopname;

    public void setId(String id) {
        this.id = id;
    }

    public void setname(String name) {
        this.name = name;
    }

    public void setimg(String img) {
        this.img = img;
    }

    /**
     * Stored as given; float keeps values such as 0.1 only approximately, so sums of many prices
     * can differ from the decimal total in the last cent.
     */
    public void setcost(float cost) {
        this.cost = cost;
    }

    public void setbagcost(float bagcost) {
        this.bagcost = bagcost;
    }

    public void setcounts(String counts) {
        this.counts = counts;
    }

    public void setsellcount(String sellcount) {
        this.sellcount = sellcount;
    }

    public void settypeid(String typeid) {
        this.typeid = typeid;
    }

    public void setHave_det(String have_det) {
        this.have_det = have_det;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setCxnum(String cxnum) {
        this.cxnum = cxnum;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public void setIs_cx(String is_cx) {
        this.is_cx = is_cx;
    }

    public void setZhekou(String zhekou) {
        this.zhekou = zhekou;
    }

    public void setCxmsg(String cxmsg) {
        this.cxmsg = cxmsg;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public void setGgid(String ggid) {
        this.ggid = ggid;
    }

    public void setGgnum(String ggnum) {
        this.ggnum = ggnum;
    }

    public void setGoodsid2(String goodsid2) {
        this.goodsid2 = goodsid2;
    }

    public void setpoint(String point) {
        this.point = point;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOpentype(String opentype) {
        this.opentype = opentype;
    }

    public void setInstro(String instro) {
        this.instro = instro;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    public void setLimitcost(String limitcost) {
        this.limitcost = limitcost;
    }

    public void setOutrange(String outrange) {
        this.outrange = outrange;
    }

    public void setGoodlistmodule(String goodlistmodule) {
        this.goodlistmodule = goodlistmodule;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getId() {
        return id;
    }

    public String getname() {
        return name;
    }

    public String getimg() {
        return img;
    }

    /**
     * Returns the float unchanged; formatting it for display is left to the caller.
     */
    public float getcost() {
        return cost;
    }

    public String getcounts() {
        return counts;
    }

    public String getsellcount() {
        return sellcount;
    }

    public String getHave_det() {
        return have_det;
    }

    public String getStock() {
        return stock;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getCxnum() {
        return cxnum;
    }

    public String getAttr() {
        return attr;
    }

    public String getIs_cx() {
        return is_cx;
    }

    public String getZhekou() {
        return zhekou;
    }

    public String getCxmsg() {
        return cxmsg;
    }

    public String getShopid() {
        return shopid;
    }

    public String getGgid() {
        return ggid;
    }

    public String getGgnum() {
        return ggnum;
    }

    public String getGoodsid2() {
        return goodsid2;
    }

    public String getOpentype() {
        return opentype;
    }

    public String getInstro() {
        return instro;
    }

    public String getShopType() {
        return shopType;
    }

    public String getLimitcost() {
        return limitcost;
    }

    public String getOutrange() {
        return outrange;
    }

    public String getGoodlistmodule() {
        return goodlistmodule;
    }
}
