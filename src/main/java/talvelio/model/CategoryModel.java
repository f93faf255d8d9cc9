/*
 * Plain mutable holder of a category's id, name and image URL. CategoryAdapter shows the name and
 * image and passes the id and name on a tap. Every field is null until set.
 */
package talvelio.model;

/** One category of the API's category list. */
public class CategoryModel {
    private String cid, categoryName, categoryImage;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }
}
