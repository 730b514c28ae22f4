/*
 * Holds the news-links answer: status, message and a list of links. Each link is a title, a
 * picture and a link address, all text.
 */
package com.renbetix.grenada.model;

import java.util.ArrayList;

/** Answer of news_links.php. */
public class BeanNewsLinks {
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
     * Not serializable, unlike the entries of several other answers.
     */
    public static class Result {
        private String title;
        private String image;
        private String link;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getLink() {
            return link;
        }
    }
}
