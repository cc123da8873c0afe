// Stand-in for the maker's common library's promo-list parser (outside code that can't be had
// here): {"apps": [{"name", "package", "icon" (a URL), "image" (a path under the image base URL),
// "enabled"}, ...]} to AdItems, in list order.
package app.common.core.ads;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class AdsJsonParser {
    public static ArrayList<AdItem> parse(JSONObject json) throws JSONException {
        ArrayList<AdItem> ads = new ArrayList<>();
        JSONArray apps = json.getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            ads.add(new AdItem(app.getString("name"), app.getString("package"), app.optString("icon"),
                    app.optString("image"), app.optBoolean("enabled", true)));
        }
        return ads;
    }
}
