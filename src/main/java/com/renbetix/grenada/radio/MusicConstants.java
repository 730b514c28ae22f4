package com.renbetix.grenada.radio;

public class MusicConstants {

    /** Id of the station the radio screen opens on (the first station by default). */
    public static String RADIO_ID = "1";
}
