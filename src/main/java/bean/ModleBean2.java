/*
 * Holds a home tile as eight strings. Id, name, image, cx_type, zdylink and listids can be read
 * back; showtype and is_custom have setters only. Unset fields read as null.
 */
package bean;

/** A special-zone tile of the home page. */
public class ModleBean2 {

    private String id;
    private String name;
    private String img;
    private String showtype;
    private String cx_type;
    private String is_custom;
    /**
     * Held as text and returned unchanged by getZdylink.
     */
    private String zdylink;
    /**
     * One string rather than a list; callers needing separate ids must split it themselves.
     */
    private String listids;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public void setCx_type(String cx_type) {
        this.cx_type = cx_type;
    }

    public void setIs_custom(String is_custom) {
        this.is_custom = is_custom;
    }

    public void setZdylink(String zdylink) {
        this.zdylink = zdylink;
    }

    public void setListids(String listids) {
        this.listids = listids;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getCx_type() {
        return cx_type;
    }

    public String getZdylink() {
        return zdylink;
    }

    public String getListids() {
        return listids;
    }
}
