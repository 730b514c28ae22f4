/*
 * Holds the events answer: status, message and a list of events. Each event is one flat
 * serializable record of strings covering the place, contact data, start and end times,
 * coordinates and the details of the user who posted it. A single event can therefore be passed on
 * whole, without the answer around it.
 */
package com.renbetix.grenada.model;

import java.io.Serializable;
import java.util.ArrayList;

/** Answer of events.php. */
public class BeanEvents {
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
     * Every field is a string, which keeps the whole record serializable.
     */
    public static class Result implements Serializable {
        private String name;
        private String image;
        private String venue;
        private String landmark;
        private String city;
        private String state;
        private String country;
        private String contact;
        private String email;
        private String website;
        /**
         * Start and end come as four separate strings, with date and time apart, and none of them
         * is parsed here.
         */
        private String event_date;
        private String event_time;
        private String end_date;
        private String end_time;
        private String description;
        /**
         * The event type as sent, kept as text.
         */
        private String eve_type;
        private String share;
        /**
         * The coordinates are strings and must be parsed before use on a map.
         */
        private String latitude;
        private String longitude;
        /**
         * The owner fields sit flat in the event rather than in a nested object. They give the
         * posting user's first and last name, user name, email and profile.
         */
        private String ownerFname;
        private String ownerLname;
        private String ownerUsername;
        private String ownerEmail;
        private String ownerProfile;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getVenue() {
            return venue;
        }

        public String getLandmark() {
            return landmark;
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

        public String getContact() {
            return contact;
        }

        public String getEmail() {
            return email;
        }

        public String getWebsite() {
            return website;
        }

        public String getEvent_date() {
            return event_date;
        }

        public String getEvent_time() {
            return event_time;
        }

        public String getEnd_date() {
            return end_date;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getDescription() {
            return description;
        }

        public String getEve_type() {
            return eve_type;
        }

        public String getShare() {
            return share;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getOwnerFname() {
            return ownerFname;
        }

        public String getOwnerLname() {
            return ownerLname;
        }

        public String getOwnerUsername() {
            return ownerUsername;
        }

        public String getOwnerEmail() {
            return ownerEmail;
        }

        public String getOwnerProfile() {
            return ownerProfile;
        }
    }
}
