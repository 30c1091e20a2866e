package bean;

/** A goods line of an order to be rated; filled from its JSON by JsonHelper. */
public class OrderParticular {

    private String id;
    private String goodsname;

    public String getId() {
        return id;
    }

    public String getGoodsname() {
        return goodsname;
    }
}
