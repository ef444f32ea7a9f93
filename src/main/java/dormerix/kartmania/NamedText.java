/*
 * Holds a text, with a title and subtitle that the constructor leaves null.
 */
package dormerix.kartmania;

public final class NamedText {
    public String subtitle;
    public String text;
    public String title;

    public NamedText(String text) {
        this.text = text;
    }
}
