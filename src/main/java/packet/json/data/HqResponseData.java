package packet.json.data;

import org.json.simple.JSONObject;

/**
 * A JSON object of the platform's replies: keys are the numeric field strings the code reads.
 */
public class HqResponseData extends JSONObject {

    /** The value under key as text, or null when absent. */
    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }
}
