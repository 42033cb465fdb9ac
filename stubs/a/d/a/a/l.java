// Stand-in for the Play billing library (obfuscated names a.d.a.a.*): a product's details, read from its JSON.
package a.d.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class l {
    public final String a;
    public final JSONObject b;

    public l(String json) throws JSONException {
        a = json;
        b = new JSONObject(json);
    }

    /** Formatted price. */
    public String a() {
        return b.optString("price");
    }

    /** Product id. */
    public String b() {
        return b.optString("productId");
    }

    /** Product type, "inapp" or "subs". */
    public String c() {
        return b.optString("type");
    }
}
