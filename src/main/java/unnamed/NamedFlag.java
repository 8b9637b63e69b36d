/*
 * Holds a name and an optional flag, where a null flag means unset: hasFlag reports that state and
 * getFlag reads it as false.
 */
package unnamed;

import android.text.TextUtils;

public class NamedFlag {
    public Boolean flag;

    public String name;

    public void setName(String name) {
        this.name = name;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean hasFlag() {
        return this.flag != null;
    }

    public boolean getFlag() {
        return this.flag != null ? this.flag : false;
    }

    /**
     * An empty or null query never matches, even when the stored name is also empty.
     */
    public boolean matchesName(String name) {
        if (TextUtils.isEmpty(name)) return false;

        return TextUtils.equals(this.name, name);
    }
}
