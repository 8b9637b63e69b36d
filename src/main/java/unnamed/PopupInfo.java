/*
 * Plain mutable holder for a popup's text and its text colour.
 */
package unnamed;

public class PopupInfo {
    public String text;
    public int textColor;
}
