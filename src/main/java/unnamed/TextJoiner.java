/*
 * Joins text pieces into one string, putting the shared separator between pieces.
 */
package unnamed;

import androidx.annotation.NonNull;

public class TextJoiner {

    public static String separator = "、";

    public StringBuilder builder = new StringBuilder();

    public TextJoiner append(String text) {
        // An empty first piece leaves the builder empty, so append("").append("a") yields "a" with
        // no separator.
        if (builder.length() > 0)
            builder.append(separator);
        builder.append(text);
        return this;
    }

    public boolean isEmpty() {
        return builder.length() == 0;
    }

    @NonNull
    @Override
    public String toString() {
        return builder.toString();
    }
}
