/*
 * Collects a wallboard-monitoring report and sends it to the server. The user captures up to three
 * photos with the camera app. The photos appear in a gallery strip, where a tapped photo can be
 * rotated or deleted. A location comes either from fused location updates or from a typed address
 * that is geocoded. On submit, the photos are downscaled into copies and posted with a JSON DTO as
 * one multipart form. uriList and picFileList are parallel lists, and both must change together.
 * Submitting needs currentLocation to be set, and prepareSubmit must fill wallboardMonitoringDTO
 * before SubmitTask reads it.
 */
package com.selsano.apps.danone_ssv_apps.activity.gesitdepo;

import android.app.ProgressDialog;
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
import com.selsano.apps.danone_ssv_apps.dto.RedirectSuccessDTO;
import com.selsano.apps.danone_ssv_apps.dto.WallboardMonitoringDTO;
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
import java.util.List;

public class WallboardMonitoringActivity extends AppCompatActivity {

    private static final String TAG = WallboardMonitoringActivity.class.getSimpleName();

    /**
     * Request code passed to startActivityForResult; onActivityResult only acts when the request
     * code matches this value.
     */
    private static final int TAKE_PICTURE = 0;
    /**
     * Content URI from FileProvider that the camera writes into. On a successful capture its
     * string form is appended to uriList.
     */
    private Uri cameraOutputUri;
    private ImageView imageCapture;
    /**
     * File created before each camera launch and read back in onActivityResult to check its size,
     * then downscaled and overwritten in place.
     */
    private File pictureFile;
    /**
     * URI of the gallery item last tapped. Rotate and delete find the matching file path by taking
     * its index in uriList and reading picFileList at that index.
     */
    private Uri uriRotate;
    private Button submitButton;
    private LinearLayout image, imageAction;
    private Gallery gallery;
    /**
     * Holds URI strings for the gallery adapter. Index i here and index i in picFileList always
     * describe the same photo, so adds and removes must happen in both lists.
     */
    private List<String> uriList = new ArrayList<String>();
    /**
     * File paths of the captured photos; its size enforces the three-photo limit and the
     * at-least-one-photo check on submit.
     */
    private ArrayList<String> picFileList = new ArrayList<>();
    private RestUtil restUtil;
    protected TextView addressView, txt_latitude, txt_longitude;
    private EditText edNotes;
    private WallboardMonitoringDTO wallboardMonitoringDTO;
    private Context context;

    /**
     * Stays null until a GPS fix or a geocoded manual address arrives; the submit confirmation
     * refuses to continue while it is null.
     */
    private Location currentLocation;
    private String currentAddress;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    private FusedLocationProviderClient locationClient;
    /**
     * Set at the end of onCreate so that onResume, which runs right after, starts location
     * updates.
     */
    private boolean requestingLocationUpdates;
    private Button setLocBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallboard_monitoring);

        Toolbar toolbar = findViewById(R.id.app_bar);
        TextView title = findViewById(R.id.app_title);

        setSupportActionBar(toolbar);
        title.setText(R.string.wallboard_monitoring);

        edNotes = findViewById(R.id.ed_notes);

        context = this;

        restUtil = new RestUtil(WallboardMonitoringActivity.this);

        image = findViewById(R.id.image);
        image.setVisibility(View.GONE);
        gallery = findViewById(R.id.gallery);
        gallery.setAdapter(new ImageAdapterView(WallboardMonitoringActivity.this));

        imageCapture = findViewById(R.id.capturedImage);
        imageAction = findViewById(R.id.view_image);
        imageAction.setVisibility(View.GONE);

        if (picFileList.size() != 0) {
            Log.d("PictureFileStr : ", picFileList.toString());
            image.setVisibility(View.VISIBLE);
            try {
                for (String photoName : picFileList) {
                    displayPhoto(photoName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The adapter's count is uriList.size(), so the clicked position indexes uriList directly.
        // The tap shows the rotate/delete panel and loads the full photo into the preview.
        gallery.setOnItemClickListener((parent, view, position, id) -> {
            imageAction.setVisibility(View.VISIBLE);
            uriRotate = Uri.parse(uriList.get(position));
            Picasso.get().load(uriRotate).into(imageCapture);
        });

        Button captureButton = findViewById(R.id.btn_camera);
        captureButton.setOnClickListener(v -> {
            // Blocks a fourth capture: at three stored photos only a warning dialog is shown and
            // the camera is not launched.
            if (picFileList.size() >= 3) {
                Util.showDialogWarning(context, "Error", "Jumlah image yang dapat diambil maksimal 3!");
            } else {
                // A VmPolicy built from an empty builder enables no detections, so it replaces
                // whatever VM policy the process had before the file URI is handed to another app.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // resolveActivity returns null when no app can handle image capture; then the
                // click does nothing.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    try {
                        // A failure to create the file shows a warning dialog with the exception
                        // message instead of launching the camera.
                        this.pictureFile = Util.createImageFile(context, "WM");
                    } catch (IOException ex) {
                        Util.showDialogWarning(this, "error",
                                ex.getMessage());
                    }

                    if (this.pictureFile != null) {
                        // The authority string must match the FileProvider declared for the app,
                        // otherwise getUriForFile throws.
                        this.cameraOutputUri = FileProvider.getUriForFile(this,
                                "com.selsano.apps.danone_ssv_apps.fileprovider", pictureFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.cameraOutputUri);
                        startActivityForResult(takePictureIntent, TAKE_PICTURE);
                    }
                }
            }
        });

        Button btRotate = findViewById(R.id.rotate_button);
        btRotate.setOnClickListener(view -> {
            if (imageCapture != null || uriRotate != null) {
                rotateImage();
            }
        });

        Button btDelete = findViewById(R.id.delete_button);
        btDelete.setOnClickListener(view -> {
            if (imageCapture != null || uriRotate != null) {
                // Maps the selected URI to its file path through the shared index, then deletes
                // the file and removes the entry from both lists so they stay aligned.
                String photoName = picFileList.get(uriList.indexOf(uriRotate.toString()));
                File file = new File(photoName);
                file.delete();
                uriList.remove(uriRotate.toString());
                picFileList.remove(photoName);
                // Setting a fresh adapter makes the gallery redraw from the shortened uriList.
                gallery.setAdapter(new ImageAdapterView(WallboardMonitoringActivity.this));
                imageCapture.setImageBitmap(null);
                imageAction.setVisibility(View.GONE);
            }
        });

        //start Location
        addressView = findViewById(R.id.address);
        txt_longitude = findViewById(R.id.longitude);
        txt_latitude = findViewById(R.id.latitude);

        ImageView reloadLocation = findViewById(R.id.reload_location);
        reloadLocation.setOnClickListener(v -> startLocationUpdates());

        GeocodeTask.ResultListener setLocListener = address -> {
            // A null address means the typed address could not be geocoded. The current location
            // is then left unchanged.
            if (address == null) {
                Toast.makeText(WallboardMonitoringActivity.this, "Lokasi manual tidak dikenali, silahkan coba kembali", Toast.LENGTH_LONG).show();
            } else {
                Log.d(TAG, "Lokasi manual " + address.getLatitude() + ", " + address.getLongitude());
                // no GPS fix yet, so the manual location starts a new one
                if (currentLocation == null) {
                    currentLocation = new Location("manual");
                }
                currentLocation.setLatitude(address.getLatitude());
                currentLocation.setLongitude(address.getLongitude());
                txt_latitude.setText("Lat : " + address.getLatitude());
                txt_longitude.setText("Long : " + address.getLongitude());
                currentAddress = address.getAddressLine(0);
                addressView.setText(String.format("Sekitar %s", currentAddress));
            }
        };
        setLocBtn = findViewById(R.id.set_loc_btn);
        // Opens a dialog for a free-text address that is geocoded into a manual location when no
        // GPS fix is wanted or found.
        setLocBtn.setOnClickListener((e) -> {
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            AlertDialog dialog = (new AlertDialog.Builder(this))
                    .setTitle("Set Lokasi Manual")
                    .setView(input)
                    .setPositiveButton("OK", (dialogInterface, i) -> {
                    })
                    .setNegativeButton("Cancel", (dialogInterface, i) -> dialogInterface.cancel())
                    .create();
            dialog.show();
            // The positive button's listener is replaced after show(), so the dialog stays open on
            // blank input. Only a non-blank address starts geocoding and closes the dialog.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener((e2) -> {
                String address = input.getText().toString();
                boolean invalid = false;
                if (address.trim().isEmpty()) {
                    invalid = true;
                    Toast.makeText(this, "Lokasi tidak boleh kosong", Toast.LENGTH_SHORT).show();
                }
                if (!invalid) {
                    // Geocoding runs asynchronously; its result arrives later in setLocListener,
                    // which updates currentLocation and the labels.
                    new GeocodeTask(this, setLocListener).execute(address);
                }
                if (!invalid) {
                    dialog.dismiss();
                }
            });
        });

        //initialize fused client
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        // Asks for high-accuracy fixes every 10 s, but no faster than every 5 s; in practice only
        // the first result is used.
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        //init callback
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Updates are removed on the first callback, so each startLocationUpdates call
                // yields at most one result. The reload icon and onResume start a new round.
                stopLocationUpdates();
                // An empty or null result reveals the manual-location button, so the user can type
                // an address instead.
                if (locationResult == null || locationResult.getLocations().isEmpty()) {
                    setLocBtn.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(WallboardMonitoringActivity.this, "Location updated", Toast.LENGTH_SHORT).show();
                    if (locationResult.getLocations().size() > 0) {
                        // The coordinates are read through getLastLocation in updateLocation
                        // rather than taken from locationResult.
                        updateLocation();
                    }
                }
            }
        };
        //end location

        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(view -> {
            // Validation order is notes first, then at least one photo, then a confirmation
            // dialog. The location is checked only after the user confirms.
            if (edNotes.getText().toString().equals("")) {
                Toast.makeText(WallboardMonitoringActivity.this, "Komentar harap diisi.", Toast.LENGTH_SHORT).show();
            } else if (picFileList.size() == 0) {
                Toast.makeText(WallboardMonitoringActivity.this, "Minimal 1 photo yang dapat dikirimkan", Toast.LENGTH_SHORT).show();
            } else {
                new AlertDialog.Builder(this)
                        .setTitle("Konfirmasi")
                        .setMessage("Anda yakin sudah mengisi data dengan benar?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                            if (currentLocation == null) {
                                Toast.makeText(WallboardMonitoringActivity.this, "Lokasi anda belum ditemukan, silahkan klik tombol update lokasi", Toast.LENGTH_SHORT).show();
                            } else {
                                prepareSubmit();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });

        //start location
        requestingLocationUpdates = true;
    }

    /**
     * Builds the DTO from the notes, the current address and coordinates, and a timestamp. It then
     * writes downscaled copies of every photo and starts SubmitTask with those copies.
     */
    private void prepareSubmit() {
        wallboardMonitoringDTO = new WallboardMonitoringDTO();

        if (edNotes.getText().toString().equals("")) {
            Util.showDialogWarning(this, "Peringatan", "Notes harap diisi.");
        }

        if (picFileList.size() == 0) {
            Util.showDialogWarning(this, "Peringatan", "Minimal 1 photo yang dapat dikirimkan");
        } else {
            String userClass = DanoneSSVApp.getApplication(this).getUserClass();
            Log.d(TAG, "prepareSubmit: " + userClass);
            // The byAqua flag is true only when the stored user class contains the substring
            // SupervisorAqua.
            if (userClass.contains("SupervisorAqua")) {
                wallboardMonitoringDTO.setByAqua(true);
            } else {
                wallboardMonitoringDTO.setByAqua(false);
            }

            // Milliseconds since the epoch at the moment of submission, stored as the wallboard
            // datetime.
            Long tsLong = System.currentTimeMillis();

            wallboardMonitoringDTO.setNotes(edNotes.getText().toString());
            wallboardMonitoringDTO.setAddress(currentAddress);
            wallboardMonitoringDTO.setLatitude(currentLocation.getLatitude());
            wallboardMonitoringDTO.setLongitude(currentLocation.getLongitude());
            wallboardMonitoringDTO.setWallboardDatetime(tsLong);

            File[] files = new File[picFileList.size()];
            try {
                for (int i = 0; i < picFileList.size(); i++) {
                    String fileName = picFileList.get(i);
                    Bitmap original = BitmapFactory.decodeFile(fileName);
                    int wi;
                    int he;
                    // The longer side becomes 640 px and the other side keeps the aspect ratio
                    // with integer division. For example, 4000x3000 gives 640x480 (3000*640/4000),
                    // and 3000x4000 gives 480x640. A square image takes the else branch and
                    // becomes 640x640.
                    if (original.getWidth() > original.getHeight()) {
                        wi = 640;
                        he = (original.getHeight() * wi) / original.getWidth();
                    } else {
                        he = 640;
                        wi = (original.getWidth() * he) / original.getHeight();
                    }

                    Bitmap bmp = Util.scaleImageFileToBitmap(fileName, wi, he);
                    File orgFile = new File(fileName);
                    // The copy is written next to the original with a "t" prefix on the name, so
                    // the originals in picFileList stay untouched and only the copies are
                    // uploaded.
                    files[i] = new File(orgFile.getParent(), "t" + orgFile.getName());
                    FileOutputStream out = new FileOutputStream(files[i]);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                // An IOException ends the loop and is only logged; the task is still started with
                // the files array as it stands.
                Log.e(TAG, "Failed resizing image: " + e.getMessage());
            }
            new SubmitTask(files).execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume runs the GPS-enabled check and the date check, then requests a new location
        // because requestingLocationUpdates was set in onCreate.
        CheckGpsEnable.process(WallboardMonitoringActivity.this);
        new Util.CheckDate(this, context).execute();

        if (requestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the callback while paused stops location results from arriving when the
        // activity is not in the foreground.
        stopLocationUpdates();
    }

    private void startLocationUpdates() {
        // The address label shows a searching message until a new address replaces it.
        addressView.setText(R.string.cari_lokasi);
        // A null looper makes the callbacks run on the calling thread's looper, which here is the
        // main thread, so the callback can touch views directly.
        locationClient.requestLocationUpdates(locationRequest,
                locationCallback,
                null);
    }

    private void stopLocationUpdates() {
        locationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Reads the fused client's last known location. When GpsCheckUtil.check returns true for it,
     * Util.showDialog is shown and the location is not stored; otherwise it becomes the current
     * location.
     */
    private void updateLocation() {
        locationClient.getLastLocation()
                .addOnSuccessListener(WallboardMonitoringActivity.this, location -> {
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
     * Stores the location at once, before reverse geocoding finishes, so submit can proceed even
     * if no address is found. In that case currentAddress keeps its previous value, which may
     * still be null.
     */
    protected void setLocationLabel(Location location) {
        Log.i(TAG, "Received a new location " + location);
        if (location == null) {
            return;
        }
        currentLocation = location;
        // The coordinate labels are set only in the geocode callback. The address label changes
        // only when an address comes back.
        new ReverseGeocodeTask(this, address -> {
            txt_latitude.setText(getString(R.string.lat).concat(String.valueOf(location.getLatitude())));
            txt_longitude.setText("Long : " + location.getLongitude());
            if (address != null) {
                String addr = address.getAddressLine(0);
                currentAddress = addr;
                Log.d(TAG, "Address: " + addr);
                addressView.setText(String.format("Sekitar %s", addr));
            }
        }).execute(location);
    }
    // end location

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult() requestCode: " + requestCode);
        // Only a successful capture for TAKE_PICTURE is handled; cancelled or other results just
        // reach the superclass.
        if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
            Log.d(TAG, "cameraOutputUri: " + cameraOutputUri);
            long kbBefore = 0;
            if (this.pictureFile != null) {
                // Size in whole kilobytes by integer division, so a file under 1024 bytes, or an
                // empty one left by a cancelled capture, counts as 0 and the photo is not added.
                kbBefore = this.pictureFile.length() / 1024;
            }

            if (kbBefore > 0) {
                image.setVisibility(View.VISIBLE);
                // Both lists grow together here, which keeps the shared index valid for rotate and
                // delete.
                uriList.add(this.cameraOutputUri.toString());
                picFileList.add(pictureFile.getPath());

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(5, 5, 5, 5);

                BitmapFactory.Options factory = new BitmapFactory.Options();
                factory.inSampleSize = 4;

                Bitmap bitmap = null;
                try {
                    bitmap = (MediaStore.Images.Media.getBitmap(context.getContentResolver(), this.cameraOutputUri));
                } catch (IOException e) {
                    Log.e(TAG, "onActivityResult: " + e.getMessage());
                }
                final int screenWidth = (getWindowManager().getDefaultDisplay().getWidth());
                // The height keeps the aspect ratio at the screen width. For example, a 4000x3000
                // photo on a 1080 px wide screen gives 3000*1080/4000 = 810.
                final int scaledHeight = bitmap.getHeight() * screenWidth / bitmap.getWidth();

                Log.d(TAG, "onActivityResult: path " + pictureFile.getPath());
                // The photo is decoded at roughly screen size and passed through
                // Util.getDefaultOrientation with the file. It is then written back over the same
                // file as JPEG quality 80, so the stored photo is the smaller version.
                Bitmap bmp = Util.scaleImageFileToBitmap(pictureFile.getPath(), screenWidth, scaledHeight);
                Bitmap bmpRotate = Util.getDefaultOrientation(bmp, pictureFile);
                try {
                    FileOutputStream out = new FileOutputStream(pictureFile);
                    bmpRotate.compress(Bitmap.CompressFormat.JPEG, 80, out);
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

                Bitmap biv = Util.scaleImageFileToBitmap(pictureFile.getPath(), screenWidth, scaledHeight);

                // A new adapter makes the gallery show the newly added photo.
                gallery.setAdapter(new ImageAdapterView(WallboardMonitoringActivity.this));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the captured-image view and loads the given path into it with Picasso.
     */
    public void displayPhoto(String path) {
        ImageView holderImage = findViewById(R.id.capturedImage);
        holderImage.setVisibility(View.VISIBLE);
        Picasso.get().load(path).into(holderImage);
    }

    /**
     * Gallery adapter backed directly by the activity's uriList, so the list must be changed
     * before the adapter is reset or notified.
     */
    public class ImageAdapterView extends BaseAdapter {
        int imageBackground;
        private Context ctx;

        ImageAdapterView(Context context) {
            ctx = context;
            // Reads the first attribute of the Gallery1 styleable as the item background resource,
            // falling back to 1 when it is not set. The TypedArray is recycled right after.
            TypedArray typArray = obtainStyledAttributes(R.styleable.Gallery1);
            imageBackground = typArray.getResourceId(0, 1);
            typArray.recycle();
        }

        @Override
        public int getCount() {
            return uriList.size();
        }

        @Override
        public Object getItem(int position) {
            // Items are identified only by position; callers use the position to index uriList
            // themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call builds a new 150x120 px thumbnail from the stored URI and does not reuse
            // convertView.
            ImageView iv = new ImageView(ctx);
            iv.setImageURI(Uri.parse(uriList.get(position)));
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setLayoutParams(new Gallery.LayoutParams(150, 120));
            iv.setBackgroundResource(imageBackground);
            return iv;
        }
    }

    /**
     * Rotates the selected photo by a further 90 degrees on each call and writes it back over its
     * own file as JPEG quality 100. It then refreshes the preview and the gallery.
     */
    private void rotateImage() {
        Bitmap b = null;
        try {
            b = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uriRotate);//Get destined bitmat
        } catch (IOException e) {
            e.printStackTrace();
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90);

        // The same index lookup as delete: the position of the selected URI in uriList gives the
        // matching file path.
        String photoName = picFileList.get(uriList.indexOf(uriRotate.toString()));
        Bitmap rotatedBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);

        try {
            FileOutputStream out = new FileOutputStream(photoName);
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
        // NO_CACHE makes Picasso skip its memory cache, so the rewritten file is shown instead of
        // the earlier rotation.
        Picasso.get().load(photoName).memoryPolicy(MemoryPolicy.NO_CACHE).into(imageCapture);
        ((BaseAdapter) gallery.getAdapter()).notifyDataSetChanged();
    }


    /**
     * Uploads the DTO and the resized photos as one multipart request off the main thread. It then
     * either redirects to GesitDepoMenuActivity or shows the server message.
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
                // The dialog is not indeterminate and can be cancelled by the user; an exception
                // while showing it is only printed.
                pDialog = ProgressDialog.show(WallboardMonitoringActivity.this, "Send Data To Server", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Stays "{}" when posting throws, so onPostExecute always receives JSON to parse.
            String result = "{}";

            WallboardMonitoringActivity activity = WallboardMonitoringActivity.this;

            try {
                String json = Util.getGson().toJson(wallboardMonitoringDTO);
                Log.d(TAG, "doInBackground: " + json);

                MultipartContent multipartContent = new MultipartContent().setMediaType(
                        new HttpMediaType("multipart/form-data").setParameter("boundary", "__END_OF_PART__"));

                // The first part, named json, carries the serialized DTO as application/json.
                MultipartContent.Part part = new MultipartContent.Part(new ByteArrayContent("application/json", json.getBytes()));

                part.setHeaders(new HttpHeaders()
                        .set("Content-Disposition",
                                String.format("form-data; name=\"%s\"", "json")));

                multipartContent.addPart(part);
                int i = 1;
                // Each file becomes a part named photo1, photo2 and so on, counting from 1, with
                // its own file name as the filename.
                for (File file : files) {
                    FileContent content = new FileContent("image/jpeg", file);
                    MultipartContent.Part partFile = new MultipartContent.Part(content);
                    partFile.setHeaders(new HttpHeaders()
                            .set("Content-Disposition",
                                    String.format("form-data; name=\"photo%d\"; filename=\"%s\"", i, file.getName())));

                    multipartContent.addPart(partFile);
                    i++;
                }

                // Posts to the endpoint URL given by restUtil.wallboardMonitoring(); the returned
                // body becomes the result.
                result = Util.postMultipartBody(restUtil.wallboardMonitoring(), multipartContent, activity);
                Log.d(TAG, "JSON received: " + result);
            } catch (IllegalAccessException e) {
                // An IllegalAccessException is passed to Util.handleIllegalAccess, and the result
                // keeps its default.
                Util.handleIllegalAccess(activity);
            } catch (IOException e) {
                e.printStackTrace();
            }


            return result;
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            pDialog.dismiss();
            Log.d(TAG, "onPostExecute: " + jsonResult);
            // The response text is parsed into CommandResponse. Any exception while reading it,
            // including a null response, falls into the catch and shows a generic error toast.
            CommandResponse commandResponse = Util.getGson().fromJson(jsonResult, CommandResponse.class);

            try {
                // On success, a success dialog shows the server message and redirects to
                // GesitDepoMenuActivity. On failure, the server's message is shown as a toast and
                // the user stays on this screen.
                if (commandResponse.success) {
                    RedirectSuccessDTO param = new RedirectSuccessDTO();
                    param.setContext(context);
                    param.setaClass(GesitDepoMenuActivity.class);
                    param.setTitle("Info");
                    param.setMessage(commandResponse.message);
                    param.setActivity(WallboardMonitoringActivity.this);
                    Util.successDialogRedirect(param);
                } else {
                    Toast.makeText(WallboardMonitoringActivity.this, commandResponse.message, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(WallboardMonitoringActivity.this, R.string.something_wrong, Toast.LENGTH_LONG).show();
            }
        }
    }

}
