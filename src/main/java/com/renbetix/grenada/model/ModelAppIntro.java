package com.renbetix.grenada.model;

/** One intro slide: picture, title, text; flag marks the slide with the "GET STARTED" button. */
public class ModelAppIntro {
    private int image;
    private String title;
    private String description;
    private boolean flag;

    public ModelAppIntro(int image, String title, String description, boolean flag) {
        this.image = image;
        this.title = title;
        this.description = description;
        this.flag = flag;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isFlag() {
        return flag;
    }
}
