/*
 * Records a morning briefing: the number of presellers, a start time, notes, up to three camera
 * photos and the device location, and posts them to the server as one multipart request. Photos go
 * through the camera intent into onActivityResult, which shrinks each one and adds its content URI
 * and file path at the same index of uriList and picFileList. The gallery adapter, rotate and
 * delete all depend on that index alignment. Location comes from one fused-location result per
 * request, reverse-geocoded into labels, or from a manually typed address. Submit validates the
 * inputs, asks for confirmation, builds the DTO and resized copies in prepareSubmit, and
 * SubmitTask uploads them.
 */
package com.selsano.apps.danone_ssv_apps.activity.gesitdepo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.selsano.apps.danone_ssv_apps.DanoneSSVApp;
import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.dto.CommandResponse;
import com.selsano.apps.danone_ssv_apps.dto.MorningBriefingDTO;
import com.selsano.apps.danone_ssv_apps.dto.RedirectSuccessDTO;
import com.selsano.apps.danone_ssv_apps.util.CheckGpsEnable;
import com.selsano.apps.danone_ssv_apps.util.GeocodeTask;
import com.selsano.apps.danone_ssv_apps.util.GpsCheckUtil;
import com.selsano.apps.danone_ssv_apps.util.RestUtil;
import com.selsano.apps.danone_ssv_apps.util.ReverseGeocodeTask;
import com.selsano.apps.danone_ssv_apps.util.Util;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpMediaType;
import com.google.api.client.http.MultipartContent;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MorningBriefingActivity extends AppCompatActivity {
    /**
     * Request code passed to startActivityForResult for the camera; onActivityResult only acts on
     * this code.
     */
    private static final int TAKE_PICTURE = 0;
    private static final String TAG = MorningBriefingActivity.class.getSimpleName();
    /**
     * Content URIs of kept photos, index-aligned with picFileList; the gallery draws from this
     * list, and a path is found by taking a URI's index here.
     */
    private List<String> uriList = new ArrayList<>();
    /**
     * URI handed to the camera as its output for the latest shot, read back in onActivityResult.
     */
    private Uri cameraOutputUri;
    private Gallery gallery;
    private ImageView imageCapture;

    /**
     * File created for the latest camera shot; onActivityResult measures, rescales and rewrites
     * it.
     */
    private File pictureFile;
    /**
     * URI of the gallery item last tapped; the rotate and delete buttons act on this photo.
     */
    private Uri uriRotate;
    private LinearLayout imageAction;
    private LinearLayout image;

    private Context context;
    private EditText edJumlahPss;
    private EditText edJamMulai;
    private EditText edNotes;
    protected TextView addressView;
    private Button setLocBtn;
    protected TextView txt_latitude;
    protected TextView txt_longitude;
    /**
     * Today's date with the picked hour and minute and zero seconds; it stays null until a time is
     * picked, which blocks submitting.
     */
    private Date startTime;
    private RestUtil restUtil;
    private MorningBriefingDTO morningBriefingDTO;
    private Button submitButton;
    /**
     * File paths of kept photos, at the same index as their URI in uriList.
     */
    private ArrayList<String> picFileList = new ArrayList<>();
    private int startMinute;
    private int startHour;

    /**
     * Calendar taken once in onCreate; it only seeds the picker's initial hour and minute.
     */
    private Calendar mcurrentTime;

    /**
     * Set by a GPS fix or a manual geocode; submitting is refused while it is null.
     */
    private Location currentLocation;

    /**
     * First address line from geocoding; it stays null if no address was found, and is sent as-is.
     */
    private String currentAddress;
    private FusedLocationProviderClient locationClient;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    /**
     * Set at the end of onCreate so that every onResume starts a location request.
     */
    private boolean requestingLocationUpdates;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morning_briefing);

        Toolbar toolbar = findViewById(R.id.app_bar);
        TextView titleToolbar = findViewById(R.id.app_title);
        setSupportActionBar(toolbar);
        titleToolbar.setText(R.string.morning_briefing);

        edJumlahPss = findViewById(R.id.ed_jumlah_pss);
        edJamMulai = findViewById(R.id.ed_jam_mulai);
        edNotes = findViewById(R.id.ed_notes);

        mcurrentTime = Calendar.getInstance();
        // The picker opens at the time onCreate ran, not the time of the click.
        edJamMulai.setOnClickListener(v -> {
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);
            TimePickerDialog mTimePicker = new TimePickerDialog(this, (timePicker, selectedHour, selectedMinute) -> {
                startHour = selectedHour;
                startMinute = selectedMinute;
                // Both parts are padded to two digits, e.g. hour 7 and minute 5 give "07:05".
                edJamMulai.setText(String.format("%02d", selectedHour) + ":" + String.format("%02d", selectedMinute));
                // Built from new Date(), so the date is today and the milliseconds of the moment
                // of picking remain.
                startTime = new Date();
                startTime.setHours(startHour);
                startTime.setMinutes(startMinute);
                startTime.setSeconds(0);
            }, hour, minute, true);//Yes 24 hour time
            mTimePicker.setTitle("Select Time");
            mTimePicker.show();
        });

        this.context = MorningBriefingActivity.this;

        image = findViewById(R.id.image);
        image.setVisibility(View.GONE);

        gallery = findViewById(R.id.gallery);
        // The adapter reads uriList directly, so setting a fresh adapter is how the gallery is
        // redrawn.
        gallery.setAdapter(new ImageAdapterView(this));



        imageCapture = findViewById(R.id.capturedImage);
        imageAction = findViewById(R.id.view_image);
        // The large preview with the rotate and delete buttons stays hidden until a gallery item
        // is tapped.
        imageAction.setVisibility(View.GONE);
        restUtil = new RestUtil(this);

        if (picFileList.size() != 0) {
            Log.d("PictureFileStr : ", picFileList.toString());
            image.setVisibility(View.VISIBLE);
            try {
                for (String str_image_path : picFileList) {
                    displayPhoto(str_image_path);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Image view action
        gallery.setOnItemClickListener((parent, v, position, id) -> {

            imageAction.setVisibility(View.VISIBLE);
            // Remembers the tapped photo for rotate and delete, then shows it in the preview.
            uriRotate = Uri.parse(uriList.get(position));
            Picasso.get().load(uriRotate).into(imageCapture);

        });

        findViewById(R.id.btn_camera).setOnClickListener(v -> {
            Log.d(TAG, "onCreate: total Image " + picFileList);
            // The three-photo limit is checked against both lists, which normally have the same
            // size.
            if (picFileList.size() < 3 && uriList.size() < 3) {
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    try {
                        // On failure a warning dialog shows the exception message.
                        pictureFile = Util.createImageFile(context, "MB");
                    } catch (IOException ex) {
                        Util.showDialogWarning(context, "error", ex.getMessage());
                    }

                    // Continue only if the File was successfully created
                    if (pictureFile != null) {
                        // The camera gets a FileProvider content URI; the authority string must
                        // match a provider declared with that authority.
                        cameraOutputUri = FileProvider.getUriForFile(context,
                                "com.selsano.apps.danone_ssv_apps.fileprovider",
                                pictureFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
                        // The photo comes back through onActivityResult with TAKE_PICTURE.
                        startActivityForResult(intent, TAKE_PICTURE);
                    }
                }
            } else {
                Util.showDialogWarning(context, "Error", "Jumlah image yang dapat diambil maksimal 3!");
            }

        });

        findViewById(R.id.rotate_button).setOnClickListener(v -> {
            if (imageCapture != null || uriRotate != null) {
                rotateImage();
            }
        });

        findViewById(R.id.delete_button).setOnClickListener(v -> {

            if (imageCapture != null || uriRotate != null) {
                // The file path is found at the URI's index in uriList, which only works while
                // both lists stay aligned.
                String name = picFileList.get(uriList.indexOf(uriRotate.toString()));
                File file = new File(name);
                file.delete();
                // Both entries are removed so the lists keep the same length and order.
                uriList.remove(uriRotate.toString());
                picFileList.remove(name);
                // A new adapter makes the gallery redraw without the deleted photo.
                gallery.setAdapter(new ImageAdapterView(MorningBriefingActivity.this));
                imageCapture.setImageBitmap(null);
                imageAction.setVisibility(View.GONE);
            }

        });

        addressView = findViewById(R.id.address);
        txt_longitude = findViewById(R.id.longitude);
        txt_latitude = findViewById(R.id.latitude);

        ImageView reloadLocation = findViewById(R.id.reload_location);

        reloadLocation.setOnClickListener(v -> startLocationUpdates());

        // Receives the geocoded result of a typed address; a null address means the text was not
        // recognised.
        GeocodeTask.ResultListener resultListener = address -> {
            if (address == null) {
                Toast.makeText(MorningBriefingActivity.this, "Lokasi manual tidak dikenali, silahkan coba kembali", Toast.LENGTH_LONG).show();
            } else {
                Log.d(TAG, "Lokasi manual "+address.getLatitude()+", "+ address.getLongitude());
                // No GPS fix yet: the manual location becomes the current one
                if (currentLocation == null) {
                    currentLocation = new Location("");
                }
                currentLocation.setLatitude(address.getLatitude());
                currentLocation.setLongitude(address.getLongitude());
                txt_latitude.setText("Lat : " + address.getLatitude());
                txt_longitude.setText("Long : " + address.getLongitude());
                // The first address line becomes the address sent with the briefing.
                currentAddress = address.getAddressLine(0);
                addressView.setText("Sekitar " + address.getAddressLine(0));
            }
        };

        setLocBtn = findViewById(R.id.set_loc_btn);
        setLocBtn.setOnClickListener(v -> {
            EditText input = new EditText(MorningBriefingActivity.this);
            input.setInputType(InputType.TYPE_CLASS_TEXT);

            // The positive button gets an empty listener here; its real handler is set after
            // show() so that it can keep the dialog open.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("Set Lokasi Manual")
                    .setView(input)
                    .setPositiveButton("OK", (d, i) -> {
                    })
                    .setNegativeButton("Cancel", (d, i) -> d.cancel())
                    .create();

            dialog.show();
            // getButton returns the button only after show(); replacing its listener removes the
            // default dismiss on click.
            Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            okButton.setOnClickListener(o -> {
                boolean wantToCloseDialog = true;
                String address = input.getText().toString();
                // Blank or whitespace-only input keeps the dialog open with a toast.
                if (address.trim().isEmpty()) {
                    Toast.makeText(MorningBriefingActivity.this, "Lokasi tidak boleh kosong", Toast.LENGTH_SHORT).show();
                    wantToCloseDialog = false;
                } else {
                    // Geocoding runs asynchronously and reports to resultListener, while the
                    // dialog closes at once whatever the outcome.
                    GeocodeTask task = new GeocodeTask(this, resultListener);
                    task.execute(address);
                }
                if (wantToCloseDialog)
                    dialog.dismiss();
            });
        });

        locationClient = LocationServices.getFusedLocationProviderClient(this);
        locationRequest = LocationRequest.create();
        // Asks for a fix every 10 seconds, at most every 5, at high accuracy, though the callback
        // stops after the first result.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Updates stop on the first callback, so each startLocationUpdates yields at most
                // one result; the reload icon requests another.
                stopLocationUpdates();
                if (locationResult == null || locationResult.getLocations().isEmpty()) {
                    // With no fix, the manual location button is offered instead.
                    setLocBtn.setVisibility(View.VISIBLE);
                    return;
                }
                Toast.makeText(MorningBriefingActivity.this, "Location updated", Toast.LENGTH_SHORT).show();
                if (locationResult.getLocations().size() > 0) {
                    // The position is taken from getLastLocation in updateLocation, not from the
                    // locations in this result.
                    updateLocation();
                }
            }
        };

        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(v -> {
            // Taken at click time to check that the start time already lies in the past.
            long currentTime = System.currentTimeMillis();

            // Checks run in order and only the first failing one shows a toast.
            if(edJumlahPss.getText().toString().equals("")){
                Toast.makeText(this, "Jumlah preseller harap diisi.",
                        Toast.LENGTH_SHORT).show();
            } else if(startTime==null){
                Toast.makeText(this, "Waktu mulai tidak boleh kosong",
                        Toast.LENGTH_SHORT).show();
            } else if (edNotes.getText().toString().equals("")) {
                Toast.makeText(this, "Komentar Brefing Pagi harap diisi.",
                        Toast.LENGTH_SHORT).show();
            }else if (picFileList.size()==0){
                Toast.makeText(this,"Minimal 1 photo yang dapat dikirimkan",Toast.LENGTH_SHORT).show();
            }  else if(startTime.getTime()>=currentTime){
                Toast.makeText(this,"Waktu mulai yang dimasukkan tidak sesuai.",Toast.LENGTH_SHORT).show();
            }else {
                new AlertDialog.Builder(this)
                        .setTitle("Konfirmasi")
                        .setMessage("Anda yakin sudah mengisi data dengan benar?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                            // Location is checked only after the user confirms, so the form stays
                            // filled for another try after reloading location.
                            if(currentLocation == null) {
                                Toast.makeText(this, "Lokasi anda belum ditemukan, silahkan klik tombol update lokasi",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                prepareSubmit();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });
        requestingLocationUpdates = true;
    }

    /**
     * Repeats the photo and start-time checks, fills the DTO from the form and location, writes a
     * resized copy of each photo and starts SubmitTask with those copies.
     */
    private void prepareSubmit(){
        long currentTime = System.currentTimeMillis();

        morningBriefingDTO = new MorningBriefingDTO();

        Log.d(TAG, "prepareSubmit: waktumulai "+startTime.getTime()+" waktu sumbit "+currentTime);
        if (picFileList.size()==0){
            Util.showDialogWarning(context,"Peringatan","Minimal 1 photo yang dapat dikirimkan");
        } else if(startTime==null){
            Util.showDialogWarning(context,"Peringatan","Waktu mulai tidak boleh kosong");
        }else if(startTime.getTime()>=currentTime){
            Util.showDialogWarning(context,"Peringatan","Waktu mulai yang dimasukkan tidak sesuai.");
        }  else {
            String userClass = DanoneSSVApp.getApplication(this).getUserClass();
            Log.d(TAG, "prepareSubmit: "+userClass);
            // The byAqua flag is true when the user class text contains "SupervisorAqua".
            if (userClass.contains("SupervisorAqua")) {
                morningBriefingDTO.setByAqua(true);
            } else {
                morningBriefingDTO.setByAqua(false);
            }

            mcurrentTime.set(Calendar.HOUR, startHour);
            mcurrentTime.set(Calendar.MINUTE, startMinute);
            // The field was checked to be non-empty before this parse.
            morningBriefingDTO.setTotalPreseller(Long.parseLong(edJumlahPss.getText().toString()));
            morningBriefingDTO.setNotes(edNotes.getText().toString());
            morningBriefingDTO.setAddress(currentAddress);
            morningBriefingDTO.setLatitude(currentLocation.getLatitude());
            morningBriefingDTO.setLongitude(currentLocation.getLongitude());
            // The finish time is the moment of submission, the start time the picked time.
            morningBriefingDTO.setFinishDateTime(currentTime);
            morningBriefingDTO.setStartDateTime(startTime.getTime());
            // One entry per photo, filled with the resized copies rather than the originals.
            File[] files = new File[picFileList.size()];

            //Resize pic image
            try {
                for (int i = 0; i < picFileList.size(); i++) {
                    String path = picFileList.get(i);
                    Bitmap bmp = BitmapFactory.decodeFile(path);
                    int bw = bmp.getWidth();
                    int bh = bmp.getHeight();
                    int nbw;
                    int nbh;
                    int maxSize = 640;
                    // The longer side becomes 640 and the other keeps the ratio, e.g. 1080x1920
                    // gives 360x640 and 1920x1080 gives 640x360; a square image takes the else
                    // branch and becomes 640x640.
                    if (bw > bh) {
                        nbw = maxSize;
                        nbh = bmp.getHeight() * maxSize / bmp.getWidth();
                    } else {
                        nbw = bmp.getWidth() * maxSize / bmp.getHeight();
                        nbh = maxSize;
                    }
                    Bitmap resizeBitmap = Util.scaleImageFileToBitmap(path, nbw, nbh);
                    File pictureFile = new File(path);
                    // The copy is named with a "t" prefix in the same folder, so the original file
                    // is left as it is.
                    File thumbnailFile = new File(pictureFile.getParent(), "t" + pictureFile.getName());
                    files[i] = thumbnailFile;
                    FileOutputStream out = new FileOutputStream(thumbnailFile);
                    resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 80 /*ignored for PNG*/, out);
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                // If any copy fails, the whole submit is abandoned with a toast.
                Log.e(TAG, "Failed resizing image: " + e.getMessage());
                // A copy that could not be written leaves no file to send: nothing is sent.
                Toast.makeText(this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
                return;
            }

            // The task reads morningBriefingDTO from the activity field set above.
            new SubmitTask(files).execute();
        }
    }

    /**
     * Uploads the DTO and the given photo files off the main thread and turns the server reply
     * into a redirect or a toast.
     */
    private class SubmitTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;
        private File[] files;

        private SubmitTask(File[] files) {
            this.files = files;
        }

        @Override
        protected void onPreExecute() {
            try {
                // The progress dialog can be cancelled by the user; it is dismissed in
                // onPostExecute.
                pDialog = ProgressDialog.show(MorningBriefingActivity.this,
                        "Send Data To Server", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // "{}" is returned when the request throws, so onPostExecute always has JSON to parse.
            String jsonResponse = "{}";
            Activity activity = MorningBriefingActivity.this;
            try {
                String jsonString = Util.getGson().toJson(morningBriefingDTO);
                Log.d(TAG, "doInBackground: " + jsonString);
                // Multipart form-data with a fixed boundary string, posted as one request.
                MultipartContent content = new MultipartContent().setMediaType(
                        new HttpMediaType("multipart/form-data").setParameter("boundary", "__END_OF_PART__"));

                // The first part, named "json", carries the DTO serialised with the shared Gson.
                MultipartContent.Part part = new MultipartContent.Part(
                        new ByteArrayContent("application/json", jsonString.getBytes()));
                part.setHeaders(new HttpHeaders().set("Content-Disposition",
                        String.format("form-data; name=\"%s\"", "json")));
                content.addPart(part);

                // Photo parts are numbered from 1, e.g. two files give fields photo1 and photo2,
                // each with the copy's file name.
                int i = 1;
                for (File file : files) {
                    FileContent mediaContent = new FileContent("image/jpeg", file);
                    part = new MultipartContent.Part(mediaContent);
                    part.setHeaders(new HttpHeaders().set("Content-Disposition",
                            String.format("form-data; name=\"photo%d\"; filename=\"%s\"", i, file.getName())));
                    content.addPart(part);
                    i++;
                }

                // Posts to the URL from restUtil.morningBriefing(); the reply body becomes the
                // task result.
                jsonResponse = Util.postMultipartBody(restUtil.morningBriefing(), content, activity);
                Log.d(TAG, "JSON received: " + jsonResponse);
            } catch (IllegalAccessException e) {
                // Handed to Util.handleIllegalAccess; the result stays "{}".
                Util.handleIllegalAccess(activity);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return jsonResponse;
        }

        @Override
        protected void onPostExecute(String jsonResponse) {
            // Nothing is shown if the activity is already closing or gone.
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();
            Log.d(TAG, "onPostExecute: " + jsonResponse);
            CommandResponse commandResponse = Util.getGson().fromJson(jsonResponse, CommandResponse.class);

            try {
                if (commandResponse.success) {
                    RedirectSuccessDTO dto = new RedirectSuccessDTO();
                    dto.setContext(context);
                    dto.setaClass(GesitDepoMenuActivity.class);
                    dto.setTitle("Info");
                    dto.setMessage(commandResponse.message);
                    dto.setActivity(MorningBriefingActivity.this);
                    // On success a dialog shows the server message and redirects to
                    // GesitDepoMenuActivity.
                    Util.successDialogRedirect(dto);
                } else if (commandResponse.message != null) {
                    Toast.makeText(MorningBriefingActivity.this,
                            commandResponse.message, Toast.LENGTH_SHORT).show();
                } else {
                    // The "{}" of a failed request carries no message.
                    Toast.makeText(MorningBriefingActivity.this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while handling the reply ends in the generic error toast.
                Toast.makeText(MorningBriefingActivity.this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume runs the GPS check and the date check before requesting a location.
        CheckGpsEnable.process(context);
        new Util.CheckDate(this, context).execute();
        if (requestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates stop while the screen is not in the foreground; onResume asks again.
        stopLocationUpdates();
    }

    private void startLocationUpdates() {
        // The address label shows the searching text until a location is labelled.
        addressView.setText(R.string.cari_lokasi);
        locationClient.requestLocationUpdates(locationRequest,
                locationCallback,
                null);
    }

    private void stopLocationUpdates() {
        locationClient.removeLocationUpdates(locationCallback);
    }

    private void updateLocation() {
        // A null last location is ignored, so the label keeps the searching text.
        locationClient.getLastLocation().addOnSuccessListener(this, location -> {
            if (location != null) {
                Log.d(TAG, "Found location: " + location.getLatitude() + "," + location.getLongitude());
                // When this check returns true, a dialog is shown and the location is neither
                // stored nor labelled.
                if (GpsCheckUtil.check(location, context)) {
                    Util.showDialog(context);
                } else {
                    setLocationLabel(location);
                }
            }
        });
    }


    protected void setLocationLabel(Location location) {

        Log.i(TAG, "Received a new location " + location);
        if (location == null) {
            return;
        }
        // Stored before geocoding finishes, so a submit can go out with the previous or a null
        // address.
        currentLocation = location;
        ReverseGeocodeTask reverseGeocodeTask = new ReverseGeocodeTask(this, address -> {
            // The coordinate labels change only once reverse geocoding reports back.
            txt_latitude.setText(getString(R.string.lat).concat(String.valueOf(location.getLatitude())));
            txt_longitude.setText("Long : " + location.getLongitude());
            if (address != null) {
                String addressStr = address.getAddressLine(0);
                currentAddress = addressStr;
                Log.d(TAG, "Address: " + currentAddress);
                addressView.setText("Sekitar " + addressStr);
            }
        });

        reverseGeocodeTask.execute(location);
    }


    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult() requestCode: " + requestCode);
        // Only the camera request is handled; a cancelled shot keeps nothing.
        switch (requestCode) {
            case TAKE_PICTURE:
                if (resultCode == Activity.RESULT_OK) {
                    Log.d(TAG, "cameraOutputUri: " + cameraOutputUri);
                    if (pictureFile != null) {
                        // Size is counted in whole kilobytes, so a file under 1024 bytes, e.g. 800
                        // bytes, counts as 0 and is not kept.
                        String file_size = String.valueOf(pictureFile.length() / 1024);
                        int length = Integer.parseInt(file_size);
                        if (length > 0) {
                            image.setVisibility(View.VISIBLE);
                            // The photo joins both lists before decoding; a failed decode takes it
                            // out again below.
                            uriList.add(cameraOutputUri.toString());
                            picFileList.add(pictureFile.getPath());

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.setMargins(5, 5, 5, 5);
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 4;
                            Bitmap bitmap = null;
                            try {
                                bitmap = MediaStore.Images.Media.getBitmap(
                                        context.getContentResolver(), cameraOutputUri);
                            } catch (IOException e) {
                                Log.e(TAG, "onActivityResult: " + e.getMessage());
                            }
                            // A photo that can't be read is not kept.
                            if (bitmap == null) {
                                uriList.remove(cameraOutputUri.toString());
                                picFileList.remove(pictureFile.getPath());
                                Toast.makeText(this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
                                break;
                            }

                            // The target width is the display width and the height keeps the
                            // photo's ratio, e.g. a 3000x4000 photo on a 1080-wide screen gives
                            // 1080x1440.
                            int max_length = getWindowManager().getDefaultDisplay().getWidth();
                            int portraitScaledHeight = (bitmap.getHeight() * max_length)/bitmap.getWidth();
                            Log.d(TAG, "onActivityResult: path " + pictureFile.getPath());
                            // The scaled bitmap is orientation-corrected using the file, then
                            // written back over the original at JPEG quality 80, so the stored
                            // file is the reduced one.
                            bitmap = Util.getDefaultOrientation(
                                    Util.scaleImageFileToBitmap(pictureFile.getPath(), max_length, portraitScaledHeight),
                                    pictureFile);
                            FileOutputStream out;

                            try {
                                out = new FileOutputStream(pictureFile);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 80 /*ignored for PNG*/, out);
                                Log.i("Compress image : ", "");
                                try {
                                    out.flush();
                                    out.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } catch (FileNotFoundException e) {
                                Log.e(TAG, e.getMessage());
                            }

                            bitmap = Util.scaleImageFileToBitmap(pictureFile.getPath(), max_length, portraitScaledHeight);

                            // A new adapter makes the gallery show the added photo.
                            gallery.setAdapter(new ImageAdapterView(MorningBriefingActivity.this));
                            break;
                        }
                    }
                }

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Gallery adapter over uriList; each position gets a new 150x120 ImageView loaded from its
     * URI, with no view reuse.
     */
    public class ImageAdapterView extends BaseAdapter {

        private Context ctx;
        int imageBackground;

        ImageAdapterView(Context c) {
            ctx = c;
            // The item background comes from the first attribute of the Gallery1 styleable; the
            // array is recycled right after.
            TypedArray ta = obtainStyledAttributes(R.styleable.Gallery1);
            imageBackground = ta.getResourceId(0, 1);
            ta.recycle();
        }

        public int getCount() {
            // The count follows uriList, so the gallery shows every kept photo.
            return uriList.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iv = new ImageView(ctx);
            iv.setImageURI(Uri.parse(uriList.get(position)));
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setLayoutParams(new Gallery.LayoutParams(150, 120));
            iv.setBackgroundResource(imageBackground);
            return iv;
        }
    }


    /**
     * Shows the photo at the given file path in the preview view through Picasso.
     */
    public void displayPhoto(String path) {
        ImageView imageView = findViewById(R.id.capturedImage);
        imageView.setVisibility(View.VISIBLE);

        Picasso.get().load(new File(path)).into(imageView);
    }

    /**
     * Decodes the tapped photo, turns it a quarter turn and writes it back over its file at JPEG
     * quality 100, then refreshes the preview and the gallery.
     */
    private void rotateImage() {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uriRotate);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An unreadable photo is left unchanged and a toast is shown.
        if (bitmap == null) {
            Toast.makeText(this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        Matrix matrix = new Matrix();
        // Positive degrees turn clockwise on screen, so four taps bring a photo back to its first
        // orientation, each one recompressing the file.
        matrix.postRotate(90);
        FileOutputStream out = null;
        // The file path is found at the URI's index in uriList, as in delete.
        String pictureFilePath = picFileList.get(uriList.indexOf(uriRotate.toString()));
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                true);

        try {
            out = new FileOutputStream(pictureFilePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            try {
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // NO_CACHE skips Picasso's memory cache, so the rewritten file is shown instead of a
        // cached bitmap for the same path. A bare path has no scheme Picasso reads: it is loaded
        // as a File.
        Picasso.get().load(new File(pictureFilePath)).memoryPolicy(MemoryPolicy.NO_CACHE).into(imageCapture);

        ((BaseAdapter) gallery.getAdapter()).notifyDataSetChanged();
    }


}
