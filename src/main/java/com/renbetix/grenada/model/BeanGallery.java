/*
 * Holds the gallery answer as status, message and a list of albums, each with its pictures.
 */
package com.renbetix.grenada.model;

import java.io.Serializable;
import java.util.ArrayList;

/** Answer of gallery.php: albums (image is a bare file name) with their pictures (full URLs). */
public class BeanGallery {
    private String status;
    private String message;
    private ArrayList<Result> result;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Result> getResult() {
        return result;
    }

    /**
     * Serializable together with its Image list, so one album can be passed on with all its
     * pictures.
     */
    public static class Result implements Serializable {
        private String id;
        private String name;
        private String image;
        private ArrayList<Image> images;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public ArrayList<Image> getImages() {
            return images;
        }
    }

    /**
     * One picture, made of a name and an image, both text.
     */
    public static class Image implements Serializable {
        private String name;
        private String image;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }
    }
}
