// Stands in for the payment SDK's bundled JSON array class; it hands on to org.json.JSONArray.
package org.json.alipay;

import org.json.JSONArray;

public class a_2 {
    public final JSONArray array;

    public a_2(JSONArray array) {
        this.array = array;
    }

    public int a() {
        return array.length();
    }

    public Object a(int index) {
        Object value = array.opt(index);
        return value instanceof JSONArray ? new a_2((JSONArray) value) : value;
    }
}
