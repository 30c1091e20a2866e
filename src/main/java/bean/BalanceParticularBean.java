/*
 * Holds a plan as five strings, each with a setter and a getter. Prices such as cost, monthcost
 * and monthlowest stay as text, so any arithmetic or comparison needs parsing first.
 */
package bean;

/** A super-VIP plan: its name, price, price per month and type. */
public class BalanceParticularBean {

    private String monthcost;
    private String name;
    private String cost;
    private String type;
    private String monthlowest;

    public void setMonthcost(String monthcost) {
        this.monthcost = monthcost;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMonthlowest(String monthlowest) {
        this.monthlowest = monthlowest;
    }

    public String getMonthcost() {
        return monthcost;
    }

    public String getName() {
        return name;
    }

    public String getCost() {
        return cost;
    }

    public String getType() {
        return type;
    }

    public String getMonthlowest() {
        return monthlowest;
    }
}
