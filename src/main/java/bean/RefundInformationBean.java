/*
 * Gson target for the refund-log reply: the root holds msg, msg holds the drawbacklog array, and
 * each entry carries a title, a time and two text lines, all kept as strings.
 */
package bean;

import java.util.List;

/** The refund log of an order (action orderrefundlog), read with Gson. */
public class RefundInformationBean {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        /**
         * Gson keeps the JSON array order here, and leaves the field null when the reply has no
         * drawbacklog key.
         */
        private List<DrawbacklogBean> drawbacklog;

        public List<DrawbacklogBean> getDrawbacklog() {
            return drawbacklog;
        }

        public static class DrawbacklogBean {
            private String title;
            private String addtime;
            private String content1;
            private String content2;

            public String getTitle() {
                return title;
            }

            public String getAddtime() {
                return addtime;
            }

            public String getContent1() {
                return content1;
            }

            public String getContent2() {
                return content2;
            }
        }
    }
}
