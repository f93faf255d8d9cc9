/*
 * Immutable record built by AdManager from one "data" entry's ad_id, title, description,
 * package_name and image_url. Those values come from optString, so missing fields hold "" rather
 * than null.
 */
package talvelio.model;

/** One promoted app of the API's promo list. */
public class PromoModel {
    private final String adId, title, description, packageName, imageUrl;

    public PromoModel(String adId, String title, String description, String packageName, String imageUrl) {
        this.adId = adId;
        this.title = title;
        this.description = description;
        this.packageName = packageName;
        this.imageUrl = imageUrl;
    }

    public String getAdId() {
        return adId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
