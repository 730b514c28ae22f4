/*
 * Holds the decoded reply of the account requests: a status, a message and a list of user records
 * carrying flag, id, name, contact and social fields and image. There is no constructor and there
 * are no setters, so every value comes from code that writes the private fields directly.
 */
package com.renbetix.grenada.model;

import java.util.ArrayList;

/** Answer of login.php, edit_profile.php, change_pswd.php, register.php. */
public class BeanUser {
    /**
     * Any field the reply leaves out stays null, and callers get that null back unchanged from the
     * getter.
     */
    private String status;
    private String message;
    private ArrayList<Response> response;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Response> getResponse() {
        return response;
    }

    public static class Response {
        private String flag;
        private String id;
        private String username;
        private String email;
        private String mobile;
        private String skype;
        private String facebook;
        private String twitter;
        private String image;

        public String getFlag() {
            return flag;
        }

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getEmail() {
            return email;
        }

        public String getMobile() {
            return mobile;
        }

        public String getSkype() {
            return skype;
        }

        public String getFacebook() {
            return facebook;
        }

        public String getTwitter() {
            return twitter;
        }

        public String getImage() {
            return image;
        }
    }
}
