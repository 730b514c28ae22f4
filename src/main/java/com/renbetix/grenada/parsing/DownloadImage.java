/*
 * Saves a picture from a URL into the shared Pictures folder on a background thread, then shows a
 * toast on the main thread. doInBackground returns the written file or null, and onPostExecute
 * chooses the toast from that value alone.
 */
package com.renbetix.grenada.parsing;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads an image and saves it in the device's pictures folder. */
public class DownloadImage extends AsyncTask<Void, Void, File> {

    private Context context;
    private String url;

    public DownloadImage(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    protected File doInBackground(Void... params) {
        try {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            // The file is named after the URL's last path segment, so ".../upload/blue.png" gives
            // blue.png. A URL that ends in a slash gives an empty name, so a timestamped .jpg name
            // is used instead.
            String name = url.substring(url.lastIndexOf('/') + 1);
            if (name.equals(""))
                name = "image_" + System.currentTimeMillis() + ".jpg";
            File file = new File(dir, name);

            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1)
                out.write(buffer, 0, count);
            out.close();
            in.close();
            connection.disconnect();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file != null)
            Toast.makeText(context, "Image saved to " + file.getParentFile().getName(), Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(context, "Can't save the image. Please try again later.", Toast.LENGTH_SHORT).show();
    }
}
