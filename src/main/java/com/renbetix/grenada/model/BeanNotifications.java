/*
 * Holds the notifications answer: status, message and a list of notifications.
 */
package com.renbetix.grenada.model;

import java.util.ArrayList;

/** Answer of notifications.php. */
public class BeanNotifications {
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
        private String name;
        /**
         * The notification's own message, separate from the answer-level message of the outer
         * class.
         */
        private String message;
        private String image;

        public String getName() {
            return name;
        }

        public String getMessage() {
            return message;
        }

        public String getImage() {
            return image;
        }
    }
}
