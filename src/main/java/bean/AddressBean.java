/*
 * Holds a saved address as eleven strings, written through setters and read through getters. Only
 * contact name, phone, address, lat, lng and adcode can be read back; sex, id, detailadr, bigadr
 * and is_default are write-only here.
 */
package bean;

/** A saved delivery address of the user. */
public class AddressBean {

    private String contactname;
    private String phone;
    private String sex;
    private String id;
    private String address;
    private String detailadr;
    private String bigadr;
    /**
     * Kept as the backend's text; any test on it must compare strings.
     */
    private String is_default;
    /**
     * Coordinates are text; callers must parse them before any map or distance use, and an unset
     * value reads as null.
     */
    private String lat;
    private String lng;
    private String adcode;

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDetailadr(String detailadr) {
        this.detailadr = detailadr;
    }

    public void setBigadr(String bigadr) {
        this.bigadr = bigadr;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getContactname() {
        return contactname;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getAdcode() {
        return adcode;
    }
}
