/*
 * Downloads a level's zip archive on a background task, checks its MD5 against the level's,
 * unpacks its files into the app's external storage, imports any bundled SQLite database and
 * reports the outcome. A start intent carries the level id and an optional ResultReceiver, and a
 * task starts only when the level is neither downloaded nor already downloading. The task flags
 * the level as downloading, publishes progress to it, and on completion saves it, clears the flag,
 * refreshes the game data and sends 1 for success or 0 for failure. Binding returns a binder that
 * exposes the service itself.
 */
package com.beltazo.base.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.widget.Toast;

import com.beltazo.base.controllers.ApplicationController;
import com.beltazo.base.exceptions.ExceptionCheckSumError;
import com.beltazo.base.game.Level;
import com.beltazo.tvshow.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadLevelService extends Service {

	protected ApplicationController app;
	private ResultReceiver resultReceiver;

	public static final String BASE_URL = "http://www.levels-host.example/services/";
	protected static final String ACTION_DOWNLOAD_LEVEL = "downloadLevel/";
	protected static final String RESULT_SUCCESS = "OK";
	protected static final String RESULT_FAIL = "NOK";

	public class DownloadLevelServiceBinder extends Binder {
		private DownloadLevelService service;

		public DownloadLevelServiceBinder(DownloadLevelService service) {
			super();
			this.service = service;
		}

		public DownloadLevelService getService() {
			return service;
		}
	}

	private final IBinder binder = new DownloadLevelServiceBinder(this);

	@Override
	public void onCreate() {
		super.onCreate();
		app = (ApplicationController) getApplication();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// Stored on the service before the Download is built, because the task's field
				// initializer copies it at construction.
				resultReceiver = extras.getParcelable("resultReceiver");

				int levelId = extras.getInt("levelId");

				Level level = app.game.levelFromId(levelId);
				if (level.downloaded == false && level.stateIsDownloading == false) {
					try {
						Download download = new Download(this, level);
						// From Honeycomb on, plain execute runs tasks one after another, so the
						// thread pool lets several levels download at once.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							download.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							download.execute();
						}
					} catch (Exception e) {
						// Reached when external storage is unavailable; the constructor's message
						// is shown and no task runs.
						Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
					}

				}

			}

		}
		// The service is not restarted with a null intent if it is killed.
		return Service.START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class Download extends AsyncTask<Void, Float, String> {

		String strUrl;
		String strLocalFile;
		Context context;
		Level level;
		// chaque téléchargement garde le receveur de la demande qui l'a lancé
		ResultReceiver resultReceiver = DownloadLevelService.this.resultReceiver;

		public Download(Context context, Level level) throws Exception {
			this.context = context;
			this.level = level;
			this.strUrl = BASE_URL + ACTION_DOWNLOAD_LEVEL + level.id;
			File appExternalMemory = context.getExternalFilesDir(null);
			if (appExternalMemory == null) {
				// Failing here, before onPreExecute, leaves the level's downloading flag
				// untouched.
				throw new Exception(getString(R.string.cannotAccessExtMemory));
			} else {
				this.strLocalFile = appExternalMemory.toString() + "/level_" + level.id + ".zip";
			}
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the background work, so a second start request for
			// this level is ignored from now on.
			level.stateIsDownloading = true;
			app.game.notifyDataChanged();
		}

		@Override
		protected void onProgressUpdate(Float... values) {
			super.onProgressUpdate(values);
			level.stateDownloadProgress = values[0];
			app.game.notifyDataChanged();
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				URL url = new URL(this.strUrl);
				long lastRefresh = 0;
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setDoOutput(false);
				connection.connect();

				File outputFile = new File(this.strLocalFile);
				FileOutputStream fos = new FileOutputStream(outputFile);

				InputStream is = null;
				try {
					is = connection.getInputStream();

					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = is.read(buffer)) != -1) {
						// Progress is a 0 to 1 fraction of bytes already on disk, published
						// roughly every 20000 bytes and only when the server gives a length; for
						// example, at 40960 of 100000 bytes it publishes about 0.41.
						if (connection.getContentLength() > 0 && (outputFile.length() - lastRefresh) > 20000) {
							lastRefresh = outputFile.length();
							publishProgress((float) outputFile.length() / connection.getContentLength());
						}
						fos.write(buffer, 0, len);
					}
				} finally {
					fos.close();
					if (is != null) is.close();
					connection.disconnect();
				}
				// The archive is deleted after installing and after a checksum failure; a checksum
				// failure yields NOK.
				try {
					installLevel(outputFile);
				} catch (ExceptionCheckSumError e) {
					outputFile.delete();
					return RESULT_FAIL;
				}
				outputFile.delete();
				return RESULT_SUCCESS;
			} catch (IOException | RuntimeException e) {
				return RESULT_FAIL;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			Bundle data = new Bundle();
			// doInBackground only returns one of these two constants, so the identity test
			// matches.
			if (result == RESULT_SUCCESS) {
				level.downloaded = true;
				app.db.levels.save(level);
			}
			level.stateIsDownloading = false;
			app.game.notifyDataChanged();
			if (resultReceiver != null) {
				// The receiver gets 1 on success and 0 otherwise, with an empty bundle.
				resultReceiver.send(result != RESULT_SUCCESS ? 0 : 1, data);
			}

		}

		private void installLevel(File filePath) throws ExceptionCheckSumError, IOException {
			try {
				// l'archive doit correspondre au md5 donné par le serveur
				if (!md5(filePath).equalsIgnoreCase(level.md5)) {
					throw new ExceptionCheckSumError(filePath.getName());
				}
				InputStream is = new FileInputStream(filePath);
				ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
				ZipEntry ze;
				while ((ze = zis.getNextEntry()) != null) {
					File outputFile;
					// Photos are flattened into the pictures folder by file name alone; for
					// example, photos/media_12.jpg becomes media_12.jpg.
					if (ze.getName().endsWith(".jpg")) {
						File tempFile = new File(ze.getName());
						outputFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), tempFile.getName());
					} else {
						File baseDir = context.getExternalFilesDir(null);
						outputFile = new File(baseDir, ze.getName());
						// on ignore les entrées qui sortent du dossier de l'application
						if (baseDir != null && !outputFile.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
							continue;
						}
					}
					OutputStream output = new FileOutputStream(outputFile);
					final byte[] data = new byte[1024];
					int count;

					while ((count = zis.read(data)) != -1) {
						output.write(data, 0, count);
					}

					output.flush();
					output.close();

					// on a une bdd ... on importe les données
					if (ze.getName().endsWith(".sqlite")) {
						app.db.importLocalBD(outputFile.getAbsolutePath());
						outputFile.delete();
					}
				}
				zis.close();
			} catch (FileNotFoundException fnfe) {
				throw fnfe;
			} catch (IOException e) {
				throw e;
			}
			// Runs only after every entry has been extracted without error.
			app.game.updateLevel(level.id);

		}

		private String md5(File filePath) throws IOException {
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");
				InputStream is = new DigestInputStream(new FileInputStream(filePath), digest);
				final byte[] data = new byte[1024];
				while (is.read(data) != -1) {
				}
				is.close();
				// BigInteger drops leading zero bytes, so the format pads the hex string back to
				// 32 digits.
				return String.format("%032x", new BigInteger(1, digest.digest()));
			} catch (NoSuchAlgorithmException e) {
				throw new IOException(e);
			}
		}
	}

}
