/*
 * Holds an area as five strings with mostly lower-case accessors such as setname and getlat. Each
 * field can be written and read back, and an unset field reads as null.
 */
package bean;

/** A service area (city) of the backend. */
public class AreaBean {

    private String id;
    private String name;
    private String parent_id;
    private String lat;
    private String lng;

    public void setId(String id) {
        this.id = id;
    }

    public void setname(String name) {
        this.name = name;
    }

    public void setparent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setlat(String lat) {
        this.lat = lat;
    }

    public void setlng(String lng) {
        this.lng = lng;
    }

    public String getId() {
        return id;
    }

    public String getname() {
        return name;
    }

    public String getparent_id() {
        return parent_id;
    }

    public String getlat() {
        return lat;
    }

    public String getlng() {
        return lng;
    }
}
