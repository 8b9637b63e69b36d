/*
 * The base for a bridge action. execute gets the call's JSON arguments and the JsCallback that
 * addresses the reply, and may throw JSONException on bad arguments.
 */
package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsAction {
    public JavaScriptMethods jsMethods;

    public abstract void execute(JSONObject jsonObject, JsCallback callback) throws JSONException;

    public JavaScriptMethods getJsMethods() {
        return jsMethods;
    }
}
