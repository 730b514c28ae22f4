/*
 * Holds a list of places with a status and message, filled from either of two answers. Each place
 * is a flat serializable record of strings.
 */
package com.renbetix.grenada.model;

import java.io.Serializable;
import java.util.ArrayList;

/** Answer of pg_tourists.php and historic_places.php. */
public class BeanHistoricPlaces {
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

    public static class Result implements Serializable {
        private String name;
        /**
         * Each place carries its category name directly rather than a nested category.
         */
        private String cat_name;
        private String address;
        private String description;
        private String contact;
        private String email;
        private String website;
        private String image;
        /**
         * The coordinates are text and must be parsed before use.
         */
        private String latitude;
        private String longitude;
        /**
         * The colour is kept as sent, as text.
         */
        private String color;
        /**
         * display_order is text, so comparing it as text would put "10" before "2"; parse it first
         * when ordering.
         */
        private String display_order;

        public String getName() {
            return name;
        }

        public String getCat_name() {
            return cat_name;
        }

        public String getAddress() {
            return address;
        }

        public String getDescription() {
            return description;
        }

        public String getContact() {
            return contact;
        }

        public String getEmail() {
            return email;
        }

        public String getWebsite() {
            return website;
        }

        public String getImage() {
            return image;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getColor() {
            return color;
        }

        public String getDisplay_order() {
            return display_order;
        }
    }
}
