/*
 * Plain data for one ad item: background color, background image with its md5, a link and media
 * paths.
 */
package unnamed;

public class AdItem {
    public String backgroundColor;
    public String backgroundImgUrl;
    public String backgroundImgMd5;
    public String jumpLink;
    public String imagePath;
    public String gifPath;
    public String videoPath;
}
