/*
 * Shared helpers for the app. The HTTP helpers attach the stored session token and turn a 403 into
 * IllegalAccessException. getGson maps Date to epoch milliseconds. The session-expiry and logout
 * flows clear preferences and return to LoginActivity. There are also bitmap scaling, EXIF
 * rotation, a background comparison of device time with server time, and several alert dialogs.
 * The request factory and Gson are built on first use and then shared by all callers. CheckDate
 * shows how the parts pair up: it calls getDataAsString and hands an IllegalAccessException to
 * handleIllegalAccess.
 */
package com.selsano.apps.danone_ssv_apps.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertDialog;

import com.selsano.apps.danone_ssv_apps.DanoneSSVApp;
import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.activity.auth.LoginActivity;
import com.selsano.apps.danone_ssv_apps.dto.RedirectSuccessDTO;
import com.selsano.apps.danone_ssv_apps.dto.ServerDateDTO;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.MultipartContent;
import com.google.api.client.http.UrlEncodedContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.IOUtils;

public class Util {

	private static final String TAG = Util.class.getSimpleName();

	private static HttpRequestFactory requestFactory;
	private static Gson gson;

	/**
	 * Header name under which each request helper sends the session token taken from the
	 * application object.
	 */
	public static final String DANONE_KPI_SESSION = "pantauSession";

	/**
	 * Created on the first call and reused by all four request helpers after that.
	 */
	private static HttpRequestFactory getHttpRequestFactory() {
		if (requestFactory == null) {
			requestFactory = new NetHttpTransport().createRequestFactory();
		}
		return requestFactory;
	}

	/**
	 * Sends a GET with the session header and returns the body as a string. A 403, whether seen on
	 * the response or carried by HttpResponseException, becomes IllegalAccessException. Any other
	 * HttpResponseException or exception is swallowed and response stays null. The method then
	 * returns an empty string, so callers cannot tell a failure from an empty body.
	 */
	public static String getDataAsString(String url, Activity activity) throws IOException, IllegalAccessException {
		GenericUrl genericUrl = new GenericUrl(url);
		HttpRequest request = getHttpRequestFactory().buildGetRequest(genericUrl);
		String token = DanoneSSVApp.getApplication(activity).getSession();
		request.getHeaders().set(DANONE_KPI_SESSION, token);

		HttpResponse response = null;
		try {
			response = request.execute();
			if (response.getStatusCode() == 403) {
				throw new IllegalAccessException(response.getStatusMessage());
			}
		} catch (HttpResponseException e) {
			if (e.getStatusCode() == 403) {
				throw new IllegalAccessException(e.getStatusMessage());
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		if (response != null) {
			return response.parseAsString();
		}
		return "";
	}

	/**
	 * Posts jsonData as an application/json body with the session header. There is no catch-all
	 * here, so an IOException from execute propagates, while a non-403 HttpResponseException
	 * yields an empty string. The body is read fully as bytes and decoded with the platform
	 * default charset, and the response is disconnected before returning.
	 */
	public static String postJsonData(String url, String jsonData, Activity activity) throws IOException, IllegalAccessException {
		GenericUrl genericUrl = new GenericUrl(url);
		HttpRequest request = getHttpRequestFactory().buildPostRequest(genericUrl, ByteArrayContent.fromString("application/json", jsonData));
		request.getHeaders().setContentType("application/json");
		String token = DanoneSSVApp.getApplication(activity).getSession();
		request.getHeaders().set(DANONE_KPI_SESSION, token);

		HttpResponse response = null;
		try {
			response = request.execute();
			if (response.getStatusCode() == 403) {
				throw new IllegalAccessException(response.getStatusMessage());
			}
		} catch (HttpResponseException e) {
			if (e.getStatusCode() == 403) {
				throw new IllegalAccessException(e.getStatusMessage());
			}
		}
		if (response != null && response.getContent() != null) {
			String result =  new String(IOUtils.toByteArray(response.getContent()));
			response.disconnect();
			return result;
		}
		return "";
	}

	/**
	 * Same flow as postJsonData, but the body and its content type come from the given
	 * UrlEncodedContent.
	 */
	public static String postForm(String url, UrlEncodedContent content, Activity activity) throws IOException, IllegalAccessException {
		GenericUrl genericUrl = new GenericUrl(url);
		HttpRequest request = getHttpRequestFactory().buildPostRequest(genericUrl, content);
		String token = DanoneSSVApp.getApplication(activity).getSession();
		request.getHeaders().set(DANONE_KPI_SESSION, token);

		HttpResponse response = null;
		try {
			response = request.execute();
			if (response.getStatusCode() == 403) {
				throw new IllegalAccessException(response.getStatusMessage());
			}
		} catch (HttpResponseException e) {
			if (e.getStatusCode() == 403) {
				throw new IllegalAccessException(e.getStatusMessage());
			}
		}
		if (response != null && response.getContent() != null) {
			String result =  new String(IOUtils.toByteArray(response.getContent()));
			response.disconnect();
			return result;
		}
		return "";
	}

	/**
	 * Posts multipart content with the session header. Error handling matches getDataAsString, so
	 * any failure other than a 403 returns an empty string.
	 */
	public static String postMultipartBody(String url, MultipartContent content, Activity activity) throws IOException, IllegalAccessException {
		GenericUrl genericUrl = new GenericUrl(url);
		HttpRequest request = getHttpRequestFactory().buildPostRequest(genericUrl, content);

		String token = DanoneSSVApp.getApplication(activity).getSession();
		request.getHeaders().set(DANONE_KPI_SESSION, token);

		HttpResponse response = null;
		try {
			response = request.execute();
			if (response.getStatusCode() == 403) {
				throw new IllegalAccessException(response.getStatusMessage());
			}
		} catch (HttpResponseException e) {
			if (e.getStatusCode() == 403) {
				throw new IllegalAccessException(e.getStatusMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (response != null && response.getContent() != null) {
			return new String(IOUtils.toByteArray(response.getContent()));
		}
		return "";
	}

	/**
	 * Dates are written as their epoch milliseconds and read back from a JSON number. For example,
	 * a Date 1500 ms after the epoch becomes 1500, and 1500 becomes that Date again.
	 */
	public static Gson getGson() {
		if (gson == null) {
			//definisi JsonSerializer
			JsonSerializer<Date> ser = (src, typeOfSrc, context) ->
					src == null ? null : new JsonPrimitive(src.getTime());

			//definisi JsonDeserializer
			JsonDeserializer<Date> deser = (json, typeOfT, context) ->
					json == null ? null : new Date(json.getAsLong());

			//create
			gson = new GsonBuilder().registerTypeAdapter(Date.class, ser)
					.registerTypeAdapter(Date.class, deser).create();
		}

		return gson;
	}

	/**
	 * Can be called from a background thread such as CheckDate.doInBackground, because the dialog
	 * work is posted to the activity's UI thread.
	 */
	public static void handleIllegalAccess(Activity activity) {
		Log.i(TAG, "Access forbidden, possibly invalid session");
		activity.runOnUiThread(() -> {
			notifySessionErrorAndRelogin(activity);
		});
	}

	/**
	 * Clears the session before showing the dialog, so the user is logged out even if showing
	 * fails and the exception is only printed. Pressing OK opens the login screen.
	 */
	private static void notifySessionErrorAndRelogin(Activity activity) {
		resetUserData(activity);
		try {
			new AlertDialog.Builder(activity)
					.setTitle("Session anda sudah berakhir")
					.setMessage("Anda telah ter-logout. Silahkan login kembali")
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setNeutralButton("OK", (dialog, which) -> {
						goToLoginPage(activity);
					}).show();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public static void goToLoginPage(Activity activity) {
		Log.d(TAG, "goToLoginPage()");
		try {
			// finishAffinity closes this activity and those below it in the same task before
			// LoginActivity starts. NO_HISTORY keeps the login screen off the back stack once the
			// user leaves it, and EXCLUDE_FROM_RECENTS asks that it not be listed in recent apps.
			activity.finishAffinity();
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "goToLoginPage: "+e.getMessage());
		}
	}

	public static void resetUserData(Activity activity) {
		DanoneSSVApp app = DanoneSSVApp.getApplication(activity);
		app.clearSessionPreferences();
	}

	public static Bitmap scaleImageFileToBitmap(String file, int targetWidth, int targetHeight) {
		Log.d(TAG, "scaleImageFileToBitmap()");
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only reads the image size without allocating pixels; that size is needed
		// to pick the sample size.
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(file, options);

		int actualWidth = options.outWidth;
		int actualHeight = options.outHeight;

		// Integer ratio of actual to target size on the tighter side. For example, 4000x3000 with
		// target 800x600 gives min(5, 5) = 5. An image smaller than the target gives 0, which the
		// decoder treats like 1.
		int inSampleSize = Math.min(actualWidth / targetWidth, actualHeight / targetHeight);

		//*** setting inJustDecodeBounds to false
		options.inJustDecodeBounds = false;
		// inSampleSize divides each dimension, so the second decode allocates far fewer pixels
		// than the full image would.
		options.inSampleSize = inSampleSize;
		options.inPurgeable = true;

		//*** retry decoding file
		bitmap = BitmapFactory.decodeFile(file, options);
		return bitmap;
	}

	/**
	 * An instance method, unlike the rest of the class. It decodes the file twice through separate
	 * streams: first for its bounds, then at a power-of-two sample size chosen so neither side
	 * drops below 70 pixels. It returns null on IOException.
	 */
	public Bitmap decodeFile(File f){
		try {
			//*** decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream boundsIn = new FileInputStream(f);
			BitmapFactory.decodeStream(boundsIn,null,o);
			boundsIn.close();

			//*** the new size we want to scale to
			final int REQUIRED_SIZE=70;

			//*** find the correct scale value. it should be the power of 2.
			int scale=1;
			// Doubles scale while halving once more would still leave both sides at least 70. For
			// 1000x800, the loop passes at 500x400, 250x200 and 125x100, then stops at 62 < 70
			// with scale 8, decoding about 125x100.
			while (o.outWidth / scale / 2 >= REQUIRED_SIZE &&
					o.outHeight / scale / 2 >= REQUIRED_SIZE) {
				scale*=2;
			}

			//*** decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize=scale;
			FileInputStream in = new FileInputStream(f);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, o2);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Rotates the bitmap to match the EXIF orientation stored in the file, so both must be the
	 * same photo. If the EXIF data cannot be read, the input bitmap is returned unchanged.
	 */
	public static Bitmap getDefaultOrientation(Bitmap bitmap, File image){

		try {
			ExifInterface ei = new ExifInterface(image.getAbsolutePath());
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,  ExifInterface.ORIENTATION_UNDEFINED);

			int angle = 0;

			// Only the three rotation tags produce an angle. Normal, undefined and mirrored
			// orientations all leave it at 0.
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					angle = 90;
					break;

				case ExifInterface.ORIENTATION_ROTATE_180:
					angle = 180;
					break;

				case ExifInterface.ORIENTATION_ROTATE_270:
					angle = 270;
					break;

				case ExifInterface.ORIENTATION_NORMAL:
					angle = 0;
					break;
			}

			Matrix matrix = new Matrix();
			if (angle != 0) {
				matrix.postRotate(angle);
			}
			// The result always goes through createBitmap. For 90 or 270 the output's width and
			// height are swapped relative to the input.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

			return bitmap;

		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Fetches the server time in the background and, on the main thread, shows warningTime when
	 * the device clock is too far off. activity is used for the request and for logout, and
	 * context for theming the dialog.
	 */
	public static class CheckDate extends AsyncTask<Void, Void, ServerDateDTO> {
		RestUtil restUtil;
		Activity activity;
		Context context;

		public CheckDate(Activity activity, Context context) {
			this.activity = activity;
			this.context = context;
			restUtil = new RestUtil(this.activity);
		}

		@Override
		protected ServerDateDTO doInBackground(Void... voids) {
			Log.d(TAG, "doInBackground: Check Time Server");
			try {
				// On a 403 the session-expiry flow runs and null is returned. On IOException null
				// is returned too, so onPostExecute does nothing in both cases.
				String response = getDataAsString(restUtil.getTimeServer(), activity);
				return Util.getGson().fromJson(response, ServerDateDTO.class);
			} catch (IllegalAccessException e) {
				handleIllegalAccess(activity);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ServerDateDTO serverDateDTO) {
			if (serverDateDTO != null) {
				Long cureentTime = System.currentTimeMillis();
				Log.d(TAG, "onPostExecute: cureentTime " + cureentTime.toString());
				Log.d(TAG, "onPostExecute: serverTime " + serverDateDTO.getMilisDate());

				Long differences = 0L;
				// Takes the absolute difference, so a device clock running ahead and one running
				// behind are treated alike.
				if (cureentTime > serverDateDTO.getMilisDate()) {
					differences = cureentTime - serverDateDTO.getMilisDate();
				} else {
					differences = serverDateDTO.getMilisDate() - cureentTime;
				}

				// diffSeconds is the whole difference in seconds, while the minute and hour values
				// are remainders within their unit.
				long diffSeconds = differences / 1000;
				long diffMinutes = differences / (60 * 1000) % 60;
				long diffHours = differences / (60 * 60 * 1000) % 24;
				long diffDays = differences / (24 * 60 * 60 * 1000);

				Log.d(TAG, "onPostExecute: Diff Second " + diffSeconds);

				// Warns once the gap exceeds ten minutes. For example, 700000 ms gives diffSeconds
				// 700 and warns. 300000 ms gives 300 seconds, 5 minutes, 0 hours and 0 days, and
				// does not warn.
				if (diffSeconds > 600 || diffMinutes > 10 || diffHours > 1 || diffDays > 0) {
					warningTime(activity, context);
				}
			}
		}
	}

	public static void warningTime(Activity activity, Context context) {
		// Back and outside taps cannot dismiss this dialog, so the only way out is OK, which logs
		// the user out.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogTheme));
		builder.setMessage("Waktu pada perangkat anda tidak sesuai. Silahkan sesuaikan waktu pada perangkat");
		builder.setPositiveButton("OK", (dialog, id) -> {
			logout(activity);
		});

		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public static void logout(Activity activity) {
		// Session preferences are cleared first, so no stored session remains when the login
		// screen opens.
		resetUserData(activity);
		goToLoginPage(activity);
	}

	/**
	 * OK sends the user to the home screen. FLAG_ACTIVITY_NEW_TASK lets the intent start from a
	 * context that may not be an activity, and since the dialog cannot be cancelled, OK is the
	 * only way to close it.
	 */
	public static void showDialog(Context context){
		new AlertDialog.Builder(context)
				.setTitle(R.string.warning)
				.setMessage(R.string.warning_fake_gps_content)
				.setPositiveButton(android.R.string.yes, (dialog, which) -> {
					Intent startMain = new Intent(Intent.ACTION_MAIN);
					startMain.addCategory(Intent.CATEGORY_HOME);
					startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(startMain);
				})
				.setIcon(R.drawable.ic_alert)
				.setCancelable(false)
				.show();
	}

	/**
	 * A non-cancelable warning whose only button closes it.
	 */
	public static void showDialogWarning(Context context, String title, String message){
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.yes, (dialog, which) -> { dialog.dismiss(); })
				.setIcon(R.drawable.ic_alert)
				.setCancelable(false)
				.show();
	}

	/**
	 * Everything shown comes from the DTO. OK opens the target class and finishes the source
	 * activity, so back does not return to it.
	 */
	public static void successDialogRedirect(RedirectSuccessDTO redirectSuccessDTO){
		new AlertDialog.Builder(redirectSuccessDTO.getContext())
				.setTitle(redirectSuccessDTO.getTitle())
				.setMessage(redirectSuccessDTO.getMessage())
				.setPositiveButton(android.R.string.yes, (dialog, which) -> {
					Intent homeActivity = new Intent(redirectSuccessDTO.getActivity(), redirectSuccessDTO.getaClass());
					redirectSuccessDTO.getContext().startActivity(homeActivity);
					redirectSuccessDTO.getActivity().finish();
				})
				.setIcon(R.drawable.ic_tick)
				.setCancelable(false)
				.show();
	}

	/**
	 * CLEAR_TOP removes the activities above an existing instance of aClass in its task, and
	 * NEW_TASK lets a non-activity context start it.
	 */
	public static void showDialogWarningRedirect(Context context, String title, String message, Class<?> aClass){
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.yes, (dialog, which) -> {
					Intent homeIntent = new Intent(context, aClass);
					homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(homeIntent);
				})
				.setIcon(R.drawable.ic_alert)
				.setCancelable(false)
				.show();
	}

	/**
	 * The prefix is nik, an underscore, the current local time as yyyyMMdd_HHmmss and another
	 * underscore. createTempFile adds a unique part before .jpg, so calls within the same second
	 * still get distinct files, all in the app's external Pictures directory.
	 */
	public static File createImageFile(Context context, String nik) throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = nik + "_" +timeStamp + "_";
		File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(
				imageFileName,  /* prefix */
				".jpg",         /* suffix */
				storageDir      /* directory */
		);

		image.getAbsolutePath();
		return image;
	}
}
