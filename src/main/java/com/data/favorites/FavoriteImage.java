/*
 * Pairs an image name with its category. The one-argument constructor leaves category null, which
 * is enough for remove and lookups because both match on the name alone.
 */
package com.data.favorites;

public class FavoriteImage {

    private String category;
    private final String imageName;

    public FavoriteImage(String category, String imageName) {
        this.category = category;
        this.imageName = imageName;
    }

    public FavoriteImage(String imageName) {
        this.imageName = imageName;
    }

    String getCategory() {
        return category;
    }

    public String getImageName() {
        return imageName;
    }
}
