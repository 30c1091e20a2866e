/*
 * Holds a shop's categories: MsgBean is one category with a list of DetBean goods. The fields are
 * private with getters only and no setters or constructors, so they can be filled only by
 * reflection or deserialization.
 */
package bean;

import java.io.Serializable;
import java.util.List;

/** A shop's categories with their goods (action getshopnew), read with Gson. */
public class GoodListBean {

    /**
     * Serializable so a category can travel in a Bundle or Intent extra; its det list must be a
     * serializable list for that to work.
     */
    public static class MsgBean implements Serializable {
        private String id;
        private String name;
        /**
         * Null when the source has no det entry; callers iterating it must check.
         */
        private List<DetBean> det;

        public String getName() {
            return name;
        }

        public List<DetBean> getDet() {
            return det;
        }

        /**
         * Each goods keeps its price and goodattr as text; id has no getter.
         */
        public static class DetBean implements Serializable {
            private String id;
            private String name;
            private String img;
            private String cost;
            private String goodattr;

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }

            public String getCost() {
                return cost;
            }

            public String getGoodattr() {
                return goodattr;
            }
        }
    }
}
