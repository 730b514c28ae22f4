/*
 * Holds the event-category answer: status, message and a list of categories, each with its
 * sliders.
 */
package com.renbetix.grenada.model;

import java.io.Serializable;
import java.util.ArrayList;

/** Answer of eve_category.php: categories (image is a bare file name) with their sliders. */
public class BeanEventsCategory {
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
     * One category. It is not serializable, though its sliders are.
     */
    public static class Result {
        /**
         * id and name are public, so they can be read or set directly as well as through their
         * getters, unlike the other fields.
         */
        public String id;
        public String name;
        private String image;
        private ArrayList<Slider> sliders;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public ArrayList<Slider> getSliders() {
            return sliders;
        }
    }

    /**
     * Same shape as the slider of the business answer but a separate type, so the two are not
     * interchangeable.
     */
    public static class Slider implements Serializable {
        private String id;
        private String name;
        private String image;
        private String link;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getLink() {
            return link;
        }
    }
}
