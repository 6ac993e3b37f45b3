/*
 * Records an evening briefing: a preseller count, a start time picked on a clock, notes, a
 * morning-briefing switch, one to three camera photos and a location. Photos go through the camera
 * intent into a FileProvider file, and onActivityResult shrinks and rewrites that file. It then
 * adds the photo's content URI and file path to two parallel lists, which the gallery adapter,
 * rotate and delete all read by the same index. Location comes from a one-shot fused location
 * request that starts in onResume and is reverse geocoded, or from a typed address that is
 * geocoded; both fill currentLocation and currentAddress. Submitting validates the form, asks for
 * confirmation, builds the DTO and 640-pixel photo copies in prepareSubmit, and SubmitTask posts
 * them as one multipart request.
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
import android.view.Display;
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
import com.selsano.apps.danone_ssv_apps.dto.EveningBriefingDTO;
import com.selsano.apps.danone_ssv_apps.dto.RedirectSuccessDTO;
import com.selsano.apps.danone_ssv_apps.util.CheckGpsEnable;
import com.selsano.apps.danone_ssv_apps.util.GeocodeTask;
import com.selsano.apps.danone_ssv_apps.util.GpsCheckUtil;
import com.selsano.apps.danone_ssv_apps.util.RestUtil;
import com.selsano.apps.danone_ssv_apps.util.ReverseGeocodeTask;
import com.selsano.apps.danone_ssv_apps.util.Util;
import com.github.angads25.toggle.widget.LabeledSwitch;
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
import com.google.gson.Gson;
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

/**
 * Form state lives in fields shared by the click listeners, the camera result, the location
 * callbacks and SubmitTask, all of which run on the main thread except the upload itself.
 */
public class EveningBriefingActivity extends AppCompatActivity {
    private Button submitButton;
    private RestUtil restUtil;
    protected TextView addressView, txt_longitude, txt_latitude;
    private EditText edJumlahPss, edJamMulai, edNotes;
    private Context context;
    /**
     * Captured once in onCreate, so the time picker opens at the hour and minute the screen was
     * created, not the time of the click.
     */
    private Calendar mcurrentTime;
    /**
     * Null until a time is picked, and submit is refused while it is null; it holds today's date
     * with the picked hour and minute and zero seconds.
     */
    private Date startTime;
    private int startHour, startMinute;
    private Gallery gallery;
    private LinearLayout image, imageAction;
    private EveningBriefingDTO eveningBriefingDTO;
    /**
     * Content URIs of the kept photos, index-aligned with picFileList: entry i of both lists is
     * the same photo, so every add and remove changes both lists together.
     */
    private List<String> uriList = new ArrayList<String>();
    private static final int TAKE_PICTURE = 0;
    private ImageView imageCapture;
    /**
     * URI of the photo last tapped in the gallery; rotate and delete act on it.
     */
    private Uri uriRotate;
    private Uri cameraOutputUri;
    /**
     * File made for the most recent camera launch, read back in onActivityResult to check its size
     * and rewrite it.
     */
    private File pictureFile;
    /**
     * File paths of the kept photos, capped at three by the camera button; the upload copies are
     * derived from these paths.
     */
    private ArrayList<String> picFileList = new ArrayList<>();
    /**
     * Set by a GPS fix or a manual geocode result; the confirmation dialog refuses to submit while
     * it is null.
     */
    private Location currentLocation;
    private Button setLocBtn;
    private static final String TAG = EveningBriefingActivity.class.getSimpleName();
    /**
     * First address line from the last geocode that found an address; it stays unchanged when a
     * lookup returns no address.
     */
    private String currentAddress;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    private FusedLocationProviderClient locationClient;
    /**
     * Set true at the end of onCreate so that each onResume starts a location request.
     */
    private boolean requestingLocationUpdates;
    private LabeledSwitch swBriefingPagi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evening_briefing);
        Toolbar toolbar = findViewById(R.id.app_bar);
        TextView textTitle = findViewById(R.id.app_title);
        setSupportActionBar(toolbar);

        // Change the activity title here.
        textTitle.setText(R.string.evening_briefing);
        edJumlahPss = findViewById(R.id.ed_jumlah_pss);
        edJamMulai = findViewById(R.id.ed_jam_mulai);
        edNotes = findViewById(R.id.ed_notes);
        mcurrentTime = Calendar.getInstance();
        swBriefingPagi = findViewById(R.id.sw_briefing_pagi);

        restUtil = new RestUtil(this);

        // Tapping the start-time field opens a 24-hour clock instead of the keyboard.
        edJamMulai.setOnClickListener(view -> {
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);
            TimePickerDialog mTimePicker;
            mTimePicker = new TimePickerDialog(this, (timePicker, selectedHour, selectedMinute) -> {
                startHour = selectedHour;
                startMinute = selectedMinute;
                // Pads both parts to two digits, e.g. hour 9 and minute 5 show as "09:05".
                edJamMulai.setText(String.format("%02d", selectedHour) + ":" + String.format("%02d", selectedMinute));
                // The date is always today, so at 18:00 picking 17:05 gives a time earlier than
                // now, which is accepted, while picking 19:00 gives a later time that submit
                // rejects.
                startTime = new Date(System.currentTimeMillis());
                startTime.setHours(startHour);
                startTime.setMinutes(startMinute);
                startTime.setSeconds(0);
            }, hour, minute, true);
            mTimePicker.setTitle("Select Time");
            mTimePicker.show();
        });

        context = this;
        image = findViewById(R.id.image);
        image.setVisibility(View.GONE);
        gallery = findViewById(R.id.gallery);
        gallery.setAdapter(new ImageAdapterView(this));
        imageCapture = findViewById(R.id.capturedImage);
        imageAction = findViewById(R.id.view_image);
        imageAction.setVisibility(View.GONE);
        if(picFileList.size() != 0) {
            Log.d("PictureFileStr : ", picFileList.toString());
            image.setVisibility(View.VISIBLE);
            try {
                for (String file : picFileList) {
                    displayPhoto(file);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // A tap selects a photo: the position indexes both lists, the action bar is shown and the
        // photo is drawn at full screen width.
        gallery.setOnItemClickListener((parent, view, position, id) -> {
            imageAction.setVisibility(View.VISIBLE);
            uriRotate = Uri.parse(uriList.get(position));
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 decodes a quarter of the width and height, enough to get the
            // aspect ratio cheaply.
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(picFileList.get(position), options);

            Display display = getWindowManager().getDefaultDisplay();
            int screenWidth = display.getWidth();

            int photoWidth = bitmap.getWidth();
            // Keeps the aspect ratio: a 1000x750 sample on a 1080-pixel-wide screen gives 750 *
            // 1080 / 1000 = 810.
            int newHeight = bitmap.getHeight() * screenWidth / photoWidth;

            Bitmap resizedBitmap = Util.scaleImageFileToBitmap(picFileList.get(position), screenWidth, newHeight);
            imageCapture.setImageBitmap(resizedBitmap);
        });

        Button cameraOpenBtn = findViewById(R.id.btn_camera);
        cameraOpenBtn.setOnClickListener(view -> {
            // At most three photos can be taken; a fourth tap only shows a warning dialog.
            if (picFileList.size() >= 3) {
                Util.showDialogWarning(context, "Error", "Jumlah image yang dapat diambil maksimal 3!");
            } else {
                // Replaces the VM policy with one built from an empty builder, so no VM checks are
                // active while the camera is launched.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // Only launches when some installed app handles the capture intent; otherwise the
                // tap does nothing.
                if (in.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    try {
                        // On failure a warning dialog shows the exception message.
                        pictureFile = Util.createImageFile(context, "EB");
                    } catch (IOException ex) {
                        Util.showDialogWarning(context, "error", ex.getMessage());
                    }
                    if (pictureFile != null) {
                        // The content URI from the FileProvider lets the camera app write the
                        // full-size photo into this app's file.
                        cameraOutputUri = FileProvider.getUriForFile(context,
                                "com.selsano.apps.danone_ssv_apps.fileprovider",
                                pictureFile);

                        in.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
                        startActivityForResult(in, TAKE_PICTURE);
                    }
                }
            }

        });

        Button rotateButton = findViewById(R.id.rotate_button);

        // Rotates the selected photo by a quarter turn per tap; see rotateImage.
        rotateButton.setOnClickListener(view -> {
            if(imageCapture != null || uriRotate != null) {
                rotateImage();
            }
        });

        Button deleteButton = findViewById(R.id.delete_button);

        // The path is looked up by the selected URI's index before either list changes, so both
        // removals refer to the same photo; the file is deleted and a new adapter drops the
        // thumbnail.
        deleteButton.setOnClickListener(view -> {
            if(imageCapture != null || uriRotate != null) {
                String path = picFileList.get(uriList.indexOf(uriRotate.toString()));
                File imageFile = new File(path);
                imageFile.delete();
                uriList.remove(uriRotate.toString());
                picFileList.remove(path);
                gallery.setAdapter(new ImageAdapterView(EveningBriefingActivity.this));
                imageCapture.setImageBitmap(null);
                imageAction.setVisibility(View.GONE);
            }
        });

        // Get screen's location view
        addressView = findViewById(R.id.address);
        txt_longitude = findViewById(R.id.longitude);
        txt_latitude = findViewById(R.id.latitude);
        ImageView imgReloadLoc = findViewById(R.id.reload_location);
        // Starts a new request; the callback stops it again after its first delivery.
        imgReloadLoc.setOnClickListener(view -> startLocationUpdates());

        // Receives the geocode result for a typed address: null only shows a toast, while a result
        // replaces the coordinates and address shown and used for submit.
        GeocodeTask.ResultListener geocodeListener = result -> {
            if (result == null) {
                Toast.makeText(this, "Lokasi manual tidak dikenali, silahkan coba kembali", Toast.LENGTH_LONG).show();
            } else {
                Log.d(TAG, "Lokasi manual " + result.getLatitude() + ", " + result.getLongitude());
                // No GPS fix may have been found yet
                if (currentLocation == null) {
                    // No GPS fix may have arrived yet, so a Location with provider "manual" is
                    // made to hold the coordinates.
                    currentLocation = new Location("manual");
                }
                currentLocation.setLatitude(result.getLatitude());
                currentLocation.setLongitude(result.getLongitude());

                txt_latitude.setText("Lat : " + result.getLatitude());
                txt_longitude.setText("Long : " + result.getLongitude());
                currentAddress = result.getAddressLine(0);
                addressView.setText("Sekitar " + currentAddress);
            }
        };

        setLocBtn = findViewById(R.id.set_loc_btn);
        // Opens a text-entry dialog for entering a location by address.
        setLocBtn.setOnClickListener(v -> {
            // Create an alert builder
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("Set Lokasi Manual")
                    .setView(input)
                    .setPositiveButton("OK", (ok, which) -> {
                    })
                    .setNegativeButton("Cancel", (cancel, which) -> cancel.cancel())
                    .create();

            dialog.show();
            // The positive handler is replaced after show(), because getButton returns the button
            // only once the dialog is shown; this lets an empty entry keep the dialog open.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(ok -> {
                String text = input.getText().toString();
                boolean isValid = true;
                if (text.trim().isEmpty()) {
                    isValid = false;
                    Toast.makeText(this, "Lokasi tidak boleh kosong", Toast.LENGTH_SHORT).show();
                } else {
                    // Geocoding runs asynchronously, so the dialog closes at once and the result
                    // arrives later through geocodeListener.
                    new GeocodeTask(this, geocodeListener).execute(text);
                }
                if (isValid) {
                    dialog.dismiss();
                }
            });
        });

        // Call the location API
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        // Location request settings
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(10000); // updates location every 10 seconds
        // Updates may arrive every 5 seconds at the fastest, but the callback removes the request
        // after the first one.
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Define a callback to use when the system receives a location update
        locationCallback = new LocationCallback() {
            // Runs once per startLocationUpdates call: updates are removed first, then the last
            // known location is read instead of the delivered one.
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Stop any future location refresh
                stopLocationUpdates();
                // If cannot update the location
                if (locationResult == null || locationResult.getLocations().isEmpty()) {
                    // With no fix delivered, the manual location button is offered instead.
                    setLocBtn.setVisibility(View.VISIBLE);
                    return;
                }
                Toast.makeText(EveningBriefingActivity.this, "Location updated", Toast.LENGTH_SHORT).show();
                if (locationResult.getLocations().size() > 0) {
                    updateLocation();
                }
            }
        };

        submitButton = findViewById(R.id.btn_submit);
        // Checks run in order: preseller count, start time, notes, at least one photo, then a
        // start time earlier than now; each failure only shows a toast.
        submitButton.setOnClickListener(view -> {
            long currentTime = System.currentTimeMillis();
            if (edJumlahPss.getText().toString().equals("")) {
                Toast.makeText(this, "Jumlah preseller harap diisi.", Toast.LENGTH_SHORT).show();
            } else {
                if (startTime == null) {
                    Toast.makeText(this, "Waktu mulai tidak boleh kosong", Toast.LENGTH_SHORT).show();
                } else if (edNotes.getText().toString().equals("")) {
                    Toast.makeText(this, "Komentar Brefing Sore harap diisi.", Toast.LENGTH_SHORT).show();
                } else if (picFileList.size() == 0) {
                    Toast.makeText(this, "Minimal 1 photo yang dapat dikirimkan", Toast.LENGTH_SHORT).show();
                } else if (startTime.getTime() >= currentTime) {
                    Toast.makeText(this, "Waktu mulai yang dimasukkan tidak sesuai.", Toast.LENGTH_SHORT).show();
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle("Konfirmasi")
                            .setMessage("Anda yakin sudah mengisi data dengan benar?")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, (dialogInterface, i) -> {
                                // Location is checked only after confirmation, so the user can
                                // refresh it and tap submit again.
                                if (currentLocation == null){
                                    Toast.makeText(EveningBriefingActivity.this, "Lokasi anda belum ditemukan, silahkan klik tombol update lokasi", Toast.LENGTH_SHORT).show();
                                }else {
                                    prepareSubmit();
                                }
                            })
                            .setNegativeButton(android.R.string.no, null).show();
                }
            }
        });

        requestingLocationUpdates = true;
    }

    /**
     * Builds the DTO and the upload copies, then starts SubmitTask. The first two checks only show
     * a warning and do not stop it; the click handler has already rejected empty values before
     * this is reached.
     */
    private void prepareSubmit() {
        eveningBriefingDTO = new EveningBriefingDTO();
        long currentTime = System.currentTimeMillis();
        if (edJumlahPss.getText().toString().equals("")) {
            Util.showDialogWarning(context, "Peringatan", "Jumlah preseller harap diisi.");
        }
        if (edNotes.getText().toString().equals("")) {
            Util.showDialogWarning(context, "Peringatan", "Notes harap diisi.");
        }

        if (picFileList.size() == 0) {
            Util.showDialogWarning(context, "Peringatan", "Minimal 1 photo yang dapat dikirimkan");
        } else if (startTime == null) {
            Util.showDialogWarning(context, "Peringatan", "Waktu mulai harap diisi");
        } else if (startTime.getTime() >= currentTime) {
            Util.showDialogWarning(context, "Peringatan", "Waktu mulai yang dimasukkan tidak sesuai.");
        } else {
            // The byAqua flag is true when the user class string contains "SupervisorAqua".
            if (DanoneSSVApp.getApplication(this).getUserClass().contains("SupervisorAqua")) {
                eveningBriefingDTO.setByAqua(true);
            } else {
                eveningBriefingDTO.setByAqua(false);
            }

            mcurrentTime.set(Calendar.HOUR, startHour);
            mcurrentTime.set(Calendar.MINUTE, startMinute);

            eveningBriefingDTO.setTotalPreseller(Long.parseLong(edJumlahPss.getText().toString()));
            eveningBriefingDTO.setNotes(edNotes.getText().toString());
            eveningBriefingDTO.setAddress(currentAddress);
            eveningBriefingDTO.setLatitude(currentLocation.getLatitude());
            eveningBriefingDTO.setLongitude(currentLocation.getLongitude());
            // Finish time is the moment of submit and start time is the picked time, which the
            // checks above keep earlier than finish.
            eveningBriefingDTO.setFinishDateTime(currentTime);
            eveningBriefingDTO.setStartDateTime(startTime.getTime());

            if (swBriefingPagi.isOn()) {
                eveningBriefingDTO.setDoMorningBriefing(true);
            } else {
                eveningBriefingDTO.setDoMorningBriefing(false);
            }

            // Scaled-down copies ("t" + name) are uploaded instead of the originals
            File imageFiles[] = new File[picFileList.size()];
            try {
                for (int i = 0; i < picFileList.size(); i++) {
                    String path = picFileList.get(i);
                    // Decodes the full-size bitmap to read its dimensions and choose the target
                    // size.
                    Bitmap myBitmap = BitmapFactory.decodeFile(path);

                    int currentWidth = myBitmap.getWidth();
                    int currentHeight = myBitmap.getHeight();
                    int maxSize = 640;

                    int w = maxSize;
                    int h = maxSize;

                    // The longer side becomes 640 and the other keeps the ratio: 4000x3000 gives
                    // 640x480, 3000x4000 gives 480x640, and a square goes to the else branch as
                    // 640x640.
                    if (currentWidth > currentHeight) {
                        w = maxSize;
                        h = myBitmap.getHeight() * w / myBitmap.getWidth();
                    } else {
                        h = maxSize;
                        w = myBitmap.getWidth() * h / myBitmap.getHeight();
                    }

                    Bitmap resizedBitmap = Util.scaleImageFileToBitmap(path, w, h);
                    File file = new File(path);

                    // The copy sits next to the original with a "t" prefix, so the stored photos
                    // stay unchanged and a second submit overwrites the same copies.
                    imageFiles[i] = new File(file.getParent(), "t" + file.getName());
                    FileOutputStream out = new FileOutputStream(imageFiles[i]);
                    resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "Failed resizing image: " + e.getMessage());
                // A copy that could not be written leaves no file to send: nothing is sent.
                Toast.makeText(this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
                return;
            }

            new SubmitTask(imageFiles).execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume runs the GPS check and Util.CheckDate before restarting the location
        // request.
        CheckGpsEnable.process(context);
        new Util.CheckDate(this, context).execute();
        if (requestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops location delivery while the screen is in the background; requestingLocationUpdates
        // stays true, so onResume starts a new request.
        stopLocationUpdates();
    }

    private void startLocationUpdates() {
        // Shows a searching label until updateLocation or a manual geocode replaces it.
        addressView.setText(R.string.cari_lokasi);
        // A null Looper makes the fused client deliver callbacks on the calling thread's looper,
        // here the main thread.
        locationClient.requestLocationUpdates(locationRequest, locationCallback, null /* Looper */);
    }

    private void stopLocationUpdates() {
        locationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Reads the last known location after an update. A null location changes nothing; when
     * GpsCheckUtil.check returns true, Util.showDialog is shown and the location is not used.
     */
    private void updateLocation() {
        locationClient.getLastLocation()
                .addOnSuccessListener(this, location -> {
                    if (location != null) {
                        Log.d(TAG, "Found location: " + location.getLatitude() + "," + location.getLongitude());
                        if (GpsCheckUtil.check(location, context)) {
                            Util.showDialog(context);
                        } else {
                            setLocationLabel(location);
                        }
                    }
                });
    }

    /**
     * Change label for current location and look up the address.
     *
     * @param location current location shown on screen
     */
    protected void setLocationLabel(final Location location) {
        Log.i(TAG, "Received a new location " + location);
        if (location == null) {
            return;
        }
        // Stored before the address lookup, so the coordinates are usable for submit even if
        // reverse geocoding finds no address.
        currentLocation = location;
        new ReverseGeocodeTask(this, address -> {
            txt_latitude.setText(getString(R.string.lat).concat(String.valueOf(location.getLatitude())));
            txt_longitude.setText("Long : " + location.getLongitude());
            if (address != null) {
                String locationAddress = address.getAddressLine(0);
                String text = "Sekitar " + locationAddress;
                currentAddress = locationAddress;
                Log.d(TAG, "Address: " + locationAddress);
                addressView.setText(text);
            }
        }).execute(location);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        Log.d(TAG, "onActivityResult() requestCode: " + requestCode);
        // Only a successful capture for this screen's request code is handled; other results pass
        // straight to super.
        if ((requestCode == TAKE_PICTURE) && (resultCode == Activity.RESULT_OK)) {
            Log.d(TAG, "cameraOutputUri: " + cameraOutputUri);
            // The file must be at least 1024 bytes, since length / 1024 is 0 below that, so an
            // empty or tiny capture is ignored.
            if (pictureFile != null && Integer.parseInt(String.valueOf(pictureFile.length() / 1024)) > 0) {
                image.setVisibility(View.VISIBLE);
                // The photo is added to both lists first and removed from both again if it cannot
                // be decoded below.
                uriList.add(cameraOutputUri.toString());
                picFileList.add(pictureFile.getPath());

                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                parms.setMargins(5, 5, 5, 5);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;

                Bitmap myBitmap = null;
                try {
                    myBitmap = MediaStore.Images.Media.getBitmap(
                            context.getContentResolver(), cameraOutputUri);
                } catch (IOException e1) {
                    Log.e(TAG, "onActivityResult: " + e1.getMessage());
                }
                // A photo that can't be read is not kept.
                if (myBitmap == null) {
                    uriList.remove(cameraOutputUri.toString());
                    picFileList.remove(pictureFile.getPath());
                    Toast.makeText(this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }

                Display display = getWindowManager().getDefaultDisplay();
                int screenWidth = display.getWidth();

                int photoWidth = myBitmap.getWidth();
                // Height for a screen-width copy with the same aspect ratio, e.g. 4000x3000 on a
                // 1080-pixel screen gives 3000 * 1080 / 4000 = 810.
                int newHeight = myBitmap.getHeight() * screenWidth / photoWidth;

                Log.d(TAG, "onActivityResult: path " + pictureFile.getPath());
                Bitmap resizedBitmap = Util.scaleImageFileToBitmap(pictureFile.getPath(), screenWidth, newHeight);
                // After scaling and Util.getDefaultOrientation, the original file is overwritten
                // with this JPEG at quality 80, so the stored photo becomes screen-width sized.
                resizedBitmap = Util.getDefaultOrientation(resizedBitmap, pictureFile);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(pictureFile);
                    resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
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
                resizedBitmap = Util.scaleImageFileToBitmap(pictureFile.getPath(), screenWidth, newHeight);
                // A new adapter makes the gallery read uriList again and show the added thumbnail.
                gallery.setAdapter(new ImageAdapterView(this));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Serves the thumbnails, reading uriList live; items and ids are just positions.
     */
    public class ImageAdapterView extends BaseAdapter {
        private Context ctx;
        int imageBackground;

        ImageAdapterView(Context c) {
            ctx = c;
            // Reads the Gallery1 styleable from the activity theme.
            TypedArray ta = obtainStyledAttributes(R.styleable.Gallery1);
            // Index 0 holds the gallery item background
            imageBackground = ta.getResourceId(0, 1);
            ta.recycle();
        }

        @Override
        public int getCount() {
            return uriList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new view is built on every call; 150x120 pixels with FIT_XY stretches each photo
            // to that box.
            ImageView imageView = new ImageView(ctx);

            imageView.setImageURI(Uri.parse(uriList.get(i)));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new Gallery.LayoutParams(150, 120));

            //set the background on the imageview
            imageView.setBackgroundResource(imageBackground);

            return imageView;
        }
    }

    /**
     * Loads the photo from its file with the memory cache skipped, so a rewritten file is read
     * again.
     */
    public void displayPhoto(String imgPath) {
        ImageView iv = findViewById(R.id.capturedImage);
        iv.setVisibility(View.VISIBLE);

        Picasso.get()
                .load(new File(imgPath))
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(iv);
    }

    /**
     * Reads the selected photo through its content URI, turns it 90 degrees clockwise and
     * overwrites its file at JPEG quality 100; repeated taps add a quarter turn each, and a failed
     * read only shows a toast.
     */
    private void rotateImage() {
        Bitmap bitmap = null;

        try {
            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uriRotate);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            Toast.makeText(this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
            return;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(90);

        // Same index lookup as delete: the path paired with the selected URI.
        String path = picFileList.get(uriList.indexOf(uriRotate.toString()));

        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        try {
            FileOutputStream out = new FileOutputStream(path);
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            try {
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The path is unchanged after rotating, so the memory cache is skipped. Otherwise the
        // image from before the rotation would be shown. A bare path has no scheme Picasso
        // reads: it is loaded as a File.
        Picasso.get()
                .load(new File(path))
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(imageCapture);

        ((BaseAdapter)gallery.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Posts the DTO as JSON plus every resized photo in one multipart request, then reports the
     * server's answer.
     */
    private class SubmitTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;
        private File imageFiles[];

        private SubmitTask(File[] _imageFiles) {
            imageFiles = _imageFiles;
        }

        @Override
        protected void onPreExecute() {
            try{
                // The dialog is cancelable, so the user can dismiss it while the upload keeps
                // running.
                pDialog = ProgressDialog.show(EveningBriefingActivity.this,
                        "Send Data To Server", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Stays "{}" when the request throws, which onPostExecute then treats as a failure.
            String jsonReceived = "{}";
            final Activity activity = EveningBriefingActivity.this;
            try {
                Gson gson = Util.getGson();
                String json = gson.toJson(eveningBriefingDTO);

                Log.d(TAG, "doInBackground: " + json);

                // A fixed boundary separates the parts; it is set on the media type of the whole
                // body.
                MultipartContent parts = new MultipartContent()
                        .setMediaType(new HttpMediaType("multipart/form-data")
                                .setParameter("boundary", "__END_OF_PART__"));

                MultipartContent.Part dto = new MultipartContent.Part(new ByteArrayContent("application/json", json.getBytes()));

                // The DTO goes in a form field named "json".
                dto.setHeaders(new HttpHeaders().set("Content-Disposition", String.format("form-data; name=\"%s\"", "json")));
                parts.addPart(dto);

                int i = 1;
                for (File imageFile : imageFiles) {
                    FileContent mediaContent = new FileContent("image/jpeg", imageFile);
                    MultipartContent.Part part = new MultipartContent.Part(mediaContent);
                    // Photos are sent as fields photo1, photo2 and so on, each with the name of
                    // its "t" copy as the filename.
                    part.setHeaders(new HttpHeaders().set("Content-Disposition", String.format("form-data; name=\"photo%d\"; filename=\"%s\"", i, imageFile.getName())));
                    parts.addPart(part);
                    i++;
                }
                jsonReceived = Util.postMultipartBody(restUtil.eveningBriefing(), parts, activity);
                Log.d(TAG, "JSON received: " + jsonReceived);
            } catch (IllegalAccessException e) {
                // Util.handleIllegalAccess deals with this case, and the "{}" default is still
                // returned.
                Util.handleIllegalAccess(activity);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return jsonReceived;
        }

        @Override
        protected void onPostExecute(String jsonReceived) {
            // Nothing is shown once the activity is finishing or destroyed, since the dialogs and
            // toasts need a live window.
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();
            Log.d(TAG, "onPostExecute: " + jsonReceived);
            Gson gson = Util.getGson();
            CommandResponse commandResponse = gson.fromJson(jsonReceived, CommandResponse.class);

            try {
                if (commandResponse.success) {
                    // On success a dialog shows the server message and then redirects to
                    // GesitDepoMenuActivity.
                    RedirectSuccessDTO redirectSuccessDTO = new RedirectSuccessDTO();
                    redirectSuccessDTO.setContext(context);
                    redirectSuccessDTO.setaClass(GesitDepoMenuActivity.class);
                    redirectSuccessDTO.setTitle("Info");
                    redirectSuccessDTO.setMessage((commandResponse.message));
                    redirectSuccessDTO.setActivity(EveningBriefingActivity.this);

                    Util.successDialogRedirect(redirectSuccessDTO);
                } else if (commandResponse.message != null) {
                    Toast.makeText(EveningBriefingActivity.this, commandResponse.message, Toast.LENGTH_SHORT).show();
                } else {
                    // The "{}" of a failed request carries no message.
                    Toast.makeText(EveningBriefingActivity.this, R.string.something_wrong, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Any exception while reading the response, such as a null response object, ends
                // in the generic error toast.
                Toast.makeText(EveningBriefingActivity.this, R.string.something_wrong, Toast.LENGTH_LONG).show();
            }
        }
    }
}
