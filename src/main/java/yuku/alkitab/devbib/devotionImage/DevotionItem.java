/*
 * A plain Serializable holder for one devotion, so it can be carried whole in Intent extras. All
 * eight fields are strings, ids and the date included, so callers convert them as needed. The
 * accessors keep each field's spelling, which gives getcId and getnId. There are no checks, so any
 * field may be null.
 */
package yuku.alkitab.devbib.devotionImage;

import java.io.Serializable;

/**
 * One devotion from the server. NewsDate is seconds since the epoch, NewsDescription is HTML.
 */
public class DevotionItem implements Serializable {
    private String cId;
    private String CategoryName;
    private String CatId;
    private String NewsImage;
    private String NewsHeading;
    private String nId;
    private String NewsDescription;
    private String NewsDate;

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String CategoryName) {
        this.CategoryName = CategoryName;
    }

    public String getCatId() {
        return CatId;
    }

    public void setCatId(String CatId) {
        this.CatId = CatId;
    }

    public String getNewsImage() {
        return NewsImage;
    }

    public void setNewsImage(String NewsImage) {
        this.NewsImage = NewsImage;
    }

    public String getNewsHeading() {
        return NewsHeading;
    }

    public void setNewsHeading(String NewsHeading) {
        this.NewsHeading = NewsHeading;
    }

    public String getnId() {
        return nId;
    }

    public void setnId(String nId) {
        this.nId = nId;
    }

    public String getNewsDescription() {
        return NewsDescription;
    }

    public void setNewsDescription(String NewsDescription) {
        this.NewsDescription = NewsDescription;
    }

    public String getNewsDate() {
        return NewsDate;
    }

    public void setNewsDate(String NewsDate) {
        this.NewsDate = NewsDate;
    }
}
