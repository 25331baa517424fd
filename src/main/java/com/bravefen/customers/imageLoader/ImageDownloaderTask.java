/*
 * Runs one image download as an AsyncTask. execute takes the URL, doInBackground fetches and
 * decodes it off the main thread, and onPostExecute puts the bitmap into the view if the view
 * still exists. As with any AsyncTask, each instance can be executed only once.
 */
package com.bravefen.customers.imageLoader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a picture and shows it in the ImageView given to the constructor. The download runs
 * in the background; the picture is set on the main thread. A failed download, a body that is
 * not a picture, or a view that is gone by then leaves the view as it was. The view is held
 * weakly so a pending download does not keep a closed screen alive.
 */
public class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {

	/**
	 * Milliseconds: 15 s to connect and 20 s of waiting on a read. Passing either limit throws,
	 * and downloadBitmap returns null.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 20000;

	private final WeakReference<ImageView> imageViewReference;

	public ImageDownloaderTask(ImageView imageView) {
		imageViewReference = new WeakReference<ImageView>(imageView);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Only the first URL is used. A missing or null one gives null, which onPostExecute skips.
		if (params == null || params.length == 0 || params[0] == null) {
			return null;
		}
		return downloadBitmap(params[0]);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A cancelled task or a null bitmap leaves the view as it was.
		if (isCancelled() || bitmap == null) {
			return;
		}
		ImageView imageView = imageViewReference.get();
		if (imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	private Bitmap downloadBitmap(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setRequestMethod("GET");
			// Any status other than 200, such as 204 or 404, returns null without reading the
			// body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w("ImageDownloader", "HTTP " + connection.getResponseCode() + " for " + url);
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				// decodeStream returns null when the bytes are not a recognised image, and
				// onPostExecute skips that result.
				return BitmapFactory.decodeStream(in);
			} finally {
				// The inner finally closes the stream before the outer finally disconnects.
				in.close();
			}
		} catch (Exception e) {
			// A malformed URL, a timeout and an I/O error all end here as one logged warning and a
			// null result.
			Log.w("ImageDownloader", "Error while retrieving " + url + ": " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
