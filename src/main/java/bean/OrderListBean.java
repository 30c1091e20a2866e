/*
 * Holds the user's orders: MsgBean is one order with its list of ButtonsBean. Every field is
 * private with a getter only, and there are no setters or constructors, so values can arrive only
 * by reflection. Money, times and flags such as allcost, addtime and candelete are all text. A
 * field absent from the source stays null.
 */
package bean;

import java.util.List;

/** The user's orders (action neworder), read with Gson; each with the buttons the backend allows. */
public class OrderListBean {

    /**
     * One order; candelete and seestatus are strings, so any test on them is a string comparison.
     */
    public static class MsgBean {
        private String id;
        private String shopid;
        private String shopname;
        private String shoplogo;
        private String seestatus;
        private String allcost;
        private String addtime;
        private String pstype;
        private String shoptype;
        private String goodlistmodule;
        private String candelete;
        /**
         * Null when the source has no buttons entry; an empty list is a separate case.
         */
        private List<ButtonsBean> buttons;

        public String getId() {
            return id;
        }

        public String getShopid() {
            return shopid;
        }

        public String getShopname() {
            return shopname;
        }

        public String getShoplogo() {
            return shoplogo;
        }

        public String getSeestatus() {
            return seestatus;
        }

        public String getAllcost() {
            return allcost;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getPstype() {
            return pstype;
        }

        public String getShoptype() {
            return shoptype;
        }

        public String getGoodlistmodule() {
            return goodlistmodule;
        }

        public String getCandelete() {
            return candelete;
        }

        public List<ButtonsBean> getButtons() {
            return buttons;
        }

        /**
         * One action button; text, style and dotype are exposed as given, with no mapping to
         * behaviour here.
         */
        public static class ButtonsBean {
            private String text;
            private String style;
            private String dotype;

            public String getText() {
                return text;
            }

            public String getStyle() {
                return style;
            }

            public String getDotype() {
                return dotype;
            }
        }
    }
}
