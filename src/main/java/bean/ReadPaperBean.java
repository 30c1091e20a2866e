/*
 * Only the innermost JuanlistBean holds data: name, end time, cost and limitcost as strings with
 * getters only. The outer class and MsgBean declare no fields.
 */
package bean;

/** New coupons (action getnewconfig), read with Gson. */
public class ReadPaperBean {

    public static class MsgBean {

        /**
         * No setters or constructors, so its fields can be filled only by reflection; missing keys
         * stay null.
         */
        public static class JuanlistBean {
            private String name;
            private String endtime;
            private String cost;
            private String limitcost;

            public String getName() {
                return name;
            }

            public String getEndtime() {
                return endtime;
            }

            public String getCost() {
                return cost;
            }

            public String getLimitcost() {
                return limitcost;
            }
        }
    }
}
