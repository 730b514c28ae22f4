package com.renbetix.grenada.model;

/** Plain answer of the backend: status "1"/"0", message, and id/name of a created row. */
public class BeanSimple {
    private String status;
    private String message;
    private String id;
    private String name;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
