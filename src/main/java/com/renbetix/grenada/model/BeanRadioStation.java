/*
 * Holds the radio-station answer: status, message and a list of stations.
 */
package com.renbetix.grenada.model;

import java.io.Serializable;
import java.util.ArrayList;

/** Answer of radiostations.php. */
public class BeanRadioStation {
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
     * Serializable, so one station can be passed on by itself.
     */
    public static class Result implements Serializable {
        private String id;
        private String name;
        private String city;
        /**
         * The stream address is kept as text and is not checked here.
         */
        private String stream_url;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCity() {
            return city;
        }

        public String getStream_url() {
            return stream_url;
        }
    }
}
