/*
 * Holds the bottom-banner answer: status, message and a list of ads. Each ad is only an id, a
 * picture and a link, and unlike the other banner answer its entries carry no name.
 */
package com.renbetix.grenada.model;

import java.util.ArrayList;

/** Answer of banner.php (bottom banners). */
public class BeanBottomAds {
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

    public static class Result {
        private String id;
        private String image;
        private String link;

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getLink() {
            return link;
        }
    }
}
