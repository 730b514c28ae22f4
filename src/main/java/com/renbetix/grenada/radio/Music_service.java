/*
 * Runs radio playback as a started service that is never bound and holds at most one MediaPlayer.
 * Every path that ends playback goes through releasePlayer, then sends a stop status and stops the
 * service. Playback moves from connecting to playing, and the playing status is sent only from the
 * prepare callback. A failure in setDataSource or the player's error callback ends in the same
 * stop path.
 */
package com.renbetix.grenada.radio;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renbetix.grenada.model.BeanRadioStation;

/**
 * Plays a radio station's stream. ACTION_START (extra "radio_details") connects to the station's
 * stream URL and plays it once prepared; ACTION_STOP stops and releases the player. Each change is
 * sent to FragmentRadio as a local broadcast "sendMessage" with the status in the "command" extra.
 */
public class Music_service extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    /**
     * The action strings must match the ones the starting code puts on its intents, and the status
     * strings must match what the "sendMessage" receiver compares against.
     */
    public static final String ACTION_START = "com.fmvida.action.ACTION_START";
    public static final String ACTION_STOP = "com.fmvida.action.ACTION_STOP";
    public static final String STATUS_CONNECTING = "com.fmvida.action.STATUS_CONNECTING";
    public static final String STATUS_PLAYING = "com.fmvida.action.STATUS_PLAYING";
    public static final String STATUS_STOP = "com.fmvida.action.STATUS_STOP";

    private MediaPlayer mediaPlayer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the intent is null or its action is unknown, neither branch runs, and the service is
        // left as it was.
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_START.equals(action)) {
            play((BeanRadioStation.Result) intent.getSerializableExtra("radio_details"));
        } else if (ACTION_STOP.equals(action)) {
            releasePlayer();
            sendStatus(STATUS_STOP);
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private void play(BeanRadioStation.Result radio) {
        // A new station replaces the one playing.
        releasePlayer();
        if (radio == null || radio.getStream_url() == null || radio.getStream_url().equals("")) {
            sendStatus(STATUS_STOP);
            stopSelf();
            return;
        }
        // The station id is recorded before connecting, so it changes even if the stream fails
        // later.
        MusicConstants.RADIO_ID = radio.getId();
        sendStatus(STATUS_CONNECTING);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(radio.getStream_url());
            // prepareAsync returns at once, and onPrepared or onError follows as a callback, so
            // the service does not wait while the stream connects.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A stream that cannot be opened ends the playback.
            e.printStackTrace();
            releasePlayer();
            sendStatus(STATUS_STOP);
            stopSelf();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        sendStatus(STATUS_PLAYING);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        releasePlayer();
        sendStatus(STATUS_STOP);
        stopSelf();
        // Returning true marks the error as handled, so the player does not go on to report
        // completion.
        return true;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            // isPlaying can throw IllegalStateException in some player states, and catching it
            // here lets release still run.
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void sendStatus(String status) {
        Intent intent = new Intent("sendMessage");
        intent.putExtra("command", status);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }
}
