/*
 * Mirrors a nested answer with four levels: the answer lists categories, a category holds its
 * sliders and subcategories, a subcategory holds its businesses, and a business holds its images.
 * Slider, Subcategory, Product and Image are serializable and hold only strings and lists of each
 * other, so a subcategory can be serialized whole with all its businesses and images, while a
 * category cannot. Businesses can be sorted by average rating through their natural order.
 */
package com.renbetix.grenada.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of business.php, shopping_malls.php and public_institution.php: categories with their
 * sliders and subcategories, each subcategory with its businesses and their images.
 */
public class BeanBusiness {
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
     * One category. It is not serializable, unlike the types nested in it.
     */
    public static class Result {
        private String name;
        private String description;
        private String image;
        private ArrayList<Slider> sliders;
        private ArrayList<Subcategory> subcategories;

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getImage() {
            return image;
        }

        public ArrayList<Slider> getSliders() {
            return sliders;
        }

        public ArrayList<Subcategory> getSubcategories() {
            return subcategories;
        }
    }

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

    public static class Subcategory implements Serializable {
        private String name;
        private String image;
        /**
         * The businesses of the subcategory, in a field named business although it holds many.
         */
        private ArrayList<Product> business;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public ArrayList<Product> getBusiness() {
            return business;
        }
    }

    /** One business. Natural order: by average rating ("" counts as 0). */
    public static class Product implements Serializable, Comparable<Product> {
        /**
         * Every field is kept as text, numbers and coordinates included, so callers parse what
         * they need.
         */
        private String id;
        private String name;
        private String description;
        private String image;
        private ArrayList<Image> images;
        private String address;
        private String city;
        private String state;
        private String country;
        /**
         * Latitude and longitude stay strings and must be parsed before use as coordinates.
         */
        private String latitude;
        private String longitude;
        private String contact;
        private String contact2;
        private String contact3;
        private String fax;
        private String email;
        private String website;
        private String work_days;
        private String work_hours;
        private String tags;
        private String share;
        /**
         * The only field the ordering reads; total_rating and user_rating travel beside it as
         * text.
         */
        private String avg_rating;
        private String total_rating;
        private String user_rating;

        @Override
        public int compareTo(Product other) {
            // Sorts ascending by rating. "4.5" against "" compares 4.5 with 0 and returns a
            // positive number, so a sort puts unrated businesses first. Equal ratings give 0, and
            // a stable sort keeps their input order.
            return Float.compare(rating(avg_rating), rating(other.avg_rating));
        }

        /**
         * Turns a rating into a float and falls back to 0 on any failure. Null throws inside
         * parseFloat and "abc" fails to parse, so both give 0, while "3" gives 3.0. "NaN" parses
         * to NaN, which Float.compare ranks above every number.
         */
        private static float rating(String value) {
            try {
                return Float.parseFloat(value);
            } catch (Exception e) {
                return 0;
            }
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getImage() {
            return image;
        }

        public ArrayList<Image> getImages() {
            return images;
        }

        public String getAddress() {
            return address;
        }

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }

        public String getCountry() {
            return country;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getContact() {
            return contact;
        }

        public String getContact2() {
            return contact2;
        }

        public String getContact3() {
            return contact3;
        }

        public String getFax() {
            return fax;
        }

        public String getEmail() {
            return email;
        }

        public String getWebsite() {
            return website;
        }

        public String getWork_days() {
            return work_days;
        }

        public String getWork_hours() {
            return work_hours;
        }

        public String getTags() {
            return tags;
        }

        public String getShare() {
            return share;
        }

        public String getAvg_rating() {
            return avg_rating;
        }

        public String getTotal_rating() {
            return total_rating;
        }

        public String getUser_rating() {
            return user_rating;
        }
    }

    /**
     * One picture of a business. It can also be built in code through its constructor, and only
     * name and image have getters.
     */
    public static class Image implements Serializable {
        private String id;
        private String business_id;
        private String name;
        private String image;
        private String created;

        /**
         * Stores the five values as given, without checks.
         */
        public Image(String id, String business_id, String name, String image, String created) {
            this.id = id;
            this.business_id = business_id;
            this.name = name;
            this.image = image;
            this.created = created;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }
    }
}
