/*
 * Holds the location answer as a tree: one result object lists countries, each country lists its
 * states, and each state lists its cities.
 */
package com.renbetix.grenada.model;

import java.util.ArrayList;

/** Answer of business_locations.php: countries, their states and their cities. */
public class BeanLocationFilter {
    private String status;
    private String message;
    /**
     * A single object, not a list; the list sits one level down in countries.
     */
    private Result result;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private ArrayList<Country> countries;

        public ArrayList<Country> getCountries() {
            return countries;
        }
    }

    public static class Country {
        private String country;
        private ArrayList<State> states;

        public String getCountry() {
            return country;
        }

        public ArrayList<State> getStates() {
            return states;
        }
    }

    public static class State {
        private String state;
        private ArrayList<City> cities;

        public String getState() {
            return state;
        }

        public ArrayList<City> getCities() {
            return cities;
        }
    }

    /**
     * A city also carries its country and state names, so it can stand alone outside the tree.
     */
    public static class City {
        private String country;
        private String state;
        private String city;

        /**
         * Declaring the three-argument constructor removes the implicit no-argument one, so this
         * empty one keeps a no-argument constructor available.
         */
        public City() {
        }

        /**
         * Lets a city be built in code from the names along its branch of the tree.
         */
        public City(String country, String state, String city) {
            this.country = country;
            this.state = state;
            this.city = city;
        }

        public String getCountry() {
            return country;
        }

        public String getState() {
            return state;
        }

        public String getCity() {
            return city;
        }
    }
}
