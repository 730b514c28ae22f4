/*
 * Holds the decoded reply of a request for useful links: a status, a message and a list of
 * entries, where each entry pairs a display name with its link.
 */
package com.renbetix.grenada.model;

import java.util.ArrayList;

/** Answer of useful_links.php; share is the link's URL. */
public class BeanUsefulLinks {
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
        private String share;

        public String getName() {
            return name;
        }

        public String getShare() {
            return share;
        }
    }
}
