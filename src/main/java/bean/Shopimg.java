package bean;

/** A picture of a goods. */
public class Shopimg {

    private String img;

    public void setImg(String img) {
        this.img = img;
    }
}
