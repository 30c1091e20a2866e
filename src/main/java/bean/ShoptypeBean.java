package bean;

/** A goods category of a shop, and whether it is the one shown. */
public class ShoptypeBean {

    private String id;
    private String name;
    private String zclogo;
    private boolean isselected;

    public void setId(String id) {
        this.id = id;
    }

    public void setname(String name) {
        this.name = name;
    }

    public void setZclogo(String zclogo) {
        this.zclogo = zclogo;
    }

    public void setIsselected(boolean isselected) {
        this.isselected = isselected;
    }

    public String getname() {
        return name;
    }

    public boolean getIsselected() {
        return isselected;
    }
}
