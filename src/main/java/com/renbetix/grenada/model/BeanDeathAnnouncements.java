/*
 * Holds the death-announcement answer: status, message and a list of notices. Each notice carries
 * the deceased's details, the funeral agent's contact data and the service schedule, all as text.
 * Notices are serializable, so one can be passed on by itself.
 */
package com.renbetix.grenada.model;

import java.io.Serializable;
import java.util.ArrayList;

/** Answer of death_announcements.php. */
public class BeanDeathAnnouncements {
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
        private String details;
        private String image;
        private String date_of_death;
        private String parish_from;
        /**
         * These four agent fields describe the funeral agent, not the deceased.
         */
        private String funeral_agent;
        private String agent_location;
        private String agent_phone;
        private String agent_website;
        private String special_info;
        /**
         * The service date and time arrive as separate strings and are neither combined nor parsed
         * here.
         */
        private String service_date;
        private String service_time;
        /**
         * The creation time of the notice, as text, kept apart from date_of_death.
         */
        private String created;

        public String getName() {
            return name;
        }

        public String getDetails() {
            return details;
        }

        public String getImage() {
            return image;
        }

        public String getDate_of_death() {
            return date_of_death;
        }

        public String getParish_from() {
            return parish_from;
        }

        public String getFuneral_agent() {
            return funeral_agent;
        }

        public String getAgent_location() {
            return agent_location;
        }

        public String getAgent_phone() {
            return agent_phone;
        }

        public String getAgent_website() {
            return agent_website;
        }

        public String getSpecial_info() {
            return special_info;
        }

        public String getService_date() {
            return service_date;
        }

        public String getService_time() {
            return service_time;
        }

        public String getCreated() {
            return created;
        }
    }
}
