/*
 * Runs one on-route store visit screen: it builds radio-button questions from a JSON list passed
 * in the launching intent, takes up to three camera photos in each of three groups, tracks the
 * device location and posts everything as one multipart request. Each photo group keeps two
 * parallel lists, content URIs for display and file paths for upload, and camera results, rotate
 * and delete must change both together. onResume starts a one-shot location request that onPause
 * cancels. Its result goes through updateLocation into setLocationLabel, while the manual dialog
 * goes through a geocode listener instead. Submitting validates the form, then prepareSubmit
 * attaches the visit data to the first answer, writes 640-pixel copies of the photos with
 * generateListFile and hands both to SubmitAnswerTask.
 */
package com.selsano.apps.danone_ssv_apps.activity.routeriding;

import android.annotation.SuppressLint;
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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.dto.CommandResponse;
import com.selsano.apps.danone_ssv_apps.dto.OnRouteAnswerDTO;
import com.selsano.apps.danone_ssv_apps.dto.OnRouteDTO;
import com.selsano.apps.danone_ssv_apps.dto.QuestionDTO;
import com.selsano.apps.danone_ssv_apps.dto.QuestionOptionDTO;
import com.selsano.apps.danone_ssv_apps.ref.OutletType;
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
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OnRouteActivity extends AppCompatActivity {

    private static final String TAG = OnRouteActivity.class.getSimpleName();

    /**
     * Request codes for the three camera launches; onActivityResult uses them to choose which
     * photo group receives the new picture.
     */
    private static final int TAKE_PICTURE_1 = 1;
    private static final int TAKE_PICTURE_2 = 2;
    private static final int TAKE_PICTURE_3 = 3;
    /**
     * Visit id read from the launching intent, 0 when the extra is missing, and copied into
     * OnRouteDTO at submit.
     */
    Long routeRidingId;
    LinearLayout submitButton;
    private Spinner spOutletType;
    private EditText edStoreName;
    private TextView addressView;
    private TextView txt_latitude;
    private TextView txt_longitude;
    private String currentAddress;
    private Location currentLocation;
    private FusedLocationProviderClient locationClient;
    private boolean requestingLocationUpdates;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    /**
     * Paths of the first photo group, the one the submit check needs at least one photo in and
     * that is uploaded as photo_toko parts; index i here matches index i of uriList1.
     */
    private ArrayList<String> picFileList1;
    private ArrayList<String> picFileList2;
    private RestUtil restUtil;
    private LinearLayout image1;
    private LinearLayout image2;
    private LinearLayout image3;
    private LinearLayout imageAction1;
    private LinearLayout imageAction2;
    private LinearLayout imageAction3;
    private Gallery gallery1;
    private Gallery gallery2;
    private Gallery gallery3;
    private ImageView imageCapture1;
    private ImageView imageCapture2;
    private ImageView imageCapture3;
    /**
     * Target file of the camera launch in progress, shared by all three groups together with
     * cameraOutputUri; each launch overwrites both and onActivityResult reads them back, so they
     * describe only the latest capture.
     */
    private File pictureFile;
    private Uri cameraOutputUri;
    /**
     * Content URI of the photo last tapped in each gallery; rotate and delete act on it and find
     * its file through the same index in the paired path list.
     */
    private Uri uriRotate1;
    private Uri uriRotate2;
    private Uri uriRotate3;
    /**
     * Content URIs for the three galleries, appended in the same order as picFileList1 to
     * picFileList3 so one index names one photo in both lists.
     */
    private List<String> uriList1 = new ArrayList<>();
    private List<String> uriList2 = new ArrayList<>();
    private List<String> uriList3 = new ArrayList<>();
    private Context context;
    private Button setLocBtn;
    /**
     * Wall-clock milliseconds when the screen was created, sent as the check-in time; the
     * check-out time is taken at submit.
     */
    private Long checkInTime;
    /**
     * Paths of the third photo group, uploaded as photo_chiller parts.
     */
    private ArrayList<String> picFileList3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_route);

        // totalRoutes counts the visits already done, so the title shows the next one: with 2 it
        // reads On Route (3/10), and a missing extra gives 0 and (1/10).
        int currentRoute = getIntent().getIntExtra("totalRoutes", 0);
        routeRidingId = getIntent().getLongExtra("routeRidingId", 0);

        context = this;

        picFileList1 = new ArrayList<String>();
        picFileList2 = new ArrayList<String>();
        picFileList3 = new ArrayList<String>();

        Toolbar toolbar = findViewById(R.id.on_app_bar);
        TextView titleToolbar = findViewById(R.id.app_title);
        setSupportActionBar(toolbar);
        titleToolbar.setText("On Route (" + (currentRoute + 1) + "/10)");

        // Gson returns null for a null JSON string, so a missing extra leaves questions null,
        // which the toast branch further down handles.
        String json_questions = getIntent().getStringExtra("questions");
        Type questionListType = new TypeToken<ArrayList<QuestionDTO>>() {
        }.getType();
        List<QuestionDTO> questions = Util.getGson().fromJson(json_questions, questionListType);

        spOutletType = findViewById(R.id.sp_outlet_type);
        // Spinner items are the enum constant names sorted alphabetically, so prepareSubmit can
        // turn the selected text back into the constant with OutletType.valueOf.
        List<String> outletTypeNames = new ArrayList<>();
        for (OutletType ot : OutletType.values()) {
            outletTypeNames.add(ot.name());
        }
        Collections.sort(outletTypeNames);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, outletTypeNames);
        spOutletType.setAdapter(dataAdapter);
        checkInTime = System.currentTimeMillis();

        edStoreName = findViewById(R.id.ed_store_name);

        restUtil = new RestUtil(this);

        image1 = findViewById(R.id.image1);
        image1.setVisibility(View.GONE);
        gallery1 = findViewById(R.id.gallery1);
        gallery1.setAdapter(new ImageAdapterView1(this));
        imageCapture1 = findViewById(R.id.capturedImage1);
        imageAction1 = findViewById(R.id.view_image1);
        imageAction1.setVisibility(View.GONE);

        if (picFileList1.size() != 0) {
            Log.d("PictureFileStr : ", picFileList1.toString());
            image1.setVisibility(View.VISIBLE);

            try {
                for (String picFile : picFileList1) {
                    ImageView imageCapture = findViewById(R.id.capturedImage1);
                    displayPhoto(picFile, imageCapture);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // position is the tapped item. uriList1 and picFileList1 are kept in step, so the same
        // index names the same photo in both lists.
        gallery1.setOnItemClickListener((parent, view, position, id) -> {
            imageAction1.setVisibility(View.VISIBLE);
            uriRotate1 = Uri.parse(uriList1.get(position));
            Picasso.get().load(uriRotate1).into(imageCapture1);

        });

        // Each camera button refuses a fourth photo in its group, creates an image file and asks
        // the camera app to write into it through a FileProvider URI; the request code tells
        // onActivityResult which group gets the result.
        LinearLayout openCamera1 = findViewById(R.id.openCam1);
        openCamera1.setOnClickListener(view -> {
            if (picFileList1.size() >= 3) {
                Util.showDialogWarning(context, "Error", "Maksimal gambar yang dapat dikirim adalah 3!");
            } else {
                // Installs a VM policy built with no checks enabled, replacing whatever policy was
                // set before.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // When no app can handle the capture intent nothing happens and no message is
                // shown.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    try {
                        pictureFile = Util.createImageFile(context, "OnR");
                    } catch (IOException ex) {
                        Util.showDialogWarning(context, "error", ex.getMessage());
                        pictureFile = null;
                    }
                    // pictureFile is null when createImageFile threw, and the camera is then not
                    // launched.
                    if (pictureFile != null) {
                        cameraOutputUri = FileProvider.getUriForFile(context, "com.selsano.apps.danone_ssv_apps.fileprovider", pictureFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);

                        startActivityForResult(takePictureIntent, TAKE_PICTURE_1);
                    }
                }
            }

        });

        image2 = findViewById(R.id.image2);
        image2.setVisibility(View.GONE);
        gallery2 = findViewById(R.id.gallery2);
        gallery2.setAdapter(new ImageAdapterView2(this));
        imageCapture2 = findViewById(R.id.capturedImage2);
        imageAction2 = findViewById(R.id.view_image2);
        imageAction2.setVisibility(View.GONE);

        if (picFileList2.size() != 0) {
            Log.d("PictureFileStr : ", picFileList2.toString());
            image2.setVisibility(View.VISIBLE);

            try {
                for (String picFile : picFileList2) {
                    ImageView imageCapture = findViewById(R.id.capturedImage2);
                    displayPhoto(picFile, imageCapture);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        gallery2.setOnItemClickListener((parent, view, position, id) -> {
            imageAction2.setVisibility(View.VISIBLE);
            uriRotate2 = Uri.parse(uriList2.get(position));
            Picasso.get().load(uriRotate2).into(imageCapture2);

        });

        LinearLayout openCamera2 = findViewById(R.id.openCam2);
        openCamera2.setOnClickListener(view -> {

            if (picFileList2.size() >= 3) {
                Util.showDialogWarning(context, "Error", "Maksimal gambar yang dapat dikirim adalah 3!");
            } else {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    try {
                        pictureFile = Util.createImageFile(context, "OnR");
                    } catch (IOException ex) {
                        Util.showDialogWarning(context, "error", ex.getMessage());
                        pictureFile = null;
                    }
                    if (pictureFile != null) {
                        cameraOutputUri = FileProvider.getUriForFile(context, "com.selsano.apps.danone_ssv_apps.fileprovider", pictureFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
                        startActivityForResult(takePictureIntent, TAKE_PICTURE_2);
                    }
                    // The capture result arrives later in onActivityResult, so this count does not
                    // include the photo being taken.
                    Log.d(TAG, "file 2 size : " + picFileList2.size());
                }
            }
        });

        image3 = findViewById(R.id.image3);
        image3.setVisibility(View.GONE);
        gallery3 = findViewById(R.id.gallery3);
        gallery3.setAdapter(new ImageAdapterView3(this));
        imageCapture3 = findViewById(R.id.capturedImage3);
        imageAction3 = findViewById(R.id.view_image3);
        imageAction3.setVisibility(View.GONE);

        if (picFileList3.size() != 0) {
            Log.d("PictureFileStr : ", picFileList3.toString());
            image3.setVisibility(View.VISIBLE);

            try {
                for (String picFile : picFileList3) {
                    ImageView imageCapture = findViewById(R.id.capturedImage3);
                    displayPhoto(picFile, imageCapture);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        gallery3.setOnItemClickListener((parent, view, position, id) -> {
            imageAction3.setVisibility(View.VISIBLE);
            uriRotate3 = Uri.parse(uriList3.get(position));
            Picasso.get().load(uriRotate3).into(imageCapture3);

        });

        LinearLayout openCamera3 = findViewById(R.id.openCam3);
        openCamera3.setOnClickListener(view -> {
            if (picFileList3.size() >= 3) {
                Util.showDialogWarning(context, "Error", "Maksimal gambar yang dapat dikirim adalah 3!");
            } else {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    try {
                        pictureFile = Util.createImageFile(context, "OnR");
                    } catch (IOException ex) {
                        Util.showDialogWarning(context, "error", ex.getMessage());
                        pictureFile = null;
                    }
                    if (pictureFile != null) {
                        cameraOutputUri = FileProvider.getUriForFile(context, "com.selsano.apps.danone_ssv_apps.fileprovider", pictureFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);

                        startActivityForResult(takePictureIntent, TAKE_PICTURE_3);
                    }
                }
            }
        });

        // Rotate buttons hand their group's lists, selected URI, preview view and gallery to
        // rotateImage, which rewrites the selected file turned a quarter turn.
        Button btnRotate1 = findViewById(R.id.rotate_button1);
        btnRotate1.setOnClickListener(view -> {
            if (imageCapture1 != null || uriRotate1 != null)
                rotateImage(picFileList1, uriList1, uriRotate1, imageCapture1, gallery1);
        });

        Button btnRotate2 = findViewById(R.id.rotate_button2);
        btnRotate2.setOnClickListener(view -> {
            if (imageCapture2 != null || uriRotate2 != null)
                rotateImage(picFileList2, uriList2, uriRotate2, imageCapture2, gallery2);
        });

        Button btnRotate3 = findViewById(R.id.rotate_button3);
        btnRotate3.setOnClickListener(view -> {
            if (imageCapture3 != null || uriRotate3 != null)
                rotateImage(picFileList3, uriList3, uriRotate3, imageCapture3, gallery3);
        });

        Button btnDelete1 = findViewById(R.id.delete_button1);
        btnDelete1.setOnClickListener(view -> {
            if (imageCapture1 != null || uriRotate1 != null) {
                // The selected URI's position in uriList1 is the position of its path in
                // picFileList1; the file is deleted from disk and both entries are removed so the
                // lists stay aligned.
                String f = picFileList1.get(uriList1.indexOf(uriRotate1.toString()));
                File file = new File(f);
                file.delete();
                uriList1.remove(uriRotate1.toString());
                picFileList1.remove(f);
                // A new adapter instance makes the Gallery rebuild its views from the shortened
                // uriList1.
                gallery1.setAdapter(new ImageAdapterView1(this));
                imageCapture1.setImageBitmap(null);
                imageAction1.setVisibility(View.GONE);
            }
        });

        Button btnDelete2 = findViewById(R.id.delete_button2);
        btnDelete2.setOnClickListener(view -> {
            if (imageCapture2 != null || uriRotate2 != null) {
                String f = picFileList2.get(uriList2.indexOf(uriRotate2.toString()));
                File file = new File(f);
                file.delete();
                uriList2.remove(uriRotate2.toString());
                picFileList2.remove(f);
                gallery2.setAdapter(new ImageAdapterView2(this));
                imageCapture2.setImageBitmap(null);
                imageAction2.setVisibility(View.GONE);
            }
        });

        Button btnDelete3 = findViewById(R.id.delete_button3);
        btnDelete3.setOnClickListener(view -> {
            if (imageCapture3 != null || uriRotate3 != null) {
                String f = picFileList3.get(uriList3.indexOf(uriRotate3.toString()));
                File file = new File(f);
                file.delete();
                uriList3.remove(uriRotate3.toString());
                picFileList3.remove(f);
                gallery3.setAdapter(new ImageAdapterView3(this));
                imageCapture3.setImageBitmap(null);
                imageAction3.setVisibility(View.GONE);
            }
        });

        // Holds at most one answer per question: the radio listeners look up an existing entry by
        // QuestionDTO.equals and replace its point, so reselecting never adds a duplicate. Submit
        // compares its size with the question count to tell that every question is answered.
        List<OnRouteAnswerDTO> onRouteAnswers = new ArrayList<>();

        LinearLayout ll_questions = findViewById(R.id.ll_on_route_questions);
        if (questions != null) {
            for (QuestionDTO questionDTO : questions) {
                // Each question becomes a horizontal row with its number on the left and, on the
                // right, a vertical block holding the title and one radio button per option.
                LinearLayout l_question = new LinearLayout(this);
                l_question.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams l_question_params = new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                l_question_params.setMargins(0, 0, 0, 0);
                l_question.setLayoutParams(l_question_params);
                l_question.setPadding(10, 0, 10, 0);

                TextView tv_questionNr = new TextView(this);
                tv_questionNr.setTextSize(20);
                tv_questionNr.setText(questionDTO.getNr().toString() + ".");
                l_question.addView(tv_questionNr);

                LinearLayout questionInfo = new LinearLayout(this);
                questionInfo.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams1.setMargins(0, 0, 0, 0);
                questionInfo.setLayoutParams(l_question_params);
                questionInfo.setPadding(10, 0, 10, 0);


                TextView tv_questionTitle = new TextView(this);
                tv_questionTitle.setTextSize(20);
                tv_questionTitle.setText(questionDTO.getTitle());
                questionInfo.addView(tv_questionTitle);

                RadioGroup radioGroup = new RadioGroup(this);
                radioGroup.setOrientation(LinearLayout.VERTICAL);
                // The question and each option are stored as view tags so the shared listener can
                // recover them from the group and the checked button without a lookup table.
                radioGroup.setTag(questionDTO);

                for (QuestionOptionDTO questionOptionDTO : questionDTO.getQuestionOptionDTOs()) {
                    RadioButton radioButton = new RadioButton(this);
                    // The label is the option's point, a dash and its text; a point of 3 with text
                    // Good shows 3 - Good.
                    radioButton.setText(questionOptionDTO.getPoint() + " - " + questionOptionDTO.getText());
                    radioButton.setTag(questionOptionDTO);
                    radioGroup.addView(radioButton);
                }

                questionInfo.addView(radioGroup);
                l_question.addView(questionInfo);

                ll_questions.addView(l_question);

                radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                    QuestionDTO question = (QuestionDTO) group.getTag();
                    // checkedId is the id the RadioGroup gave the newly checked button, and that
                    // button's tag is the chosen option.
                    QuestionOptionDTO option = (QuestionOptionDTO) ((RadioButton) group.findViewById(checkedId)).getTag();

                    OnRouteAnswerDTO onRouteAnswerDTOSelected = null;
                    // The scan keeps the last match; because a new entry is added only when none
                    // matches, there is never more than one per question.
                    for (OnRouteAnswerDTO onRouteAnswerDTO : onRouteAnswers) {
                        if (onRouteAnswerDTO.getQuestion().equals(question)) {
                            onRouteAnswerDTOSelected = onRouteAnswerDTO;
                        }
                    }
                    if (onRouteAnswerDTOSelected == null) {
                        onRouteAnswerDTOSelected = new OnRouteAnswerDTO();
                        onRouteAnswerDTOSelected.setQuestion(question);
                        onRouteAnswerDTOSelected.setPoint(option.getPoint());
                        onRouteAnswers.add(onRouteAnswerDTOSelected);
                    } else {
                        onRouteAnswerDTOSelected.setPoint(option.getPoint());
                    }
                });
            }
        } else {
            // Without questions no radio group exists, so onRouteAnswers stays empty and the
            // submit check stops at isEmpty() before questions.size() is evaluated on the null
            // list.
            Toast.makeText(this, R.string.something_wrong, Toast.LENGTH_LONG).show();
        }

        submitButton = findViewById(R.id.sendDataToServer);
        // Checks run in order and the first failing one shows its toast: store name filled, every
        // question answered, at least one photo in the first group; only then is the confirmation
        // dialog shown.
        submitButton.setOnClickListener(view-> {
            // Only an exactly empty name is rejected; a name made of spaces passes.
            if (edStoreName.getText().toString().equals("")){
                Toast.makeText(this, "Silahkan isi Nama Toko terlebih dahulu", Toast.LENGTH_LONG).show();
            }else if (onRouteAnswers.isEmpty() || onRouteAnswers.size() < questions.size()) {
                Toast.makeText(this, "Silahkan isi semua pilihan terlebih dahulu", Toast.LENGTH_LONG).show();
            } else if (picFileList1.size() < 1){
                Toast.makeText(this, "Silahkan Ambil FOTO OUTLET TAMPAK DEPAN minimal 1 foto", Toast.LENGTH_LONG).show();
            } else {
                new AlertDialog.Builder(this)
                        .setTitle("Konfirmasi")
                        .setMessage("Anda yakin sudah mengisi data dengan benar?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                            // Location is checked after confirmation because it may come late from
                            // GPS or from the manual dialog, and prepareSubmit reads its
                            // coordinates directly.
                            if (currentLocation==null){
                                Toast.makeText(this, "Lokasi anda belum ditemukan, silahkan klik tombol update lokasi", Toast.LENGTH_SHORT).show();
                            } else {
                                prepareSubmit(onRouteAnswers);
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });

        addressView = findViewById(R.id.address);
        txt_longitude = findViewById(R.id.longitude);
        txt_latitude = findViewById(R.id.latitude);
        ImageView reloadLocation = findViewById(R.id.reload_location);
        // Starts a new one-shot request; the callback removes it again after the first result.
        reloadLocation.setOnClickListener(v -> {
            startLocationUpdates();
        });

        // Receives the result of a manual address lookup; a found address overwrites the
        // coordinates, labels and currentAddress, whether they came from GPS or from an earlier
        // manual entry.
        GeocodeTask.ResultListener resultListener = address -> {
            if(address == null) {
                Toast.makeText(this, "Lokasi manual tidak dikenali, silahkan coba kembali", Toast.LENGTH_LONG).show();
            } else {
                Log.d(TAG, "Lokasi manual " + address.getLatitude() + ", " + address.getLongitude());
                if (currentLocation == null) {
                    // no GPS fix yet, the manual location takes its place
                    currentLocation = new Location("manual");
                }
                currentLocation.setLatitude(address.getLatitude());
                currentLocation.setLongitude(address.getLongitude());
                txt_latitude.setText("Lat : " + address.getLatitude());
                txt_longitude.setText("Long : " + address.getLongitude());
                // getAddressLine(0) is the address's first line, which is also what prepareSubmit
                // sends.
                currentAddress = address.getAddressLine(0);
                addressView.setText("Sekitar " + currentAddress);
            }
        };

        setLocBtn = findViewById(R.id.set_loc_btn);
        // Opens a text dialog for typing an address to use instead of the GPS fix.
        setLocBtn.setOnClickListener(view-> {
            final EditText addressInput = new EditText(this);
            addressInput.setInputType(InputType.TYPE_CLASS_TEXT);
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("Set Lokasi Manual")
                    .setView(addressInput)
                    .setPositiveButton("OK", (SLDialog, which) -> { })
                    .setNegativeButton("Cancel", (SLDialog, which) -> {
                        SLDialog.cancel();
                    })
                    .create();
            dialog.show();
            // replaces the default listener so the dialog stays open on empty input
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                boolean isInputValid = true;
                String address = addressInput.getText().toString();
                if (address.trim().isEmpty()) {
                    Toast.makeText(this, "Lokasi tidak boleh kosong", Toast.LENGTH_SHORT).show();
                    isInputValid = false;
                } else {
                    GeocodeTask geocodeTask = new GeocodeTask(this, resultListener);
                    // The lookup runs asynchronously, so resultListener is called after the dialog
                    // has closed and handles both a found address and null.
                    geocodeTask.execute(address);
                }
                if (isInputValid) dialog.dismiss();
            });
        });

        // Location update
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        // High-accuracy request with updates every 10 seconds, never faster than every 5; since
        // the callback removes itself on the first result, one start normally gives one fix.
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(10 * 1000); // 10 seconds
        locationRequest.setFastestInterval(5 * 1000); // 5 seconds
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Callback is called when location is found
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Updates stop at the first callback. With no locations the manual location button
                // is shown as the fallback.
                stopLocationUpdates();
                if (locationResult == null || locationResult.getLocations().isEmpty()) {
                    setLocBtn.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(OnRouteActivity.this, "Location updated", Toast.LENGTH_SHORT).show();
                    // The locations in this result are not read; updateLocation asks the provider
                    // for its last known location instead.
                    updateLocation();
                }

            }
        };
        // This flag is only ever set to true, so every onResume starts a location request.
        requestingLocationUpdates = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // check GPS is enable
        CheckGpsEnable.process(context);
        new Util.CheckDate(this, context).execute();

        if (requestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with onResume so no location callbacks arrive while the screen is in the
        // background.
        stopLocationUpdates();
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        // The status text from info_status_gps_not_active stays until setLocationLabel clears it.
        // The MissingPermission lint warning is suppressed, so location permission must already be
        // granted before this runs; a null Looper delivers callbacks on the calling thread's
        // looper, here the main thread.
        addressView.setText(R.string.info_status_gps_not_active);
        locationClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    private void stopLocationUpdates() {
        locationClient.removeLocationUpdates(locationCallback);
    }

    @SuppressLint("MissingPermission")
    private void updateLocation() {
        // The last known location is read asynchronously, with listeners bound to this activity so
        // they are dropped when it stops.
        locationClient.getLastLocation()
                .addOnSuccessListener(this, location -> {
                    // A null last location is only logged, and the labels keep the status text set
                    // by startLocationUpdates.
                    if (location != null) {
                        Log.d(TAG, "Found location: " + location.getLatitude()
                                + "," + location.getLongitude());
                        // When GpsCheckUtil.check returns true, Util.showDialog is called and the
                        // location is neither stored nor displayed; otherwise it goes to
                        // setLocationLabel.
                        if (GpsCheckUtil.check(location, context)) {
                            Util.showDialog(context);
                        } else {
                            setLocationLabel(location);
                        }
                    } else {
                        Log.w(TAG, "Location not found");
                    }
                })
                .addOnFailureListener(this, e -> Log.e(TAG, "Error finding location: " + e.getMessage()));
    }

    /**
     * Shows the coordinates of the location and looks up its address.
     *
     * @param currentLocation current location to be use to search the address.
     */
    protected void setLocationLabel(Location currentLocation) {
        Log.i(TAG, "Received a new location " + currentLocation);
        // A null location leaves the previous location and labels untouched.
        if (currentLocation == null) {
            return;
        }
        // The address label is cleared before the asynchronous reverse lookup and refilled in its
        // callback, which also writes the coordinates; when no address is found the coordinates
        // still show but the address stays blank and currentAddress keeps its earlier value.
        addressView.setText("");
        // Stored before the lookup finishes, so a submit in the meantime sends these coordinates
        // with the previous currentAddress.
        this.currentLocation = currentLocation;
        ReverseGeocodeTask reverseGeocodeTask = new ReverseGeocodeTask(this, address -> {
            txt_latitude.setText("Lat : " + currentLocation.getLatitude());
            txt_longitude.setText("Long : " + currentLocation.getLongitude());
            if (address != null) {

                // get addr
                currentAddress = address.getAddressLine(0);
                String addr = "Sekitar " + currentAddress;
                Log.d(TAG, "Address: " + currentAddress);
                addressView.setText(addr);
            }
        });
        reverseGeocodeTask.execute(currentLocation);
    }

    /**
     * Posts the answers and the three photo groups in the background behind a progress dialog and
     * closes the activity on success. files must hold the groups in the order prepareSubmit adds
     * them, because the group index picks the part name prefix.
     */
    @SuppressLint("StaticFieldLeak")
    private class SubmitAnswerTask extends AsyncTask<Void, Void, String> {
        private List<OnRouteAnswerDTO> onRouteAnswers;
        private ArrayList<File[]> files;
        private ProgressDialog pDialog;

        private SubmitAnswerTask(List<OnRouteAnswerDTO> onRouteAnswers, ArrayList<File[]> files) {
            this.onRouteAnswers = onRouteAnswers;
            this.files = files;
        }

        @Override
        protected void onPreExecute() {
            try{
                // Not indeterminate and cancelable; cancelling only hides the dialog, the upload
                // keeps running.
                pDialog = ProgressDialog.show(OnRouteActivity.this.context, "Send Answer To Server", "Please wait..", false, true);
            } catch (Exception e) { e.printStackTrace(); }
        }

        @Override
        protected String doInBackground(Void... param) {
            // Stays {} when the request throws, so onPostExecute still gets a parsable body.
            String json = "{}";
            OnRouteActivity activity = OnRouteActivity.this;
            try {
                // The multipart/form-data media type carries a fixed boundary parameter, which the
                // multipart writer places between parts.
                MultipartContent content = new MultipartContent()
                        .setMediaType(new HttpMediaType("multipart/form-data")
                                .setParameter("boundary", "__END_OF_PART__"));

                // The first part, field json, carries the whole answer list; only its first
                // element holds the visit data attached by prepareSubmit.
                String rawJson = Util.getGson().toJson(onRouteAnswers);
                MultipartContent.Part answers = new MultipartContent.Part(
                        new ByteArrayContent("application/json", rawJson.getBytes()));
                answers.setHeaders(new HttpHeaders().set("Content-Disposition",
                        String.format("form-data; name=\"json\"")));
                content.addPart(answers);

                // jen counts the groups: 0 gives photo_toko parts, 1 photo_rak and 2
                // photo_chiller. Two first-group photos and one third-group photo give
                // photo_toko1, photo_toko2 and photo_chiller1, and an empty group adds no parts.
                int jen = 0;
                for (File[] thePhotos: files){
                    // photos are numbered from 1 within each group
                    int ctr = 1;
                    if(jen==0)
                        for (File photo : thePhotos) {
                            FileContent thumb = new FileContent("image/jpeg", photo);
                            MultipartContent.Part thumbnail = new MultipartContent.Part(thumb);
                            thumbnail.setHeaders(new HttpHeaders().set("Content-Disposition",
                                    String.format("form-data; name=\"photo_toko%d\"; filename=\"%s\"", ctr, photo.getName())));
                            content.addPart(thumbnail);
                            ctr++;
                        }
                    if(jen==1)
                        for (File photo1 : thePhotos) {
                            FileContent thumb1 = new FileContent("image/jpeg", photo1);
                            MultipartContent.Part thumbnail1 = new MultipartContent.Part(thumb1);
                            thumbnail1.setHeaders(new HttpHeaders().set("Content-Disposition",
                                    String.format("form-data; name=\"photo_rak%d\"; filename=\"%s\"", ctr, photo1.getName())));
                            content.addPart(thumbnail1);
                            ctr++;
                        }
                    else if (jen==2) {
                        for (File photo1 : thePhotos) {
                            FileContent thumb1 = new FileContent("image/jpeg", photo1);
                            MultipartContent.Part thumbnail1 = new MultipartContent.Part(thumb1);
                            thumbnail1.setHeaders(new HttpHeaders().set("Content-Disposition",
                                    String.format("form-data; name=\"photo_chiller%d\"; filename=\"%s\"", ctr, photo1.getName())));
                            content.addPart(thumbnail1);
                            ctr++;
                        }
                    }
                    jen += 1;

                }

                Log.d(TAG, "Rest submitOnRouteAnswer : "+restUtil.submitOnRouteAnswer());
                // Sends the body to the URL from restUtil.submitOnRouteAnswer() and returns the
                // response text. An IllegalAccessException goes to Util.handleIllegalAccess and an
                // IOException is only logged, both leaving json as {}.
                json = Util.postMultipartBody(restUtil.submitOnRouteAnswer(), content, activity);
                Log.d(TAG, "JSON received: " + json);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(activity);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            pDialog.dismiss();
            Log.d(TAG, "onPostExecute: "+json);
            // A body of {} parses to a response with no fields set; any exception while checking
            // it, such as a null parse result, is caught and reported as a failed submit.
            CommandResponse commandResponse = Util.getGson().fromJson(json, CommandResponse.class);
            try {
                if (commandResponse.success){
                    Toast.makeText(context, "Submitted Successfully", Toast.LENGTH_LONG).show();
                    // Only success closes the screen; on failure the form and photos stay for
                    // another attempt.
                    OnRouteActivity.this.finish();
                } else {
                    Toast.makeText(context, "Failed Submit", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e){
                e.printStackTrace();
                Toast.makeText(context,"Failed Submit", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(TAG, "onActivityResult() requestCode: " + requestCode);
        // A result is used only with RESULT_OK and a file of at least 1 KB. length/1024 truncates,
        // so 1023 bytes gives 0 and the photo is ignored, while 2048 bytes gives 2 and it is kept.
        if (requestCode == TAKE_PICTURE_1 && RESULT_OK == resultCode) {

            // pictureFile is a global variable
            Log.d(TAG, "cameraOutputUri: " + cameraOutputUri);
            if (pictureFile != null && Integer.parseInt(String.valueOf(pictureFile.length() / 1024)) > 0) {
                image1.setVisibility(View.VISIBLE);

                // URI and path are appended together so both lists keep the same index for this
                // photo.
                uriList1.add(cameraOutputUri.toString());
                picFileList1.add(pictureFile.getPath());

                LinearLayout.LayoutParams l_imageView_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                l_imageView_params.setMargins(5, 5, 5, 5);

                // getPictureFile rewrites the captured file in place, scaled to the screen width
                // and reoriented, before the new adapter loads the thumbnail from it.
                getPictureFile();
                gallery1.setAdapter(new ImageAdapterView1(this));
            }
        } else if (requestCode == TAKE_PICTURE_2 && RESULT_OK == resultCode) {

            // pictureFile is a global variable
            Log.d(TAG, "cameraOutputUri2: " + cameraOutputUri);
            if (pictureFile != null && Integer.parseInt(String.valueOf(pictureFile.length() / 1024)) > 0) {
                image2.setVisibility(View.VISIBLE);

                uriList2.add(cameraOutputUri.toString());
                picFileList2.add(pictureFile.getPath());

                LinearLayout.LayoutParams l_imageView2_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                l_imageView2_params.setMargins(5, 5, 5, 5);

                getPictureFile();
                gallery2.setAdapter(new ImageAdapterView2(this));
            }
        } else if (requestCode == TAKE_PICTURE_3 && RESULT_OK == resultCode) {

            // pictureFile is a global variable
            Log.d(TAG, "cameraOutputUri3: " + cameraOutputUri);
            if (pictureFile != null && Integer.parseInt(String.valueOf(pictureFile.length() / 1024)) > 0) {
                image3.setVisibility(View.VISIBLE);

                uriList3.add(cameraOutputUri.toString());
                picFileList3.add(pictureFile.getPath());

                LinearLayout.LayoutParams l_imageView3_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                l_imageView3_params.setMargins(5, 5, 5, 5);

                getPictureFile();
                gallery3.setAdapter(new ImageAdapterView3(this));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Makes the view visible and lets Picasso load the path into it asynchronously.
     */
    public void displayPhoto(String picPath, ImageView imageCapture) {
        imageCapture.setVisibility(View.VISIBLE);

        Picasso.get()
                .load(picPath)
                .into(imageCapture);
    }

    /**
     * Loads the full bitmap behind uriRotate, turns it 90 degrees clockwise and writes it as JPEG
     * quality 100 over the file at the same index in picFileList; a 4000 x 3000 image comes back
     * as 3000 x 4000. uriRotate must be in uriList, because indexOf gives -1 otherwise and get
     * then throws.
     */
    private void rotateImage(ArrayList<String> picFileList, List<String> uriList, Uri uriRotate, ImageView imageCapture, Gallery gallery){
        Bitmap bmp = null;
        try {
            bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), uriRotate);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Matrix matrix = new Matrix();   // object matrix
        matrix.postRotate(90);   // metod for rotate
        String path = picFileList.get(uriList.indexOf(uriRotate.toString()));
        // The filter flag true smooths the pixels during the rotation.
        Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true); // parameters for bitmap
        FileOutputStream fOut;
        try {
            fOut = new FileOutputStream(path);  // save bitmap by FileOutputStream
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            try {
                fOut.flush();
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // NO_CACHE skips Picasso's memory cache so the preview shows the rewritten file rather
        // than a copy cached before the rotation; notifying the adapter rebuilds the thumbnails.
        Picasso.get().load(path).memoryPolicy(MemoryPolicy.NO_CACHE).into(imageCapture);
        ((BaseAdapter) gallery.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Builds the visit record, attaches it to the first answer, makes upload copies of all three
     * photo groups and starts the upload. Callers must have checked that currentLocation is set
     * and that onRouteAnswers is not empty.
     */
    void prepareSubmit(List<OnRouteAnswerDTO> onRouteAnswers){

        // valueOf works because the spinner items are the exact constant names.
        OutletType outletType = OutletType.valueOf(spOutletType.getSelectedItem().toString());
        String storename = edStoreName.getText().toString();

        OnRouteDTO onRouteDTO = new OnRouteDTO();
        onRouteDTO.setRouteRidingId(routeRidingId);
        onRouteDTO.setNama(storename);
        onRouteDTO.setTipeOutlet(outletType);
        onRouteDTO.setLatitude(currentLocation.getLatitude());
        onRouteDTO.setLongitude(currentLocation.getLongitude());
        onRouteDTO.setAddress(currentAddress);
        onRouteDTO.setCheckInTime(checkInTime);
        // Check-out is the moment of confirmation, so the visit spans from onCreate to submit.
        onRouteDTO.setCheckOutTime(System.currentTimeMillis());

        // The visit data (store, outlet type, coordinates, address, check-in and check-out times)
        // rides only on the first answer. The submit button guarantees an answer to every question
        // and at least one, so index 0 exists.
        onRouteAnswers.get(0).setOnRoute(onRouteDTO);

        // The order of adding decides the part names in SubmitAnswerTask: first group photo_toko,
        // second photo_rak, third photo_chiller.
        ArrayList<File[]> files = new ArrayList<>();
        File[] thumbs = generateListFile(picFileList1);
        files.add(thumbs);

        thumbs = generateListFile(picFileList2);
        files.add(thumbs);

        thumbs = generateListFile(picFileList3);
        files.add(thumbs);

        new SubmitAnswerTask(onRouteAnswers, files).execute();
    }

    /**
     * Rewrites the last captured file as a quality-80 JPEG whose width equals the display width
     * and whose height keeps the photo's ratio, then applies Util.getDefaultOrientation; a 4000 x
     * 3000 photo on a 1080-pixel-wide display becomes 1080 x 810. It reads cameraOutputUri and
     * pictureFile, so it must run right after a successful capture, before another launch replaces
     * them.
     */
    private void getPictureFile(){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), cameraOutputUri);
        } catch (IOException e) {
            Log.e(TAG, "onActivityResult: " + e.getMessage());
        }
        int width = this.getWindowManager().getDefaultDisplay().getWidth();
        // Integer arithmetic: width times height over the original width keeps the aspect ratio,
        // truncating any fraction.
        int outHeightSize = (width * bitmap.getHeight()) / bitmap.getWidth();
        Log.d(TAG, "onActivityResult: path " + pictureFile.getPath());
        Bitmap resizedBitmap = Util.scaleImageFileToBitmap(pictureFile.getPath(), width, outHeightSize);
        Bitmap orientedBitmap = Util.getDefaultOrientation(resizedBitmap, pictureFile);
        try{
            FileOutputStream fOut = new FileOutputStream(pictureFile);
            orientedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
            Log.i("Compress image : ", "");
            try{
                fOut.flush();
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        Util.scaleImageFileToBitmap(pictureFile.getPath(), width, outHeightSize);
    }

    /**
     * Feeds gallery1 from uriList1, using the position as both item and id; every getView call
     * builds a new 150 x 120 pixel ImageView loaded straight from the URI.
     */
    public class ImageAdapterView1 extends BaseAdapter {
        private Context ctx;
        int imageBackground;

        ImageAdapterView1(Context c) {
            ctx = c;
            // The item background is the Gallery1 styleable's galleryItemBackground resource,
            // with 1 used when none is set.
            TypedArray typArray = obtainStyledAttributes(R.styleable.Gallery1);
            imageBackground = typArray.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 1);
            typArray.recycle();
        }

        @Override
        public int getCount() {
            return OnRouteActivity.this.uriList1.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = new ImageView(ctx);
            imageView.setImageURI(Uri.parse(uriList1.get(position)));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new Gallery.LayoutParams(150, 120));
            imageView.setBackgroundResource(imageBackground);
            return imageView;
        }
    }

    /**
     * Same as ImageAdapterView1 but reads uriList2 for gallery2.
     */
    public class ImageAdapterView2 extends BaseAdapter {
        private Context ctx;
        int imageBackground;

        ImageAdapterView2(Context c) {
            ctx = c;
            TypedArray typArray = obtainStyledAttributes(R.styleable.Gallery1);
            imageBackground = typArray.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 1);
            typArray.recycle();
        }

        @Override
        public int getCount() {
            return OnRouteActivity.this.uriList2.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = new ImageView(ctx);
            imageView.setImageURI(Uri.parse(uriList2.get(position)));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new Gallery.LayoutParams(150, 120));
            imageView.setBackgroundResource(imageBackground);
            return imageView;
        }
    }

    /**
     * Same as ImageAdapterView1 but reads uriList3 for gallery3.
     */
    public class ImageAdapterView3 extends BaseAdapter {
        private Context ctx;
        int imageBackground;

        ImageAdapterView3(Context c) {
            ctx = c;
            TypedArray typArray = obtainStyledAttributes(R.styleable.Gallery1);
            imageBackground = typArray.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 1);
            typArray.recycle();
        }

        @Override
        public int getCount() {
            return OnRouteActivity.this.uriList3.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = new ImageView(ctx);
            imageView.setImageURI(Uri.parse(uriList3.get(position)));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new Gallery.LayoutParams(150, 120));
            imageView.setBackgroundResource(imageBackground);
            return imageView;
        }
    }

    /**
     * Writes a scaled copy of each photo and returns the copies in list order, so the longer side
     * becomes 640 pixels. A 4000 x 3000 photo gives 640 x 480, a 3000 x 4000 one gives 480 x 640,
     * and a square photo takes the else branch and gives 640 x 640. An empty list gives an empty
     * array, and an IOException stops the loop and leaves the remaining slots null.
     */
    public File[] generateListFile(ArrayList<String> picFileList) {
        File[] result = new File[picFileList.size()];
        try {
            for (int  i = 0; i < picFileList.size(); i++){
                String theOriginalPhoto = picFileList.get(i);
                Bitmap bitmap = BitmapFactory.decodeFile(theOriginalPhoto);
                int imageLenght = 640;
                int outWidthSize;
                int outHeightSize;
                // Integer division truncates, so a 1500 x 1000 photo gives 640 x 426.
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    outWidthSize = imageLenght;
                    outHeightSize = (imageLenght * bitmap.getHeight()) / bitmap.getWidth();
                } else {
                    outHeightSize = imageLenght;
                    outWidthSize = (imageLenght * bitmap.getWidth()) / bitmap.getHeight();
                }
                Bitmap resizedBitmap = Util.scaleImageFileToBitmap(theOriginalPhoto, outWidthSize, outHeightSize);

                File original = new File(theOriginalPhoto);
                // The copy sits in the original's folder with t in front of its name, so a.jpg
                // becomes ta.jpg, and any earlier copy of that name is overwritten.
                result[i]= new File(original.getParent(), "t" + original.getName());
                FileOutputStream out = new FileOutputStream(result[i]);
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
                out.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed resizing image: " + e.getMessage());
        }
        return result;
    }

}
