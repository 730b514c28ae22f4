package com.renbetix.grenada.radio;

public class MusicConstants {

    /** Id of the station last started by Music_service ("1" until then): the radio screen opens on it. */
    public static String RADIO_ID = "1";
}
