/*
 * Stores, for each app id, a set of installed campaigns as a JSON array in the private "installed"
 * SharedPreferences file, and reads it back into a CopyOnWriteArraySet. A lazily created shared
 * instance holds the Context. Each load or save fetches the preferences again and keeps them in
 * prefs. saveInstalled writes the string from InstalledCampaign.serialize under the same key that
 * loadInstalled parses.
 */
package app.install.track;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.base.core.entity.InstalledCampaign;

public class InstalledStore {

    public SharedPreferences prefs;

    public static InstalledStore instance;

    public Context context;
    public InstalledStore(Context context){
        this.context = context;
    }

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored once the
     * instance exists.
     */
    public static InstalledStore getInstance(Context context){

        if(instance == null){
            synchronized (InstalledStore.class){
                if(instance == null){
                    instance = new InstalledStore(context);
                }
            }
        }
        return instance;
    }

    // Entries are kept as a JSON array under the key "<appId>_installed".
    public final CopyOnWriteArraySet<InstalledCampaign> loadInstalled(String appId) {
        // Stays empty if there is no context, no preferences or no stored string. If the JSON
        // fails to parse, the error is printed and any entries added before the failing element
        // are still returned.
        CopyOnWriteArraySet<InstalledCampaign> campaigns = new CopyOnWriteArraySet<>();
        try {
            if (context == null) {
                return campaigns;
            }
            prefs = context.getSharedPreferences("installed", Context.MODE_PRIVATE);
            if (prefs == null) {
                return campaigns;
            }
            String storeInfo = prefs.getString(appId + "_installed", "");
            if (TextUtils.isEmpty(storeInfo)) {
                return campaigns;
            }
            JSONArray campaignArray = new JSONArray(storeInfo);
            for (int i = 0; i < campaignArray.length(); i++) {
                InstalledCampaign installedCampaign = new InstalledCampaign();
                JSONObject campaign = campaignArray.getJSONObject(i);
                // optString falls back to a default instead of throwing, so an element missing
                // either field is still added.
                installedCampaign.setCampaignId(campaign.optString("campaignId"));
                installedCampaign.setPackageName(campaign.optString("packageName"));
                // Adding an entry equal to one already in the set leaves the set unchanged;
                // equality is whatever InstalledCampaign defines.
                campaigns.add(installedCampaign);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return campaigns;
    }

    public final void saveInstalled(String appId, Set<InstalledCampaign> set){
        if(set == null || set.size() < 0){
            return;
        }
        try {
            // Serialized before the context check, so a serialization error lands in the catch
            // below and nothing is written.
            String storeValue = InstalledCampaign.serialize(set);
            if (context == null) {
                return;
            }
            prefs = context.getSharedPreferences("installed", Context.MODE_PRIVATE);
            if (prefs == null) {
                return;
            }
            SharedPreferences.Editor edit = prefs.edit();
            if (edit == null) {
                return;
            }
            // The same key as loadInstalled. apply() writes to disk in the background.
            edit.putString(appId + "_installed", storeValue);
            edit.apply();

        }catch (Exception e){
            // Any exception, not only a JSON error, is printed and the save is dropped without
            // telling the caller.
            e.printStackTrace();
        }
    }
}
