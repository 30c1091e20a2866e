package bean;

/** A promotion line of a shop: its name and icon. */
public class ShopdetActivityBean {

    private String name;
    private String migurl;

    public void setName(String name) {
        this.name = name;
    }

    public void setMigurl(String migurl) {
        this.migurl = migurl;
    }

    public String getName() {
        return name;
    }

    public String getMigurl() {
        return migurl;
    }
}
