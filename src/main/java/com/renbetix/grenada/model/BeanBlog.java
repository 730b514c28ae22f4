/*
 * Holds a parsed blog answer as a status, a message and a list of posts. Posts are serializable
 * while the outer answer is not, so a single post can be passed on by itself.
 */
package com.renbetix.grenada.model;

import java.io.Serializable;
import java.util.ArrayList;

/** Answer of blog.php. */
public class BeanBlog {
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
        private String description;
        private String image;
        /**
         * Keywords arrive as one string, not as a list.
         */
        private String keywords;
        /**
         * The creation time is kept as text and is not parsed here.
         */
        private String created;

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getImage() {
            return image;
        }

        public String getKeywords() {
            return keywords;
        }

        public String getCreated() {
            return created;
        }
    }
}
