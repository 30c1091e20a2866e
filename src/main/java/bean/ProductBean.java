/*
 * Holds one variant as nine strings, each with a setter and a getter. Stock, cxnum, cost and
 * oldcost are text, so arithmetic needs parsing first.
 */
package bean;

/** One variant of a goods with specs: its spec values, stock, limit and price. */
public class ProductBean {

    private String id;
    private String attrname;
    /**
     * A single string of spec value ids, not a list; matching a selection against it is left to
     * callers.
     */
    private String attrids;
    private String stock;
    private String cxnum;
    /**
     * cost and oldcost are separate texts; nothing here keeps any relation between them.
     */
    private String cost;
    private String typeid;
    private String oldcost;
    /**
     * Held as text and returned unchanged by getCx.
     */
    private String cx;

    public void setId(String id) {
        this.id = id;
    }

    public void setAttrname(String attrname) {
        this.attrname = attrname;
    }

    public void setAttrids(String attrids) {
        this.attrids = attrids;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public void setCxnum(String cxnum) {
        this.cxnum = cxnum;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public void setOldcost(String oldcost) {
        this.oldcost = oldcost;
    }

    public void setCx(String cx) {
        this.cx = cx;
    }

    public String getId() {
        return id;
    }

    public String getAttrname() {
        return attrname;
    }

    public String getAttrids() {
        return attrids;
    }

    public String getStock() {
        return stock;
    }

    public String getCxnum() {
        return cxnum;
    }

    public String getCost() {
        return cost;
    }

    public String getTypeid() {
        return typeid;
    }

    public String getOldcost() {
        return oldcost;
    }

    public String getCx() {
        return cx;
    }
}
