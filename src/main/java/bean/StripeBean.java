/*
 * Holder for one card saved with Stripe, filled field by field through setters and read back
 * through its getters. Expiry month and year stay strings just as given, so any date check must
 * parse them.
 */
package bean;

/** A card saved with Stripe. */
public class StripeBean {

    /**
     * Every field starts null and is returned as null until its setter runs.
     */
    private String id;
    private String brand;
    private String exp_month;
    private String exp_year;
    private String dynamic_last4;
    private String customer;
    private String country;
    private String funding;
    private String last4;

    /**
     * Each setter stores its value as given, null included; nothing is validated or trimmed.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setExp_month(String exp_month) {
        this.exp_month = exp_month;
    }

    public void setExp_year(String exp_year) {
        this.exp_year = exp_year;
    }

    public void setDynamic_last4(String dynamic_last4) {
        this.dynamic_last4 = dynamic_last4;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setFunding(String funding) {
        this.funding = funding;
    }

    public void setLast4(String last4) {
        this.last4 = last4;
    }

    public String getId() {
        return id;
    }

    public String getBrand() {
        return brand;
    }

    public String getExp_month() {
        return exp_month;
    }

    public String getExp_year() {
        return exp_year;
    }

    public String getFunding() {
        return funding;
    }

    public String getLast4() {
        return last4;
    }
}
