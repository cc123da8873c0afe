// Stand-in for the maker's common library's promo entry (outside code that can't be had here): one
// app of the promo list.
package app.common.core.ads;

public class AdItem {
    private final String name;
    private final String appPackage;
    private final String iconUrl;
    private final String imagePath;
    private final boolean enabled;

    public AdItem(String name, String appPackage, String iconUrl, String imagePath, boolean enabled) {
        this.name = name;
        this.appPackage = appPackage;
        this.iconUrl = iconUrl;
        this.imagePath = imagePath;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
