// Stand-in for the Tingyun APM SDK (networkbench), which no Maven registry serves: wraps JSONArray calls
// and returns their own result.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;
import org.json.JSONException;

public class NBSJSONArrayInstrumentation {
    public static JSONArray init(String json) throws JSONException {
        return new JSONArray(json);
    }
}
