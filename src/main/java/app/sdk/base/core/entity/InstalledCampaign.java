/*
 * A value type for an installed campaign. Equality and hashing both use campaignId and
 * packageName, so a Set keeps one entry per pair. serialize writes such a set as JSON array text.
 */
package app.sdk.base.core.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;
import java.util.Set;

/**
 * A campaign whose app is installed; stored as {"campaignId", "packageName"}.
 */
public final class InstalledCampaign {

    public String campaignId;
    public String packageName;

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Entries come out in the set's iteration order, so a HashSet gives no fixed order. An empty
     * set gives "[]", and a null field leaves its key out of that entry's object.
     */
    public static String serialize(Set<InstalledCampaign> set) throws JSONException {
        JSONArray array = new JSONArray();
        for (InstalledCampaign campaign : set) {
            array.put(new JSONObject().put("campaignId", campaign.campaignId).put("packageName", campaign.packageName));
        }
        return array.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Objects.equals accepts null on either side, so two entries whose fields are both null
        // are equal.
        return o instanceof InstalledCampaign && Objects.equals(campaignId, ((InstalledCampaign) o).campaignId)
                && Objects.equals(packageName, ((InstalledCampaign) o).packageName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(campaignId, packageName);
    }
}
