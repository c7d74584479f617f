/*
 * Holds one category's name, int id and image URL string as plain mutable fields, each with a
 * getter and setter; nothing is validated, so unset strings stay null and the id stays 0.
 */
package yuku.alkitab.devbib.devotionImage;

public class DevotionItemCategory {
    private String CategoryName;
    private int  CategoryId;
    private String CategoryImageUrl;

    public int getCategoryId() {
        return CategoryId;
    }

    public String getCategoryImageurl() {
        return CategoryImageUrl;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryId(int categoryId) {
        CategoryId = categoryId;
    }

    public void setCategoryImageurl(String categoryImageurl) {
        this.CategoryImageUrl = categoryImageurl;
    }

    public void setCategoryName(String categoryName) {
        this.CategoryName = categoryName;
    }
}
