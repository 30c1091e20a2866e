/*
 * Gson target for a shop's promotion zone; each GoodsinfoBean is one goods entry with its name,
 * picture and the other fields the reply sends, read through getters only.
 */
package bean;

/** A shop's promotion zone (action shopzcinfo), read with Gson. */
public class SpecialBean {

    public static class MsgBean {

        public static class GoodsinfoBean {
            private String id;
            private String name;
            private String img;
            private String sellcount;
            private String goodattr;
            /**
             * Kept as a string, so any sum or comparison must parse it first.
             */
            private String cost;
            /**
             * The only numeric field: Gson fills it from the JSON value, and it stays 0 when the
             * key is absent, whereas every String field stays null.
             */
            private int is_cx;
            private String cxnum;
            private String zhekou;
            private String have_det;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }

            public String getSellcount() {
                return sellcount;
            }

            public String getGoodattr() {
                return goodattr;
            }

            public String getCost() {
                return cost;
            }

            public int getIs_cx() {
                return is_cx;
            }

            public String getCxnum() {
                return cxnum;
            }

            public String getZhekou() {
                return zhekou;
            }

            public String getHave_det() {
                return have_det;
            }
        }
    }
}
