/*
 * Holds the category answer as status, message and a list of categories. Each category is an id, a
 * name and an image, all text, and none of these types is serializable.
 */
package com.renbetix.grenada.model;

import java.util.ArrayList;

/** Answer of pg_category.php. */
public class BeanPureGrenadaCat {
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
        private String name;
        private String image;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }
    }
}
