/*
 * Holds a gift as five strings, each with a setter and a getter. Score and stock are text, so a
 * caller comparing a user's points against score must parse it first.
 */
package bean;

/** A gift that points can be exchanged for. */
public class IntegralExchangeBean {

    private String id;
    private String img;
    private String score;
    private String stock;
    private String title;

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getScore() {
        return score;
    }

    public String getStock() {
        return stock;
    }

    public String getTitle() {
        return title;
    }
}
