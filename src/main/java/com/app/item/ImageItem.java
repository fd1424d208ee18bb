/*
 * Holds one image's category id and file name as plain mutable fields. The no-argument constructor
 * leaves both null, which LatestGridAdapter cannot handle because it calls replace on both.
 */
package com.app.item;

public class ImageItem {

    private String categoryId;
    private String image;

    public ImageItem() {
    }

    public ImageItem(String categoryId, String image) {
        this.categoryId = categoryId;
        this.image = image;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
