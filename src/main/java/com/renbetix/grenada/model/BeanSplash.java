/*
 * Holds the start-up answer. Unlike the other answers it has no status or message, only a
 * promotional offer, a device status and a list of entries.
 */
package com.renbetix.grenada.model;

import java.util.ArrayList;

/** Answer of index.php (device registration and promotional offer). */
public class BeanSplash {
    private String promotional_offer;
    private String device_status;
    private ArrayList<Result> result;

    public String getPromotional_offer() {
        return promotional_offer;
    }

    public String getDevice_status() {
        return device_status;
    }

    public ArrayList<Result> getResult() {
        return result;
    }

    /**
     * One entry with an id, a title and a message, all text.
     */
    public static class Result {
        private String id;
        private String title;
        private String message;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }
    }
}
