package com.selsano.apps.danone_ssv_apps.activity.marketvisit;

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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.selsano.apps.danone_ssv_apps.DanoneSSVApp;
import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.dto.CommandResponse;
import com.selsano.apps.danone_ssv_apps.dto.MarketVisitDTO;
import com.selsano.apps.danone_ssv_apps.dto.OutletSurveyAnswerDTO;
import com.selsano.apps.danone_ssv_apps.dto.OutletSurveyDTO;
import com.selsano.apps.danone_ssv_apps.dto.ProdukDanoneDTO;
import com.selsano.apps.danone_ssv_apps.dto.ProdukKompetitorDTO;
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

/**
 * The activity owns all form state in its fields. The inner adapters and the submit task read
 * those lists and fields directly instead of receiving copies, so they depend on this instance
 * staying alive.
 */
public class OutletSurveyActivity extends AppCompatActivity {

    private static final String TAG = "OutletSurveyActivity";
    protected TextView addressView;
    protected TextView txt_latitude;
    protected TextView txt_longitude;
    /**
     * Stamped once in onCreate and sent as the check-in time. prepareSubmit pairs it with the
     * current time as check-out, so the two bracket the time from opening this screen to
     * submitting.
     */
    private Long checkInTime;
    /**
     * Built in onCreate from intent extras and the application object. prepareSubmit links it into
     * the outlet record, so its id (when one was given) and the preseller and supervisor ids
     * travel with every submission.
     */
    private MarketVisitDTO mv;
    private EditText edStoreName;
    private Spinner spOutletType;
    private RestUtil restUtil;
    /**
     * Null until either a GPS fix passes the check in updateLocation or a manual place name is
     * geocoded. The confirm dialog refuses to submit while it is null, which is what lets
     * prepareSubmit read it without its own check.
     */
    private Location currentLocation;
    /**
     * Holds the first address line from reverse or forward geocoding. It stays null if no geocoder
     * result ever arrives, and is then sent as null in the outlet record.
     */
    private String currentAddress;
    private EditText edProgKompetitor;

    /**
     * Request codes for startActivityForResult. Codes 1 to 3 are the only way onActivityResult
     * knows which photo section a new picture belongs to.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int TAKE_PICTURE_1 = 1;
    private static final int TAKE_PICTURE_2 = 2;
    private static final int TAKE_PICTURE_3 = 3;
    /**
     * pictureFile and cameraOutputUri are shared by all three photo sections. Each camera button
     * overwrites them just before launching the camera, and onActivityResult reads them back, so
     * only one capture can be pending at a time.
     */
    private File pictureFile;
    private Uri cameraOutputUri;
    /**
     * Each uriRotate field holds the content URI last tapped in its gallery, and that section's
     * rotate and delete buttons act on that picture.
     */
    private Uri uriRotate1;
    private Uri uriRotate2;
    private Uri uriRotate3;
    private Context context;
    /**
     * Each uriListN and picFileListN pair is parallel: index i in both refers to the same photo,
     * once as the FileProvider URI the gallery shows and once as the file path used by rotate,
     * delete and upload. onActivityResult appends to both together and delete removes from both
     * together. Any new code must keep them in step, or the indexOf lookups will resolve to the
     * wrong file.
     */
    private List<String> uriList1 = new ArrayList<>();
    private List<String> uriList2 = new ArrayList<>();
    private List<String> uriList3 = new ArrayList<>();
    private LinearLayout image1, image2, image3;
    private LinearLayout imageAction1, imageAction2, imageAction3;
    private ImageView imageCapture1, imageCapture2, imageCapture3;
    private Gallery gallery1, gallery2, gallery3;
    private ArrayList<String> picFileList1 = new ArrayList<>();
    private ArrayList<String> picFileList2 = new ArrayList<>();
    private ArrayList<String> picFileList3 = new ArrayList<>();
    private LinearLayout submitButton;

    /**
     * These are the display-material boxes. At least one must be checked before submit, and each
     * is sent as its own boolean in the outlet record.
     */
    CheckBox cbPoster, cbShopBlind, cbBlueChiller, cbWhiteChiller, cbOtherBrand;
    private EditText edTindakLanjut;

    private FusedLocationProviderClient locationClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    private Button setLocBtn;
    /**
     * Set to true at the end of onCreate and not changed anywhere else in this class, so every
     * onResume starts a fresh one-shot location request.
     */
    private boolean requestingLocationUpdates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outlet_survey);

        // totalVisits counts the surveys already done in this visit, and the title shows the next
        // one out of five. For example, totalVisits 2 gives "Outlet Survey (3/5)". A missing extra
        // defaults to 0.
        int totalVisits = getIntent().getIntExtra("totalVisits", 0);

        Toolbar toolbar = findViewById(R.id.mv_app_bar);
        TextView title = findViewById(R.id.app_title);

        setSupportActionBar(toolbar);

        title.setText("Outlet Survey (" + (totalVisits + 1) + "/5)");

        restUtil = new RestUtil(this);

        // An id of 0 means no visit record exists yet, and only a non-zero id is copied into the
        // DTO. Apart from that, both branches fill the same preseller id, supervisor id and
        // user-class flag.
        long marketVisitId = getIntent().getLongExtra("marketVisitId", 0);
        checkInTime = System.currentTimeMillis();
        context = this;

        mv = new MarketVisitDTO();
        if (marketVisitId == 0) {
            long presellerId = getIntent().getLongExtra("presellerId", 0);
            long supervisorId = DanoneSSVApp.getApplication(this).getUserId_2();
            String userClass = DanoneSSVApp.getApplication(this).getUserClass();
            mv.setPresellerId(presellerId);
            mv.setSupervisorId(supervisorId);
            // The flag is true only when the user class string ends with the fixed suffix.
            mv.setByAqua(userClass.endsWith("SupervisorAqua"));
        } else {
            mv.setId(marketVisitId);
            long presellerId = getIntent().getLongExtra("presellerId", 0);
            long supervisorId = DanoneSSVApp.getApplication(this).getUserId_2();
            String userClass = DanoneSSVApp.getApplication(this).getUserClass();
            mv.setPresellerId(presellerId);
            mv.setSupervisorId(supervisorId);
            mv.setByAqua(userClass.endsWith("SupervisorAqua"));
        }

        // The questions arrive as a JSON array in the intent and are deserialized with a Gson
        // TypeToken so the element type survives erasure. This list drives both the radio groups
        // built below and the answer-count check on submit.
        String json = getIntent().getStringExtra("questions");
        Type type = new TypeToken<ArrayList<QuestionDTO>>() {
        }.getType();
        List<QuestionDTO> questions = Util.getGson().fromJson(json, type);

        spOutletType = findViewById(R.id.sp_outlet_type);
        // Spinner entries are the enum constant names sorted alphabetically. Because the texts are
        // exactly those names, prepareSubmit can turn the selected text back into the constant
        // with OutletType.valueOf.
        List<String> list = new ArrayList<>();
        OutletType[] outletTypes = OutletType.values();
        for (OutletType ot : outletTypes) {
            list.add(ot.name());
        }
        Collections.sort(list);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, list);
        spOutletType.setAdapter(dataAdapter);

        edStoreName = findViewById(R.id.ed_store_name);
        edProgKompetitor = findViewById(R.id.progKompetitor);
        edTindakLanjut = findViewById(R.id.tindakLanjut);
        cbPoster = findViewById(R.id.posmPoster);
        cbShopBlind = findViewById(R.id.postShopBlind);
        cbBlueChiller = findViewById(R.id.posmBlueChiller);
        cbWhiteChiller = findViewById(R.id.posmWhiteChiller);
        cbOtherBrand = findViewById(R.id.posmOtherBrand);

        // BEGIN OPEN CAMERA PHOTO TOKO
        image1 = findViewById(R.id.image1);
        // The photo panel and its action bar start hidden. The panel appears once a first photo of
        // the section is captured, and the action bar appears once a thumbnail is tapped.
        image1.setVisibility(View.GONE);

        /** Photo Toko (Tampak Depan) */
        gallery1 = findViewById(R.id.gallery1);
        gallery1.setAdapter(new ImageAdapterView1(this));
        imageCapture1 = findViewById(R.id.capturedImage1);
        imageAction1 = findViewById(R.id.view_image1);
        imageAction1.setVisibility(View.GONE);

        if (picFileList1.size() != 0) {
            Log.d("PictureFileStr : ", picFileList1.toString());
            /** set visible view linear image profile */
            image1.setVisibility(View.VISIBLE);
            try {
                for (String aPicFile : picFileList1) {
                    displayPhoto(aPicFile, findViewById(R.id.capturedImage1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Tapping a thumbnail selects it: the URI at that position becomes the target of rotate
        // and delete, and Picasso loads a larger preview of it.
        gallery1.setOnItemClickListener((parent, view, position, id) -> {
            imageAction1.setVisibility(View.VISIBLE);
            uriRotate1 = Uri.parse(uriList1.get(position));
            Picasso.get().load(uriRotate1).into(imageCapture1);
        });

        LinearLayout openCam1 = findViewById(R.id.openCam1);
        openCam1.setOnClickListener(v -> {
            // Each section takes at most three photos. With three already present, a tap shows a
            // warning dialog instead of opening the camera.
            if (picFileList1.size() >= 3) {
                Util.showDialogWarning(context, "Error", "Maksimal gambar yang dapat dikirim adalah 3!");
            } else {
                // Installs a VM policy built with no detection rules, replacing any stricter
                // policy for the whole process before the camera intent fires.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    try {
                        // The picture file is created empty first, and the camera writes the full
                        // image into it through the FileProvider URI passed as EXTRA_OUTPUT. If
                        // creating the file throws, a warning is shown, pictureFile is cleared and
                        // the camera is not opened.
                        this.pictureFile = Util.createImageFile(context, "WM");
                    } catch (IOException e) {
                        Util.showDialogWarning(context, "error", e.getMessage());
                        this.pictureFile = null;
                    }
                    if (this.pictureFile != null) {
                        cameraOutputUri = FileProvider.getUriForFile(context, "com.selsano.apps.danone_ssv_apps.fileprovider", pictureFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
                        // The request code routes the result to section 1 in onActivityResult. The
                        // shelf and chiller buttons repeat this same flow with TAKE_PICTURE_2 and
                        // TAKE_PICTURE_3.
                        startActivityForResult(intent, TAKE_PICTURE_1);
                    }
                }
            }
        });
        // END OPEN CAMERA PHOTO TOKO

        // BEGIN OPEN CAMERA PHOTO RAK
        image2 = findViewById(R.id.image2);
        image2.setVisibility(View.GONE);

        /** Photo Rak */
        gallery2 = findViewById(R.id.gallery2);
        gallery2.setAdapter(new ImageAdapterView2(this));
        imageCapture2 = findViewById(R.id.capturedImage2);
        imageAction2 = findViewById(R.id.view_image2);
        imageAction2.setVisibility(View.GONE);

        if (picFileList2.size() != 0) {
            Log.d("PictureFileStr : ", picFileList2.toString());
            /** set visible view linear image profile */
            image2.setVisibility(View.VISIBLE);
            try {
                for (String aPicFile : picFileList2) {
                    displayPhoto(aPicFile, findViewById(R.id.capturedImage2));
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

        LinearLayout openCam2 = findViewById(R.id.openCam2);
        // Same flow as the storefront camera button, except that results are routed with
        // TAKE_PICTURE_2 into uriList2 and picFileList2.
        openCam2.setOnClickListener(v -> {
            if (picFileList2.size() >= 3) {
                Util.showDialogWarning(context, "Error", "Maksimal gambar yang dapat dikirim adalah 3!");
            } else {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    try {
                        this.pictureFile = Util.createImageFile(context, "WM");
                    } catch (IOException e) {
                        Util.showDialogWarning(context, "error", e.getMessage());
                        this.pictureFile = null;
                    }
                    if (this.pictureFile != null) {
                        cameraOutputUri = FileProvider.getUriForFile(context, "com.selsano.apps.danone_ssv_apps.fileprovider", pictureFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
                        startActivityForResult(intent, TAKE_PICTURE_2);
                    }
                }
            }
        });
        // END OPEN CAMERA PHOTO RAK

        // BEGIN OPEN CAMERA PHOTO CHILLER
        image3 = findViewById(R.id.image3);
        image3.setVisibility(View.GONE);

        /** Photo Chiller */
        gallery3 = findViewById(R.id.gallery3);
        gallery3.setAdapter(new ImageAdapterView3(this));
        imageCapture3 = findViewById(R.id.capturedImage3);
        imageAction3 = findViewById(R.id.view_image3);
        imageAction3.setVisibility(View.GONE);

        if (picFileList3.size() != 0) {
            Log.d("PictureFileStr : ", picFileList3.toString());
            /** set visible view linear image profile */
            image3.setVisibility(View.VISIBLE);
            try {
                for (String aPicFile : picFileList3) {
                    displayPhoto(aPicFile, findViewById(R.id.capturedImage3));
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

        LinearLayout openCam3 = findViewById(R.id.openCam3);
        openCam3.setOnClickListener(v -> {
            if (picFileList3.size() >= 3) {
                Util.showDialogWarning(context, "Error", "Maksimal gambar yang dapat dikirim adalah 3!");
            } else {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    try {
                        this.pictureFile = Util.createImageFile(context, "WM");
                    } catch (IOException e) {
                        Util.showDialogWarning(context, "error", e.getMessage());
                        this.pictureFile = null;
                    }
                    if (this.pictureFile != null) {
                        cameraOutputUri = FileProvider.getUriForFile(context, "com.selsano.apps.danone_ssv_apps.fileprovider", pictureFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
                        startActivityForResult(intent, TAKE_PICTURE_3);
                    }
                }
            }
        });
        // END OPEN CAMERA PHOTO CHILLER


        Button rotate1 = findViewById(R.id.rotate_button1);
        // Rotation acts on the picture last tapped in gallery 1 and rewrites its file in place, so
        // each press adds another 90 degrees.
        rotate1.setOnClickListener(v -> {
            if (imageCapture1 != null || uriRotate1 != null) {
                rotateImage(picFileList1, uriList1, uriRotate1, imageCapture1, gallery1);
            }
        });

        Button rotate2 = findViewById(R.id.rotate_button2);
        rotate2.setOnClickListener(v -> {
            if (imageCapture2 != null || uriRotate2 != null) {
                rotateImage(picFileList2, uriList2, uriRotate2, imageCapture2, gallery2);
            }
        });

        Button rotate3 = findViewById(R.id.rotate_button3);
        rotate3.setOnClickListener(v -> {
            if (imageCapture3 != null || uriRotate3 != null) {
                rotateImage(picFileList3, uriList3, uriRotate3, imageCapture3, gallery3);
            }
        });

        Button delPic1 = findViewById(R.id.delete_button1);
        delPic1.setOnClickListener(v -> {
            if (imageCapture1 != null || uriRotate1 != null) {
                // Finds the selected photo's path through its position in the URI list and deletes
                // that file from storage. It then removes the matching entry from both parallel
                // lists. Setting a new adapter rebuilds the thumbnails from the shortened list,
                // and the preview is cleared because nothing is selected any more.
                int indexPicFile = uriList1.indexOf(uriRotate1.toString());
                String pictureFilePath = picFileList1.get(indexPicFile);
                File deleteFile = new File(pictureFilePath);
                deleteFile.delete();
                uriList1.remove(uriRotate1.toString());
                picFileList1.remove(pictureFilePath);
                gallery1.setAdapter(new ImageAdapterView1(this));
                imageCapture1.setImageBitmap(null);
                imageAction1.setVisibility(View.GONE);
            }
        });

        Button delPic2 = findViewById(R.id.delete_button2);
        delPic2.setOnClickListener(v -> {
            if (imageCapture2 != null || uriRotate2 != null) {
                int indexPicFile = uriList2.indexOf(uriRotate2.toString());
                String pictureFilePath = picFileList2.get(indexPicFile);
                File deleteFile = new File(pictureFilePath);
                deleteFile.delete();
                uriList2.remove(uriRotate2.toString());
                picFileList2.remove(pictureFilePath);
                gallery2.setAdapter(new ImageAdapterView2(this));
                imageCapture2.setImageBitmap(null);
                imageAction2.setVisibility(View.GONE);
            }
        });

        Button delPic3 = findViewById(R.id.delete_button3);
        delPic3.setOnClickListener(v -> {
            if (imageCapture3 != null || uriRotate3 != null) {
                int indexPicFile = uriList3.indexOf(uriRotate3.toString());
                String pictureFilePath = picFileList3.get(indexPicFile);
                File deleteFile = new File(pictureFilePath);
                deleteFile.delete();
                uriList3.remove(uriRotate3.toString());
                picFileList3.remove(pictureFilePath);
                gallery3.setAdapter(new ImageAdapterView3(this));
                imageCapture3.setImageBitmap(null);
                imageAction3.setVisibility(View.GONE);
            }
        });

        // Shared by every radio-group listener and by the submit button. It holds at most one
        // answer per question, so its size equals the number of distinct questions answered so
        // far.
        List<OutletSurveyAnswerDTO> answers = new ArrayList<>();

        LinearLayout outletQuestions = findViewById(R.id.mv_outlet_questions);
        // Each question becomes a horizontal row: a number label on the left and, on the right, a
        // vertical column holding the title and a radio group with one button per option.
        for (QuestionDTO q : questions) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            // The same LayoutParams object is applied to both the row and its inner column, so any
            // margin set on it affects both.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearParams.setMargins(0, 0, 0, 0);
            row.setLayoutParams(linearParams);
            row.setPadding(10, 0, 10, 0);

            TextView tvNumberLabel = new TextView(this);
            tvNumberLabel.setTextSize(20);
            tvNumberLabel.setText(q.getNr().toString() + ".");
            row.addView(tvNumberLabel);

            LinearLayout col = new LinearLayout(this);
            col.setOrientation(LinearLayout.VERTICAL);
            linearParams.setMargins(0, 0, 0, 0);
            col.setLayoutParams(linearParams);
            col.setPadding(10, 0, 10, 0);


            TextView tvTitle = new TextView(this);
            tvTitle.setTextSize(20);
            tvTitle.setText(q.getTitle());

            col.addView(tvTitle);

            RadioGroup rg = new RadioGroup(this);
            rg.setOrientation(RadioGroup.VERTICAL);
            // The tags carry the DTOs. This lets the change listener recover the question from the
            // group and the chosen option from the button without a separate lookup table.
            rg.setTag(q);

            for (QuestionOptionDTO qo : q.getQuestionOptionDTOs()) {
                RadioButton rb = new RadioButton(this);
                // The button text is the option's point value followed by its text. For example,
                // point 3 with text "Good" shows "3 - Good".
                rb.setText(qo.getPoint() + " - " + qo.getText());
                rb.setTag(qo);

                rg.addView(rb);
            }

            col.addView(rg);

            row.addView(col);

            outletQuestions.addView(row);

            // Looks up an existing answer by equals on the question. A changed choice overwrites
            // that answer's point, while a first choice appends a new answer. Only the point is
            // kept, not which option was picked.
            rg.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
                QuestionDTO question = (QuestionDTO) group.getTag();
                RadioButton rb = group.findViewById(checkedId);
                QuestionOptionDTO qo = (QuestionOptionDTO) rb.getTag();

                OutletSurveyAnswerDTO answer = null;
                for (OutletSurveyAnswerDTO ans : answers) {
                    if (ans.getQuestion().equals(question)) {
                        answer = ans;
                    }
                }

                if (answer == null) {
                    answer = new OutletSurveyAnswerDTO();
                    answer.setQuestion(question);
                    answer.setPoint(qo.getPoint());

                    answers.add(answer);
                } else {
                    answer.setPoint(qo.getPoint());
                }
            });
        }

        submitButton = findViewById(R.id.sendDataToServer);
        submitButton.setOnClickListener(v -> {
            // Checks run in this order and stop at the first failure with a toast. The order is:
            // store name; every question answered (fewer answers than questions means one was left
            // blank); one complete product row; one complete competitor row; one display-material
            // box; competitor program text (trimmed); follow-up text; and one storefront photo.
            // Shelf and chiller photos are optional.
            if (edStoreName.getText().toString().isEmpty()) {
                Toast.makeText(this, "Silahkan isi Nama Toko terlebih dahulu", Toast.LENGTH_LONG).show();
            } else if (answers.isEmpty() || answers.size() < questions.size()) {
                Toast.makeText(this, "Silahkan isi semua pilihan terlebih dahulu", Toast.LENGTH_LONG).show();
            } else if (!isProdukDanoneFilled()) {
                Toast.makeText(this, "Silahkan isi Tabel Produk Danone minimal 1 baris", Toast.LENGTH_LONG).show();
            } else if (!isKompetitorFilled()) {
                Toast.makeText(this, "Silahkan isi Tabel Produk Kompetitor minimal 1 baris", Toast.LENGTH_LONG).show();
            } else if (!isPosmFilled()) {
                Toast.makeText(this, "Silahkan isi Ketersediaan POSM minimal 1", Toast.LENGTH_LONG).show();
            } else if (edProgKompetitor.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, "Silahkan isi Program Kompetitor terlebih dahulu.", Toast.LENGTH_LONG).show();
            } else if (edTindakLanjut.getText().toString().isEmpty()) {
                Toast.makeText(this, "Silahkan isi Tindak Lanjut Terlebih dahulu.", Toast.LENGTH_LONG).show();
            } else if (!(picFileList1.size() >= 1)) {
                Toast.makeText(this, "Silahkan Ambil FOTO OUTLET TAMPAK DEPAN minimal 1 foto", Toast.LENGTH_LONG).show();
            } else {
                new AlertDialog.Builder(this)
                        .setTitle("Konfirmasi")
                        .setMessage("Anda yakin sudah mengisi data dengan benar?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                            // Location is checked only after the user confirms, so the form can be
                            // filled while a fix is still pending. If none has arrived, the toast
                            // tells the user to use the reload control.
                            if (currentLocation == null) {
                                Toast.makeText(this, "Lokasi anda belum ditemukan, silahkan klik tombol update lokasi", Toast.LENGTH_SHORT).show();
                            } else {
                                prepareSubmit(answers);
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            }

        });

        addressView = findViewById(R.id.address);
        txt_longitude = findViewById(R.id.longitude);
        txt_latitude = findViewById(R.id.latitude);
        ImageView iv_reload_location = findViewById(R.id.reload_location);

        // The reload icon restarts the one-shot request, and its callback stops updates again
        // after the first result.
        iv_reload_location.setOnClickListener(v -> startLocationUpdates());

        // Receives the forward-geocoded address from the manual-location dialog. On success it
        // overwrites the coordinates of currentLocation, the on-screen labels and currentAddress.
        // On null it only shows a toast and leaves any earlier location in place.
        GeocodeTask.ResultListener resultListener = address -> {
            if (address == null) {
                Toast.makeText(this, "Lokasi manual tidak dikenali, silahkan coba kembali", Toast.LENGTH_LONG).show();
            } else {
                Log.d(TAG, "Lokasi manual " + address.getLatitude() + ", " + address.getLongitude());
                // No GPS fix yet: start from an empty location
                if (currentLocation == null) {
                    currentLocation = new Location("manual");
                }
                currentLocation.setLatitude(address.getLatitude());
                currentLocation.setLongitude(address.getLongitude());
                txt_latitude.setText("Lat : " + address.getLatitude());
                txt_longitude.setText("Long : " + address.getLongitude());
                currentAddress = address.getAddressLine(0);
                String addressStr = "Sekitar " + address.getAddressLine(0);
                addressView.setText(addressStr);

            }
        };

        setLocBtn = findViewById(R.id.set_loc_btn);
        // Opens a dialog where the user types a place name to geocode. The location callback makes
        // this button visible when a request returns no locations.
        setLocBtn.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Set Lokasi Manual");

            // Set up the input
            final EditText inputText = new EditText(this);
            // Specify the type of input expected
            inputText.setInputType(InputType.TYPE_CLASS_TEXT);
            builder.setView(inputText);

            // Set up the buttons
            builder.setPositiveButton("OK", (dialog, which) -> {
                // Here we will put empty code because we will create our own listener
            });
            builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());

            final AlertDialog dialog = builder.create();
            dialog.show();

            // The positive button's listener is replaced after show(), because getButton returns
            // the button only once the dialog is showing. A listener set this way does not dismiss
            // automatically, so blank input keeps the dialog open with a toast.
            Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            okButton.setOnClickListener(v -> {
                String locationValue = inputText.getText().toString();
                // Determine if the input is correct
                boolean isCorrect = true;
                if (locationValue.trim().isEmpty()) {
                    Toast.makeText(OutletSurveyActivity.this, "Lokasi tidak boleh kosong", Toast.LENGTH_SHORT).show();
                    isCorrect = false;
                } else {
                    // Geocoding runs as an AsyncTask, so the dialog closes right away and the
                    // result arrives later in resultListener.
                    new GeocodeTask(this, resultListener).execute(locationValue);
                }
                // If the input isn't correct, don't dismiss the dialog
                if (isCorrect) dialog.dismiss();
            });
        });

        // Create an instance of the fused location provider
        locationClient = LocationServices.getFusedLocationProviderClient(this);

        // Requests high-accuracy updates every 10 seconds, no faster than every 5. In practice
        // only the first result is used, because the callback removes the request as soon as
        // anything arrives.
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Each result first stops updates, which makes every request one-shot. An empty or null
        // result reveals the manual-location button. Otherwise the fix is re-read through
        // getLastLocation in updateLocation rather than taken from the result itself.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                stopLocationUpdates();

                if (locationResult == null || locationResult.getLocations().isEmpty()) {
                    setLocBtn.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(OutletSurveyActivity.this, "Location updated", Toast.LENGTH_SHORT).show();
                    if (locationResult.getLocations().size() > 0) {
                        updateLocation();
                    }
                }
            }
        };

        requestingLocationUpdates = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both helpers run on every resume, including the return from the camera app.
        CheckGpsEnable.process(context);
        new Util.CheckDate(this, context).execute();

        if (requestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the request while the activity is not in the foreground. The next onResume starts
        // a new one.
        stopLocationUpdates();
    }

    private void startLocationUpdates() {
        // Shows the searching text until a geocoded address replaces it. With a null looper,
        // callbacks are delivered on the calling thread's looper, which here is the main thread.
        addressView.setText(R.string.cari_lokasi);
        locationClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    private void stopLocationUpdates() {
        locationClient.removeLocationUpdates(locationCallback);
    }

    @SuppressLint("MissingPermission")
    private void updateLocation() {
        // getLastLocation can complete with null, and then nothing changes. When
        // GpsCheckUtil.check returns true, the fix is not stored and Util.showDialog runs instead.
        // Only a fix for which the check returns false reaches setLocationLabel.
        locationClient.getLastLocation().addOnSuccessListener(this, location -> {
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

    protected void setLocationLabel(final Location currentLocation) {
        Log.i(TAG, "Received a new location " + currentLocation);

        if (currentLocation == null) {
            return;
        }

        // The location is stored before reverse geocoding starts, so submit becomes possible even
        // if the address lookup fails or is slow. Only the labels and currentAddress wait for the
        // result.
        this.currentLocation = currentLocation;

        // The coordinates go into the labels whether or not an address came back. The address text
        // and currentAddress change only for a non-null address.
        new ReverseGeocodeTask(this, (address) -> {
            txt_latitude.setText(getString(R.string.lat) + currentLocation.getLatitude());
            txt_longitude.setText("Long : " + currentLocation.getLongitude());
            if (address != null) {
                String addr = address.getAddressLine(0);
                String addressText = "Sekitar " + addr;
                this.currentAddress = addr;

                Log.d(TAG, "Address: " + addr);
                addressView.setText(addressText);
            }
        }).execute(currentLocation);
    }

    /**
     * Returns the child at index col of the TableRow found at child index row. The caller must
     * pass indexes that exist, and the row child must be a TableRow. The table loops in this class
     * start at 1, so child 0 is never read.
     */
    private View getCellAtPos(TableLayout tbl, int row, int col) {
        TableRow r = (TableRow) tbl.getChildAt(row);
        return r.getChildAt(col);
    }

    /**
     * Has the public void (View) signature that an android:onClick attribute needs. Unchecking a
     * product row's box clears and disables the three cells at child indexes 2 to 4 of that row,
     * and checking it enables them again. As a result, a row can carry stock and prices only while
     * it is marked available.
     */
    public void availCheck(View cb) {
        CheckBox c = (CheckBox) cb;
        ViewGroup parent = ((ViewGroup) cb.getParent());
        if (!c.isChecked()) {
            ((EditText) parent.getChildAt(2)).setText("");
            ((EditText) parent.getChildAt(3)).setText("");
            ((EditText) parent.getChildAt(4)).setText("");
        }
        parent.getChildAt(2).setEnabled(c.isChecked());
        parent.getChildAt(3).setEnabled(c.isChecked());
        parent.getChildAt(4).setEnabled(c.isChecked());
    }

    void prepareSubmit(List<OutletSurveyAnswerDTO> answers) {
        List<ProdukDanoneDTO> prd = new ArrayList<>();

        TableLayout tbl = findViewById(R.id.tblProductDanone);
        // Reads all nine product rows (table children 1 to 9) and sends one DTO per row, checked
        // or not. Column 1 is the availability box, 2 the stock, 3 the buy price and 4 the sell
        // price. A blank cell leaves its field unset, and a filled cell goes through
        // Integer.parseInt, so it must hold a whole number within int range.
        for (int i = 1; i <= 9; i++) {

            CheckBox c = (CheckBox) getCellAtPos(tbl, i, 1);

            EditText s = (EditText) getCellAtPos(tbl, i, 2);
            EditText b = (EditText) getCellAtPos(tbl, i, 3);
            EditText se = (EditText) getCellAtPos(tbl, i, 4);

            ProdukDanoneDTO pr = new ProdukDanoneDTO();
            pr.setAvailable(c.isChecked());
            if (s.getText().toString().length() > 0)
                pr.setStock(Integer.parseInt(s.getText().toString()));
            if (b.getText().toString().length() > 0)
                pr.setBuyPrice(Integer.parseInt(b.getText().toString()));
            if (se.getText().toString().length() > 0)
                pr.setSellPrice(Integer.parseInt(se.getText().toString()));

            prd.add(pr);
        }

        List<ProdukKompetitorDTO> pkd = new ArrayList<>();

        TableLayout tbl2 = findViewById(R.id.tblProductKompetitor);
        // Competitor rows are table children 1 to 6. Columns 0 to 4 are mapped below to brand,
        // SKU, stock, buy price and sell price. A row is sent whenever its brand cell has text,
        // even if other cells are blank.
        for (int i = 1; i <= 6; i++) {

            EditText et0 = (EditText) getCellAtPos(tbl2, i, 0);
            if (et0.getText().toString().isEmpty()) {
                // A row with an empty brand cell is skipped; rows below it are still read.
                continue;
            }
            EditText et1 = (EditText) getCellAtPos(tbl2, i, 1);
            EditText et2 = (EditText) getCellAtPos(tbl2, i, 2);
            EditText et3 = (EditText) getCellAtPos(tbl2, i, 3);
            EditText et4 = (EditText) getCellAtPos(tbl2, i, 4);

            ProdukKompetitorDTO pk = new ProdukKompetitorDTO();
            pk.setMerk(et0.getText().toString());
            if (et1.getText().toString().length() > 0)
                pk.setSku(Integer.parseInt(et1.getText().toString()));
            if (et3.getText().toString().length() > 0)
                pk.setBuyPrice(Integer.parseInt(et3.getText().toString()));
            if (et4.getText().toString().length() > 0)
                pk.setSellPrice(Integer.parseInt(et4.getText().toString()));
            if (et2.getText().toString().length() > 0)
                pk.setStock(Integer.parseInt(et2.getText().toString()));

            pkd.add(pk);
        }

        // valueOf succeeds because the spinner holds only the enum's own constant names.
        OutletType type = OutletType.valueOf(spOutletType.getSelectedItem().toString());
        String storeName = edStoreName.getText().toString().trim();

        OutletSurveyDTO out = new OutletSurveyDTO();
        out.setMarketVisit(mv);
        out.setNama(storeName);
        out.setTipeOutlet(type);
        // currentLocation is non-null here because the confirm dialog calls this method only after
        // checking it.
        out.setLatitude(currentLocation.getLatitude());
        out.setLongitude(currentLocation.getLongitude());
        out.setAddress(currentAddress);
        out.setCheckInTime(checkInTime);
        // Check-out is the moment of this call, so together with checkInTime from onCreate the two
        // bracket the time spent on this screen.
        out.setCheckOutTime(System.currentTimeMillis());
        // Both tables are sent as JSON strings inside the outlet record rather than as nested
        // objects. The product list always has nine entries, and the competitor list has zero to
        // six.
        out.setProdukDanoneJson(Util.getGson().toJson(prd));
        out.setProdukKompetitorJson(Util.getGson().toJson(pkd));
        out.setPosmPoster(cbPoster.isChecked());
        out.setPosmShopblind(cbShopBlind.isChecked());
        out.setPosmBlueChiller(cbBlueChiller.isChecked());
        out.setPosmWhiteChiller(cbWhiteChiller.isChecked());
        out.setPosmOtherBrand(cbOtherBrand.isChecked());
        out.setProgramKompetitor(edProgKompetitor.getText().toString());
        out.setRencanaTindakLanjut(edTindakLanjut.getText().toString());
        // The outlet record travels on the first answer only, and the whole answer list is sent as
        // one JSON array. The list cannot be empty here, because submit is refused until every
        // question, and at least one, is answered.
        answers.get(0).setOutlet(out);


        // Holds one scaled-copy array per photo section, added in storefront, shelf, chiller
        // order. SubmitAnswerTask relies on that position to choose each upload part's name.
        ArrayList<File[]> allPictureFile = new ArrayList<>();
        allPictureFile.add(generateListFile(picFileList1));
        allPictureFile.add(generateListFile(picFileList2));
        allPictureFile.add(generateListFile(picFileList3));

        // The task runs the upload off the main thread, and the activity stays open until its
        // result arrives.
        SubmitAnswerTask task = new SubmitAnswerTask(answers, allPictureFile);
        task.execute();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult() requestCode: " + requestCode);
        // length / 1024 gives whole kilobytes. A file under 1024 bytes, such as the empty file
        // created before launch when the camera wrote nothing into it, counts as 0 and is not
        // added.
        if (requestCode == TAKE_PICTURE_1 && resultCode == RESULT_OK) {
            Log.d(TAG, "cameraOutputUri: " + cameraOutputUri);

            if (this.pictureFile != null) {
                long length = this.pictureFile.length() / 1024;
                if (Integer.parseInt(String.valueOf(length)) > 0) {

                    /** set visible view linear image profile */
                    image1.setVisibility(View.VISIBLE);

                    // The URI and the path are appended together to keep the lists parallel.
                    // getPictureFile then shrinks and re-orients the file in place, and a new
                    // adapter makes the gallery show the added thumbnail.
                    uriList1.add(cameraOutputUri.toString());
                    picFileList1.add(pictureFile.getPath());

                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearParams.setMargins(5, 5, 5, 5);

                    getPictureFile();


                    gallery1.setAdapter(new ImageAdapterView1(this));
                }
            }

        } else if (requestCode == TAKE_PICTURE_2 && resultCode == RESULT_OK) {
            Log.d(TAG, "cameraOutputUri: " + cameraOutputUri);

            if (this.pictureFile != null) {
                long length = this.pictureFile.length() / 1024;
                if (Integer.parseInt(String.valueOf(length)) > 0) {

                    /** set visible view linear image profile */
                    image2.setVisibility(View.VISIBLE);

                    uriList2.add(cameraOutputUri.toString());
                    picFileList2.add(pictureFile.getPath());

                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearParams.setMargins(5, 5, 5, 5);

                    getPictureFile();

                    gallery2.setAdapter(new ImageAdapterView2(this));
                }
            }

        } else if (requestCode == TAKE_PICTURE_3 && resultCode == RESULT_OK) {
            Log.d(TAG, "cameraOutputUri: " + cameraOutputUri);

            if (this.pictureFile != null) {
                long length = this.pictureFile.length() / 1024;
                if (Integer.parseInt(String.valueOf(length)) > 0) {

                    /** set visible view linear image profile */
                    image3.setVisibility(View.VISIBLE);

                    uriList3.add(cameraOutputUri.toString());
                    picFileList3.add(pictureFile.getPath());

                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearParams.setMargins(5, 5, 5, 5);

                    getPictureFile();

                    gallery3.setAdapter(new ImageAdapterView3(this));
                }
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Thumbnail adapter for section 1, reading uriList1 directly. It is replaced by a new instance
     * after every add or delete so the gallery picks up the new count. The other two adapters
     * differ only in which URI list they read.
     */
    public class ImageAdapterView1 extends BaseAdapter {
        private Context ctx;
        int imageBackground;

        ImageAdapterView1(Context context) {
            ctx = context;
            // The item background comes from the activity theme through the Gallery1 styleable.
            // The value 1 is used if the attribute is not set.
            TypedArray ta = obtainStyledAttributes(R.styleable.Gallery1);
            imageBackground = ta.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 1);
            ta.recycle();
        }

        public int getCount() {
            return uriList1.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a new 150 by 120 pixel ImageView on every call and decodes the picture from its
         * URI each time, without reusing convertView.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = new ImageView(ctx);
            imageView.setImageURI(Uri.parse(uriList1.get(position)));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new Gallery.LayoutParams(150, 120));
            imageView.setBackgroundResource(imageBackground);
            return imageView;
        }
    }

    public class ImageAdapterView2 extends BaseAdapter {
        private Context ctx;
        int imageBackground;

        ImageAdapterView2(Context context) {
            ctx = context;
            TypedArray ta = obtainStyledAttributes(R.styleable.Gallery1);
            imageBackground = ta.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 1);
            ta.recycle();
        }

        public int getCount() {
            return uriList2.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = new ImageView(ctx);
            imageView.setImageURI(Uri.parse(uriList2.get(position)));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new Gallery.LayoutParams(150, 120));
            imageView.setBackgroundResource(imageBackground);
            return imageView;
        }
    }

    public class ImageAdapterView3 extends BaseAdapter {
        private Context ctx;
        int imageBackground;

        ImageAdapterView3(Context context) {
            ctx = context;
            TypedArray ta = obtainStyledAttributes(R.styleable.Gallery1);
            imageBackground = ta.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 1);
            ta.recycle();
        }

        public int getCount() {
            return uriList3.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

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
     * Makes the view visible and has Picasso load the given path into it. It is called only from
     * onCreate, for pictures already in the lists.
     */
    public void displayPhoto(String photoPath, ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        Picasso.get().load(photoPath).into(imageView);
    }

    /**
     * Rotates the selected picture 90 degrees clockwise and overwrites its file as a JPEG at
     * quality 100. The path is found through uriImage's index in listUri, so the two lists must be
     * parallel and uriImage must be in listUri. Each call decodes the current file, so presses
     * accumulate: four presses restore the original orientation.
     */
    private void rotateImage(ArrayList<String> listPath, List<String> listUri, Uri uriImage, ImageView capturedImage, Gallery gallery) {

        Bitmap sourceBitmap;
        try {
            sourceBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uriImage);
        } catch (IOException e) {
            e.printStackTrace();
            sourceBitmap = null;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(90);

        String fileImage = listPath.get(listUri.indexOf(uriImage.toString()));

        Bitmap rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
        try {
            FileOutputStream out = new FileOutputStream(fileImage);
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

        // NO_CACHE makes Picasso decode the rewritten file instead of serving the bitmap it cached
        // for the same path before the rotation.
        Picasso.get()
                .load(fileImage)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(capturedImage);

        ((BaseAdapter) gallery.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Shrinks the just-captured picture to the screen width and writes it back over pictureFile as
     * JPEG quality 80. The full bitmap is decoded only to read its dimensions, and the height
     * keeps the aspect ratio. For example, a 1080-pixel-wide display and a 4000 by 3000 photo give
     * 1080 * 3000 / 4000 = 810. It must run after the camera launch has set pictureFile and
     * cameraOutputUri.
     */
    private void getPictureFile() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;

        Bitmap bm = null;
        try {
            bm = MediaStore.Images.Media.getBitmap(context.getContentResolver(), cameraOutputUri);
        } catch (IOException e) {
            Log.e(TAG, "onActivityResult: " + e.getMessage());
        }

        /** Screen Size Width x Height */
        int displayWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        int actualWidth = bm.getWidth();
        int actualHeight = bm.getHeight();
        int resizedHeight = ((displayWidth * actualHeight) / actualWidth);

        Log.d(TAG, "onActivityResult: path " + pictureFile.getPath());
        Bitmap scaledBitmap = Util.scaleImageFileToBitmap(pictureFile.getPath(), displayWidth, resizedHeight);
        // The scaled bitmap goes through Util.getDefaultOrientation together with the file before
        // it replaces the file's contents.
        scaledBitmap = Util.getDefaultOrientation(scaledBitmap, pictureFile);

        /** Write Picture File */
        FileOutputStream fos;

        try {
            fos = new FileOutputStream(pictureFile);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            Log.i("Compress image : ", "");

            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }

        String pictureFileStr = pictureFile.getPath();
        Bitmap displayBitmap = Util.scaleImageFileToBitmap(pictureFileStr, displayWidth, resizedHeight);
    }

    /**
     * Returns one File per path, each a scaled JPEG named "t" plus the original name in the same
     * directory, and leaves the originals untouched. An empty list gives an empty array, so that
     * section adds no upload parts. If writing throws, the loop stops and the later entries stay
     * null.
     */
    public File[] generateListFile(ArrayList<String> picFileList) {
        // Scaled copies ("t" + name) of the pictures, for upload
        File[] scaledPictureFiles = new File[picFileList.size()];

        try {

            for (int i = 0; i < picFileList.size(); i++) {
                String fullPictureFileStr = picFileList.get(i);
                Bitmap fullPictureBitmap = BitmapFactory.decodeFile(fullPictureFileStr);
                int actualWidth = fullPictureBitmap.getWidth();
                int actualHeight = fullPictureBitmap.getHeight();

                // The longer side becomes 640 pixels and the other side keeps the aspect ratio
                // with integer division. For example, 4000 by 3000 gives 640 by 480, and 3000 by
                // 4000 gives 480 by 640. A square image takes the else branch and becomes 640 by
                // 640.
                final int longerSide = 640;
                int resizedWidth;
                int resizedHeight;
                if (actualWidth > actualHeight) {
                    resizedWidth = longerSide;
                    resizedHeight = ((resizedWidth * fullPictureBitmap.getHeight()) / fullPictureBitmap.getWidth());
                } else {
                    resizedHeight = longerSide;
                    resizedWidth = ((resizedHeight * fullPictureBitmap.getWidth()) / fullPictureBitmap.getHeight());
                }
                Bitmap fullPictureScaledBitmap = Util.scaleImageFileToBitmap(fullPictureFileStr, resizedWidth, resizedHeight);

                File file = new File(fullPictureFileStr);
                scaledPictureFiles[i] = new File(file.getParent(), "t" + file.getName());
                FileOutputStream fosTumb = new FileOutputStream(scaledPictureFiles[i]);
                fullPictureScaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fosTumb);
                fosTumb.flush();
                fosTumb.close();
            }

        } catch (IOException e) {
            Log.e(TAG, "Failed resizing image: " + e.getMessage());
        }

        return scaledPictureFiles;
    }

    /**
     * True when at least one of the nine product rows has its box checked and all three number
     * cells non-empty. The loop does not stop at the first match, which changes nothing in the
     * result.
     */
    private boolean isProdukDanoneFilled() {
        boolean result = false;
        TableLayout tblPds = findViewById(R.id.tblProductDanone);
        for (int i = 1; i <= 9; i++) {
            CheckBox c = (CheckBox) getCellAtPos(tblPds, i, 1);
            EditText s = (EditText) getCellAtPos(tblPds, i, 2);
            EditText b = (EditText) getCellAtPos(tblPds, i, 3);
            EditText se = (EditText) getCellAtPos(tblPds, i, 4);
            if (c.isChecked() && s.getText().toString().length() > 0 && b.getText().toString().length() > 0 && se.getText().toString().length() > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * True when at least one of the six competitor rows has all five cells non-empty. A
     * half-filled row does not count here, although prepareSubmit still sends any row that has a
     * brand.
     */
    private boolean isKompetitorFilled() {
        boolean result = false;
        TableLayout tblKomp = findViewById(R.id.tblProductKompetitor);
        for (int i = 1; i <= 6; i++) {
            EditText et0 = (EditText) getCellAtPos(tblKomp, i, 0);
            EditText et1 = (EditText) getCellAtPos(tblKomp, i, 1);
            EditText et2 = (EditText) getCellAtPos(tblKomp, i, 2);
            EditText et3 = (EditText) getCellAtPos(tblKomp, i, 3);
            EditText et4 = (EditText) getCellAtPos(tblKomp, i, 4);
            if (et0.getText().toString().length() > 0 && et1.getText().toString().length() > 0 && et3.getText().toString().length() > 0 && et2.getText().toString().length() > 0 && et4.getText().toString().length() > 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Looks up the five display-material boxes again by id (the same views as the cb fields) and
     * is true when any one of them is checked.
     */
    private boolean isPosmFilled() {
        CheckBox cb1 = findViewById(R.id.postShopBlind);
        CheckBox cb2 = findViewById(R.id.posmPoster);
        CheckBox cb3 = findViewById(R.id.posmBlueChiller);
        CheckBox cb4 = findViewById(R.id.posmWhiteChiller);
        CheckBox cb5 = findViewById(R.id.posmOtherBrand);
        return (cb1.isChecked() || cb2.isChecked() || cb3.isChecked() || cb3.isChecked() || cb4.isChecked() || cb5.isChecked());
    }

    /**
     * Posts the answers and photos in one multipart request. It holds the answer list built in
     * onCreate and the scaled-file arrays from prepareSubmit, and on success it ends the activity
     * with the new visit id.
     */
    private class SubmitAnswerTask extends AsyncTask<Void, Void, String> {

        private final List<OutletSurveyAnswerDTO> outletAnswers;
        private ArrayList<File[]> files;
        private ProgressDialog pDialog;

        private SubmitAnswerTask(List<OutletSurveyAnswerDTO> outletAnswers, ArrayList<File[]> files) {
            this.outletAnswers = outletAnswers;
            this.files = files;
        }

        @Override
        protected void onPreExecute() {
            try {
                // The progress dialog is cancelable, so the user can close it while the request
                // keeps running in the background.
                pDialog = ProgressDialog.show(OutletSurveyActivity.this, "Send Answer To Server", "Please wait..", false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays "{}" if the request throws, and onPostExecute then reports a failure.
            String result = "{}";

            final OutletSurveyActivity activity = OutletSurveyActivity.this;

            try {

                // The whole answer list, with the outlet record inside the first answer, is
                // serialized into the part named json.
                String jsonData = Util.getGson().toJson(outletAnswers);

                Log.d(TAG, "doInBackground Send Outlet Survey: " + jsonData);

                // A fixed boundary string separates the parts. The JSON part comes first, followed
                // by the photo parts in section order.
                MultipartContent content = new MultipartContent().setMediaType(new HttpMediaType("multipart/form-data").setParameter("boundary", "__END_OF_PART__"));

                MultipartContent.Part part = new MultipartContent.Part(new ByteArrayContent("application/json", jsonData.getBytes()));
                part.setHeaders(new HttpHeaders().set("Content-Disposition", String.format("form-data; name=\"%s\"", "json")));
                content.addPart(part);

                int index = 0;
                File[] photoTokoPic = null;
                File[] photoRakPic = null;
                File[] photoChillerPic = null;
                // The order of the three arrays must match the order of the add calls in
                // prepareSubmit: 0 is the front-of-store set, 1 the shelf set, 2 the chiller set.
                for (File[] groupFiles : files) {
                    if (index == 0) {
                        photoTokoPic = groupFiles;
                    }
                    if (index == 1) {
                        photoRakPic = groupFiles;
                    }
                    if (index == 2) {
                        photoChillerPic = groupFiles;
                    }
                    index++;
                }

                // Photo parts are numbered from 1 within each section, and the counter restarts
                // for each section. For example, two storefront photos, no shelf photo and one
                // chiller photo give parts photo_toko1, photo_toko2 and photo_chiller1. Each
                // filename is the scaled copy's name, which starts with "t".
                int i = 1;
                if (photoTokoPic != null) {
                    for (File ptp : photoTokoPic) {
                        FileContent photoTokoFileContent = new FileContent("image/jpeg", ptp);
                        MultipartContent.Part photoTokoPart = new MultipartContent.Part(photoTokoFileContent);
                        photoTokoPart.setHeaders(new HttpHeaders().set("Content-Disposition", String.format("form-data; name=\"photo_toko%d\"; filename=\"%s\"", i, ptp.getName())));
                        content.addPart(photoTokoPart);
                        i++;
                    }
                }

                i = 1;
                if (photoRakPic != null) {
                    for (File prp : photoRakPic) {
                        FileContent photoRakFileContent = new FileContent("image/jpeg", prp);
                        MultipartContent.Part photoRakPart = new MultipartContent.Part(photoRakFileContent);
                        photoRakPart.setHeaders(new HttpHeaders().set("Content-Disposition", String.format("form-data; name=\"photo_rak%d\"; filename=\"%s\"", i, prp.getName())));
                        content.addPart(photoRakPart);
                        i++;
                    }
                }

                i = 1;
                if (photoChillerPic != null) {
                    for (File pcp : photoChillerPic) {
                        FileContent photoChillerFileContent = new FileContent("image/jpeg", pcp);
                        MultipartContent.Part photoChillerPart = new MultipartContent.Part(photoChillerFileContent);
                        photoChillerPart.setHeaders(new HttpHeaders().set("Content-Disposition", String.format("form-data; name=\"photo_chiller%d\"; filename=\"%s\"", i, pcp.getName())));
                        content.addPart(photoChillerPart);
                        i++;
                    }
                }

                // The URL comes from RestUtil, and Util.postMultipartBody does the post with the
                // activity as context. An IllegalAccessException is passed to
                // Util.handleIllegalAccess and an IOException is only printed; both leave result
                // at "{}".
                result = Util.postMultipartBody(restUtil.submitOutletAnswer(), content, activity);

                Log.d(TAG, "JSON received: " + result);

            } catch (IllegalAccessException ex) {
                Util.handleIllegalAccess(activity);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress dialog is closed before the response is read.
            pDialog.dismiss();
            Log.d(TAG, "onPostExecute: " + result);
            // On success, the server's message is parsed as the new visit id and returned to the
            // caller under the extra newMVId with RESULT_OK, and the activity finishes. A false
            // success flag, or a message that is not a number, ends in the failure toast, and the
            // activity stays open with the form as filled.
            CommandResponse commandResponse = Util.getGson().fromJson(result, CommandResponse.class);
            try {
                if (commandResponse.success) {
                    Toast.makeText(OutletSurveyActivity.this, "Submitted Successfully", Toast.LENGTH_LONG).show();

                    long newMV = Long.parseLong(commandResponse.message);
                    Intent intent = new Intent(OutletSurveyActivity.this, MenuMVActivity.class);
                    intent.putExtra("newMVId", newMV);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(OutletSurveyActivity.this, "Failed Submit Answer",
                            Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(OutletSurveyActivity.this, "Failed Submit Answer",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

}
