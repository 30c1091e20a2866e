/*
 * Holds a banner or category entry as seven strings, with capitalized Set and Get accessors. The
 * id can be written with SetId but has no getter, so it cannot be read back.
 */
package bean;

/** A banner or home category entry: its image, link, target and parameters. */
public class AdvBean {

    private String img;
    private String act;
    private String id;
    private String name;
    /**
     * Parameters and link are kept as one opaque string each, with no parsing here.
     */
    private String param;
    private String link;
    private String type;

    public void SetImg(String img) {
        this.img = img;
    }

    public void SetAct(String act) {
        this.act = act;
    }

    public void SetId(String id) {
        this.id = id;
    }

    public void SetName(String name) {
        this.name = name;
    }

    public void SetParam(String param) {
        this.param = param;
    }

    public void SetLink(String link) {
        this.link = link;
    }

    public void SetType(String type) {
        this.type = type;
    }

    public String GetImg() {
        return img;
    }

    public String GetAct() {
        return act;
    }

    public String GetName() {
        return name;
    }

    public String GetParam() {
        return param;
    }

    public String GetLink() {
        return link;
    }

    public String GetType() {
        return type;
    }
}
