package app.player.ui;

/**
 * One row of an artist's bio: its kind, the label and the value shown.
 */
public class BioItem {
    public int type;
    public String label;
    public String value;

    public BioItem(int type, String label, String value) {
        this.type = type;
        this.label = label;
        this.value = value;
    }
}
