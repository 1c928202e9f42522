/*
 * Mutable holder: the constructor sets all three public fields, which are then read directly
 * without checks.
 */
package app.player.ui;

/**
 * One row of an artist's bio: type 7 is the long biography text, the others a label and its value.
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
