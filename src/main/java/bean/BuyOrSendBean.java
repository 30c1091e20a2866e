/*
 * Holds an errand category as six strings. Image address, title, description and id can be read
 * back; isnotsee and orderid have setters only.
 */
package bean;

/** An errand category: what the runner can buy or send. */
public class BuyOrSendBean {

    private String imgurl;
    private String title;
    private String des;
    private String id;
    private String isnotsee;
    private String orderid;

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsnotsee(String isnotsee) {
        this.isnotsee = isnotsee;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public String getId() {
        return id;
    }
}
