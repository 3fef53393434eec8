package one.way.horsephotoeditor;

/**
 * One app of the start screen's promo row: its icon address, its name and its store address.
 */
public class AppItem {
    public final String iconUrl;
    public final String name;
    public final String storeUrl;

    public AppItem(String iconUrl, String name, String storeUrl) {
        this.iconUrl = iconUrl;
        this.name = name;
        this.storeUrl = storeUrl;
    }
}
