// Stand-in for the maker's common library's promo-list parser (outside code that can't be had
// here): {"apps": [{"name", "package", "icon" (a URL), "image" (a path under the image base URL),
// "enabled"}, ...]} to AdItems, in list order; no "apps" array gives an empty list.
package app.common.core.ads;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class AdsJsonParser {
    public static ArrayList<AdItem> parse(JSONObject json) {
        ArrayList<AdItem> ads = new ArrayList<>();
        JSONArray apps = json.optJSONArray("apps");
        for (int i = 0; apps != null && i < apps.length(); i++) {
            JSONObject app = apps.optJSONObject(i);
            ads.add(new AdItem(app.optString("name"), app.optString("package"), app.optString("icon"),
                    app.optString("image"), app.optBoolean("enabled", true)));
        }
        return ads;
    }
}
