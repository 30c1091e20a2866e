/*
 * Holds one string, concet, set and read back unchanged.
 */
package bean;

/** A search history entry. */
public class NotesBean {

    private String concet;

    public void setConcet(String concet) {
        this.concet = concet;
    }

    public String getConcet() {
        return concet;
    }
}
