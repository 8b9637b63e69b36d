/*
 * Plain pair of an id and the path of a cached file.
 */
package unnamed;

public class CacheFile {
    public String id;
    public String filePath;
}
