/*
 * Gson target for the home-page shop list: each ShoplistBean is one shop with its text fields and
 * its cxinfo promotions, and each CxinfoBean is a name and an icon address. The outer types only
 * give the nesting; Gson maps JSON keys onto the private fields by matching names. tag is the only
 * field with a setter, so it is the only one callers can change after parsing.
 */
package bean;

import java.util.List;

/** The shops of the home list (action newwaimairenindexPage), read with Gson. tag is the row's
 * promotions expand state, "0" folded. */
public class ShopListBean {

    public static class MsgBean {

        public static class ShoplistBean {
            private String shopid;
            private String shopname;
            private String shopimg;
            private String limitcost;
            private String point;
            private String sellcount;
            private String pscost;
            private String juli;
            private String arrivetime;
            private String opentype;
            private String starttime;
            private String psimg;
            private String sendtype;
            private String goodlistmodule;
            private String shoptype;
            /**
             * Null when the reply has no cxinfo key, so callers looping over it must check first.
             */
            private List<CxinfoBean> cxinfo;
            /**
             * Gson builds the object through the implicit no-argument constructor, so this
             * initializer runs and tag stays "0" unless the reply carries a tag key of its own.
             */
            private String tag = "0";

            public String getShopid() {
                return shopid;
            }

            public String getShopname() {
                return shopname;
            }

            public String getShopimg() {
                return shopimg;
            }

            public String getLimitcost() {
                return limitcost;
            }

            public String getPoint() {
                return point;
            }

            public String getSellcount() {
                return sellcount;
            }

            public String getPscost() {
                return pscost;
            }

            public String getJuli() {
                return juli;
            }

            public String getArrivetime() {
                return arrivetime;
            }

            public String getOpentype() {
                return opentype;
            }

            public String getStarttime() {
                return starttime;
            }

            public String getPsimg() {
                return psimg;
            }

            public String getSendtype() {
                return sendtype;
            }

            public String getGoodlistmodule() {
                return goodlistmodule;
            }

            public String getShoptype() {
                return shoptype;
            }

            public List<CxinfoBean> getCxinfo() {
                return cxinfo;
            }

            public String getTag() {
                return tag;
            }

            /**
             * Any string is accepted; nothing here checks the value.
             */
            public void setTag(String tag) {
                this.tag = tag;
            }

            public static class CxinfoBean {
                private String name;
                private String imgurl;

                public String getName() {
                    return name;
                }

                public String getImgurl() {
                    return imgurl;
                }
            }
        }
    }
}
