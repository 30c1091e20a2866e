package bean;

/** A spinner choice: the text shown and the value sent. */
public class SpinnerData {

    private String text;
    private String value;

    public void setText(String text) {
        this.text = text;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return text;
    }
}
