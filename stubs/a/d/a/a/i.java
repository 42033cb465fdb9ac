// Stand-in for the Play billing library (obfuscated names a.d.a.a.*): a purchase, read from its JSON.
package a.d.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class i {
    public final String a;
    public final JSONObject c;

    public i(String json) throws JSONException {
        a = json;
        c = new JSONObject(json);
    }

    /** Package name. */
    public String a() {
        return c.optString("packageName");
    }

    /** Purchase token. */
    public String b() {
        return c.optString("purchaseToken");
    }

    /** Product id. */
    public String c() {
        return c.optString("productId");
    }
}
