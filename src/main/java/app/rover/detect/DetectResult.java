/*
 * A plain holder for one url seen while following a click, filled field by field through its
 * setters and turned by toJson into one JSON object of all six fields.
 */
package app.rover.detect;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One url seen while a campaign's click was followed.
 */
public final class DetectResult {

    public String url;
    public int type;
    public int level;
    public int order;
    public String referrer;
    public String content;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Keys match the field names, and RequestBodyBuilder puts each result's object into its "data"
     * array. A null url, referrer or content leaves that key out, because JSONObject.put with a
     * null value removes the key.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("url", url).put("type", type).put("level", level).put("order", order)
                .put("referrer", referrer).put("content", content);
    }
}
