/*
 * Holds a notice as four strings with mixed accessor names (SetName, setTime, GetName, getTime).
 * The image can be set but has no getter.
 */
package bean;

/** A site notice: title, picture, time and HTML content. */
public class NoticBean {

    private String name;
    private String img;
    private String time;
    /**
     * Returned as stored; getContent does no escaping or stripping.
     */
    private String content;

    public void SetName(String name) {
        this.name = name;
    }

    public void SetImg(String img) {
        this.img = img;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String GetName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
