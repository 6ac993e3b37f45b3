/*
 * Shows outlet locations from route-riding or market-visit reports on a map, filtered by report
 * type, a date range and a cascade of region, area, depo, supervisor and preseller spinners. Every
 * view and listener is wired in onMapReady, so nothing can be filtered until the map has loaded.
 * Choosing a value at one level resets the level below to "All", loads that level's choices with a
 * list task and starts a GetMapReportsTask, which snapshots the filters, fetches the report in the
 * background and redraws the markers. The five DTO lists are the shared state that turns spinner
 * positions back into ids. Marker details appear through CustomInfoWindowAdapter, which caches one
 * inflated view per marker.
 */
package com.selsano.apps.danone_ssv_apps.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;

import com.selsano.apps.danone_ssv_apps.R;
import com.selsano.apps.danone_ssv_apps.dto.AreaDTO;
import com.selsano.apps.danone_ssv_apps.dto.DepoDTO;
import com.selsano.apps.danone_ssv_apps.dto.OnRouteFullDTO;
import com.selsano.apps.danone_ssv_apps.dto.OutletSurveyFullDTO;
import com.selsano.apps.danone_ssv_apps.dto.PresellerDTO;
import com.selsano.apps.danone_ssv_apps.dto.RegionDTO;
import com.selsano.apps.danone_ssv_apps.dto.SupervisorDistributorDTO;
import com.selsano.apps.danone_ssv_apps.util.RestUtil;
import com.selsano.apps.danone_ssv_apps.util.Util;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class LocationActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Tag for the debug logs written by the tasks and the info window callback.
     */
    private final static String TAG = LocationActivity.class.getSimpleName();
    private GoogleMap map;
    /**
     * Maps a marker id to a photo URL; render looks the opened marker up here and hides the photo
     * view when there is no entry.
     */
    protected HashMap<String,String> markerUrlMap = new HashMap<>();
    private Spinner reportTypeSpinner;
    private ArrayAdapter<String> reportTypeAdapter;
    private Button startDateView;
    private Button endDateView;
    private RestUtil restUtil;
    /**
     * One calendar backs both date buttons: each chosen date is written into it and both dialogs
     * open on its current value, so picking one date moves where the other dialog opens next.
     */
    private Calendar calendar;
    private ArrayAdapter<String> regionAdapter;
    private ArrayAdapter<String> areaAdapter;
    private ArrayAdapter<String> depoAdapter;
    private ArrayAdapter<String> spvAdapter;
    private ArrayAdapter<String> presellerAdapter;
    private Spinner regionSpinner;
    private Spinner areaSpinner;
    private Spinner depoSpinner;
    private Spinner spvSpinner;
    private Spinner presellerSpinner;

    /**
     * Each list lines up with its spinner shifted by one, because the list tasks put "All" at
     * position 0: spinner position k reads list.get(k - 1). A list task replaces the list and
     * refills the adapter in the same onPostExecute, which keeps that alignment.
     */
    private List<RegionDTO> regions = new ArrayList<>();
    private List<AreaDTO> areas = new ArrayList<>();
    private List<DepoDTO> depos = new ArrayList<>();
    private List<SupervisorDistributorDTO> supervisors = new ArrayList<>();
    private List<PresellerDTO> presellers = new ArrayList<>();

    /**
     * GetMapReportsTask slices the button text at fixed character positions, so this pattern and
     * those substring offsets must change together. All uses shown run on the main thread: date
     * callbacks, onMapReady and onPostExecute.
     */
    private static final SimpleDateFormat DF = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * Writes the chosen day into the shared calendar before formatting it; monthOfYear is
     * zero-based, matching what Calendar.MONTH expects.
     */
    private DatePickerDialog.OnDateSetListener onStartDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            startDateView.setText(DF.format(calendar.getTime()));

            // A new task is built on each change because an AsyncTask can run only once and
            // captures the dates when it is constructed.
            new GetMapReportsTask().execute();

        }
    };

    /**
     * Same as the start listener but for the end button; it leaves the calendar at the end date,
     * so the start dialog next opens there.
     */
    private DatePickerDialog.OnDateSetListener onEndDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            endDateView.setText(DF.format(calendar.getTime()));

            new GetMapReportsTask().execute();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold the map fragment and every view that onMapReady looks up.
        setContentView(R.layout.activity_location);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // All filter setup waits for onMapReady, so until the map is ready the spinners have no
        // adapters or listeners.
        mapFragment.getMapAsync(this);

        // Created here, before onMapReady can run, because every task reads restUtil in
        // doInBackground.
        restUtil = new RestUtil(mapFragment.getActivity());

    }


    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Sets up the report filters and moves the camera to the default location.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Kept for GetMapReportsTask and setCenterMap, which clear, draw on and move this map.
        map = googleMap;
        // The adapter supplies multi-line info contents, so the newline-separated fields of each
        // snippet show on separate lines.
        map.setInfoWindowAdapter(new CustomInfoWindowAdapter(LocationActivity.this, getLayoutInflater()));
        final ScrollView sc = findViewById(R.id.scrollId);
        // Checked hides the filter panel and the report type spinner; unchecked shows both. The
        // spinner is assigned further down, which works because a click can only be handled after
        // onMapReady returns.
        final ToggleButton tb = findViewById(R.id.togglebutton);
        tb.setOnClickListener(new View.OnClickListener() {
                                  // Hides or shows the filter panel
                                  @Override
                                  public void onClick(View view) {

                                      if (tb.isChecked()) {
                                          sc.setVisibility(View.GONE);
                                          reportTypeSpinner.setVisibility(View.GONE);
                                      } else {
                                          sc.setVisibility(View.VISIBLE);
                                          reportTypeSpinner.setVisibility(View.VISIBLE);
                                      }
                                  }
        });
        reportTypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        reportTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Order matters: GetMapReportsTask treats position 0 as route riding and any other
        // position as market visit.
        reportTypeAdapter.addAll("Route Riding", "Market Visit");

        reportTypeSpinner = findViewById(R.id.layers_spinner);
        reportTypeSpinner.setAdapter(reportTypeAdapter);
        // A change of report type reloads from the other endpoint; old markers stay until the new
        // result is drawn.
        reportTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                new GetMapReportsTask().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Starts at the current time, so the end button shows today before the calendar is moved
        // to day 1 below.
        calendar = GregorianCalendar.getInstance();

        endDateView = findViewById(R.id.end_date);
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens on whatever day the shared calendar holds now, not necessarily the date
                // shown on this button.
                new DatePickerDialog(LocationActivity.this, onEndDateSetListener, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        endDateView.setText(DF.format(calendar.getTime()));

        startDateView = findViewById(R.id.start_date);
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(LocationActivity.this, onStartDateSetListener, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Start date defaults to the first day of the current month, and the calendar is left
        // there, so both dialogs first open on that day.
        calendar.set(Calendar.DATE, 1);
        startDateView.setText(DF.format(calendar.getTime()));

        regionAdapter = new ArrayAdapter<>(LocationActivity.this, android.R.layout.simple_spinner_item);
        regionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        regionSpinner = findViewById(R.id.region_spinner);
        regionSpinner.setAdapter(regionAdapter);
        regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The area filter goes back to "All", and each listener below passes that on, so
                // no filter chosen under the previous region narrows the new one. Choosing "All"
                // here loads no areas, so the area list from the previous region stays in place,
                // but the map still refreshes.
                areaSpinner.setSelection(0);
                if (position > 0) {
                    // Offset by one for the leading "All"; for example position 2 reads
                    // regions.get(1).
                    RegionDTO region = regions.get(position-1);
                    Long regionId = region.getId();
                    // Loads this region's areas; GetAreaTask refills the area adapter and selects
                    // "All" when it returns.
                    new GetAreaTask(regionId).execute();
                }
                // The reload does not wait for the area list; it runs with whatever filters the
                // spinners hold now.
                new GetMapReportsTask().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        areaAdapter = new ArrayAdapter<>(LocationActivity.this, android.R.layout.simple_spinner_item);
        areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        areaSpinner = findViewById(R.id.area_spinner);
        areaSpinner.setAdapter(areaAdapter);
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Like the region listener, the map refreshes even on "All", so clearing the
                // area filter widens the report at once.
                depoSpinner.setSelection(0);
                if (position > 0) {
                    // Same offset as the region spinner: position k reads areas.get(k - 1).
                    AreaDTO selectedArea = areas.get(position-1);
                    Long areaId = selectedArea.getId();
                    // Loads this area's depos into the depo spinner.
                    new GetDepoTask(areaId).execute();
                }
                new GetMapReportsTask().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        depoAdapter = new ArrayAdapter<>(LocationActivity.this, android.R.layout.simple_spinner_item);
        depoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        depoSpinner = findViewById(R.id.depo_spinner);
        depoSpinner.setAdapter(depoAdapter);
        // Resets the supervisor choice and, for a real depo, loads its supervisors; choosing "All"
        // only reloads the map.
        depoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spvSpinner.setSelection(0);
                if (position > 0) {
                    DepoDTO depo = depos.get(position-1);
                    Long depoId = depo.getId();
                    new GetSupervisorTask(depoId).execute();
                }
                new GetMapReportsTask().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spvAdapter = new ArrayAdapter<>(LocationActivity.this, android.R.layout.simple_spinner_item);
        spvAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spvSpinner = findViewById(R.id.spv_spinner);
        spvSpinner.setAdapter(spvAdapter);
        // Lowest level with children: resets the preseller choice and loads the presellers under
        // the chosen supervisor.
        spvSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                presellerSpinner.setSelection(0);
                if(position > 0) {
                    SupervisorDistributorDTO selectedSpv = supervisors.get(position-1);
                    Long spvId = selectedSpv.getId();
                    new GetPresellerTask(spvId).execute();
                }
                new GetMapReportsTask().execute();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        presellerAdapter = new ArrayAdapter<>(LocationActivity.this, android.R.layout.simple_spinner_item);
        presellerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        presellerSpinner = findViewById(R.id.preseller_spinner);
        presellerSpinner.setAdapter(presellerAdapter);
        // Presellers have no lower level, so a change here only reloads the map.
        presellerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        new GetMapReportsTask().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Fills the top level only; the lower spinners stay empty until a parent value is chosen.
        new GetRegionTask().execute();

        // Move the camera to the default location.
        LatLng jakarta = new LatLng(-6.2601775, 106.8291115);
        map.moveCamera(CameraUpdateFactory.newLatLng(jakarta));
        // Zoom level 10 is applied after the move, so the camera ends on the point at that zoom.
        map.animateCamera(CameraUpdateFactory.zoomTo(10));
    }


    /**
     * Builds the query from the filters, fetches one report type and redraws the markers. Field
     * initializers run when the task is constructed on the main thread, so the dates and report
     * type are a snapshot of that moment; every trigger constructs a fresh task.
     */
    public class GetMapReportsTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;

        /**
         * Both texts must be in DF's dd-MM-yyyy form for the substring offsets in onPreExecute to
         * pick the right digits.
         */
        String startDate = startDateView.getText().toString(), endDate = endDateView.getText().toString();

        /**
         * Each later parameter is appended the same way, with a leading "&" and no encoding.
         */
        String params = "&mobile=yes";
        int reportSelected = reportTypeSpinner.getSelectedItemPosition();

        @Override
        protected void onPreExecute() {

            // If showing the dialog throws, the stack trace is printed and the request still goes
            // ahead.
            try{
                pDialog = ProgressDialog.show(LocationActivity.this, "Refresh Data",
                        "Please wait..", false, true);
            } catch(Exception e){
                e.printStackTrace();
            }
            // Convert dd-MM-yyyy to yyyyMMdd
            String startDateParam = startDate.substring(6, 10) + startDate.substring(3, 5) + startDate.substring(0, 2);
            String endDateParam = endDate.substring(6, 10) + endDate.substring(3, 5) + endDate.substring(0, 2);
            params += "&startDate=" + startDateParam;
            params += "&endDate=" + endDateParam;

            // Each filter is sent only when its spinner is past "All"; its id comes from the
            // matching list at position - 1, so the lists must still match their adapters when
            // this runs.
            if(regionSpinner.getSelectedItemPosition() > 0) {
                RegionDTO region = regions.get(regionSpinner.getSelectedItemPosition() - 1);
                Long regionId = region.getId();
                params += "&region=" + regionId;
            }

            if(areaSpinner.getSelectedItemPosition() > 0) {
                AreaDTO areaDTO = areas.get(areaSpinner.getSelectedItemPosition() - 1);
                Long areaId = areaDTO.getId();
                params += "&area=" + areaId;
            }

            if(depoSpinner.getSelectedItemPosition() > 0) {
                DepoDTO depo = depos.get(depoSpinner.getSelectedItemPosition() - 1);
                Long depoId = depo.getId();
                params += "&depo=" + depoId;
            }

            // The supervisor filter is sent under the parameter name "superior".
            if(spvSpinner.getSelectedItemPosition() > 0) {
                SupervisorDistributorDTO spvDTO = supervisors.get(spvSpinner.getSelectedItemPosition() - 1);
                Long spvId = spvDTO.getId();
                params += "&superior=" + spvId;
            }

            if(presellerSpinner.getSelectedItemPosition() > 0) {
                PresellerDTO preseller = presellers.get(presellerSpinner.getSelectedItemPosition() - 1);
                Long presellerId = preseller.getId();
                params += "&preseller=" + presellerId;
            }
        }

        @Override
        protected String doInBackground(Void... arg0) {
            Log.d(TAG, "params: " + params);
            // "[]" stays the result when access is refused, so onPostExecute parses an empty list
            // and draws no markers. A failed request leaves null here, or an empty reply;
            // onPostExecute reports either and keeps the markers it has.
            String result = "[]";

            try {
                // The endpoint follows the snapshot of the type spinner: 0 asks for route ridings,
                // anything else for market visits.
                result = Util.getDataAsString(reportSelected == 0 ? restUtil.getMapRouteRidings(params)
                        : restUtil.getMapMarketVisits(params), LocationActivity.this);

            } catch (IllegalAccessException e) {
                // The refusal goes to Util, and the result keeps its initial value.
                Util.handleIllegalAccess(LocationActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
                result = null;
            }

            Log.d(TAG, "doInBackground result: " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            // When the activity is finishing or destroyed, returns before touching the dialog or
            // the map.
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();

            Log.d(TAG, "json: " + jsonResult);
            if (jsonResult == null || jsonResult.isEmpty()) {
                Toast.makeText(LocationActivity.this, R.string.something_wrong, Toast.LENGTH_LONG).show();
                return;
            }
            // Clearing only when a result is drawn leaves one report's markers on the map, even
            // when an earlier load finishes after a later one has started.
            map.clear();

            // The reply is read as the type it was asked for, whatever the spinner shows now.
            if (reportSelected == 0) {
                // Gson needs a TypeToken here because a plain class literal cannot carry the
                // list's element type.
                List<OnRouteFullDTO> list = Util.getGson().fromJson(jsonResult, new TypeToken<ArrayList<OnRouteFullDTO>>() {
                }.getType());
                List<Marker> markers = new ArrayList<>();

                for(OnRouteFullDTO onRoute : list) {
                    LatLng latLng = new LatLng (onRoute.getLatitude(), onRoute.getLongitude());
                    // Each field ends in a newline so the info window shows one per line; the
                    // date, preseller and supervisor come from the nested route riding.
                    Marker marker = map.addMarker(new MarkerOptions()
                        .title("Outlet: " + onRoute.getNama())
                        .snippet("Tipe Outlet: " + onRoute.getTipeOutlet() + "\n"
                            + "Alamat: " + onRoute.getAddress() + "\n"
                            + "Koordinat: " + onRoute.getLatitude() + "," + onRoute.getLongitude() + "\n"
                            + "RouteRiding tanggal: " + DF.format(onRoute.getRouteRiding().getRouteDate()) + "\n"
                            + "Preseller: " + onRoute.getRouteRiding().getPreseller().getName() + "\n"
                            + "Supervisor: " + onRoute.getRouteRiding().getSupervisor().getName() + "\n")
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_icon_red)));

                    markers.add(marker);
                }

                // Fits the camera to the new markers; with none drawn it stays put.
                setCenterMap(markers);
            } else {
                // Same drawing as the route-riding branch, but the date and people come from the
                // nested market visit.
                List<OutletSurveyFullDTO> list = Util.getGson().fromJson(jsonResult, new TypeToken<ArrayList<OutletSurveyFullDTO>>() {
                }.getType());
                List<Marker> markers = new ArrayList<>();

                for(OutletSurveyFullDTO marketVisit : list) {
                    LatLng latLng = new LatLng (marketVisit.getLatitude(), marketVisit.getLongitude());
                    Marker marker = map.addMarker(new MarkerOptions()
                        .title("Outlet: " + marketVisit.getNama())
                        .snippet("Tipe Outlet: " + marketVisit.getTipeOutlet() + "\n"
                            + "Alamat: " + marketVisit.getAddress() + "\n"
                            + "Koordinat: " + marketVisit.getLatitude() + "," + marketVisit.getLongitude() + "\n"
                            + "MarketVisit tanggal: " + DF.format(marketVisit.getMarketVisit().getVisitDate()) + "\n"
                            + "Preseller: " + marketVisit.getMarketVisit().getPreseller().getName() + "\n"
                            + "Supervisor: " + marketVisit.getMarketVisit().getSupervisor().getName())
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_icon_red)));

                    markers.add(marker);
                }

                setCenterMap(markers);
            }
        }

    }

    /**
     * Grows bounds around every marker position and animates the camera to them with 12 pixels of
     * padding. An empty list leaves the camera where it is, since the builder needs at least one
     * point to build. For example, markers at two outlets give the smallest box that holds both.
     */
    private void setCenterMap(List<Marker> markers) {
        if(markers.size() > 0) {
            LatLngBounds.Builder b= new LatLngBounds.Builder();
            for (int m =0; m < markers.size(); m++){
                LatLng ll = markers.get(m).getPosition();
                b.include(new LatLng(ll.latitude, ll.longitude));
            }

            LatLngBounds bounds=b.build();
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 12));
        }
    }

    /**
     * Loads the presellers under one supervisor and refills the preseller spinner with "All"
     * first. As in every list task, a refused or failed request leaves "[]", so the spinner ends
     * up holding only "All".
     */
    public class GetPresellerTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;
        private Long spvId;

        GetPresellerTask(Long spvId) {
            this.spvId = spvId;
        }

        @Override
        protected void onPreExecute() {

            try{
                pDialog = ProgressDialog.show(LocationActivity.this, "Refresh Data",
                        "Please wait..", false, true);
            } catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String result = "[]";

            try {
                // The supervisor id chosen when the task was created decides which presellers are
                // fetched.
                result = Util.getDataAsString(restUtil.getPresellers(spvId), LocationActivity.this);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(LocationActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "doInBackground result: " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();

            // The list is replaced before the adapter is refilled, so positions keep mapping to
            // presellers.get(position - 1). If parsing yields null, only "All" is added.
            presellers = Util.getGson().fromJson(jsonResult, new TypeToken<ArrayList<PresellerDTO>>(){}.getType());

            presellerAdapter.clear();
            presellerAdapter.add("All");

            if(presellers != null) {
                for(PresellerDTO preseller : presellers) {
                    presellerAdapter.add(preseller.getName());
                }
            }

            // Selecting "All" keeps no preseller from the previous supervisor chosen.
            presellerSpinner.setSelection(0);
        }
    }

    /**
     * Loads the supervisors under one depo; same shape as GetPresellerTask, feeding the supervisor
     * spinner.
     */
    public class GetSupervisorTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;
        private Long depoId;

        GetSupervisorTask(Long depoId) {
            this.depoId = depoId;
        }

        @Override
        protected void onPreExecute() {

            try{
                pDialog = ProgressDialog.show(LocationActivity.this, "Refresh Data",
                        "Please wait..", false, true);
            } catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String result = "[]";

            try {
                result = Util.getDataAsString(restUtil.getSupervisors(depoId), LocationActivity.this);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(LocationActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "doInBackground result: " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();

            // Replaces the list that the supervisor spinner's positions index into, before its
            // adapter is refilled.
            supervisors = Util.getGson().fromJson(jsonResult, new TypeToken<ArrayList<SupervisorDistributorDTO>>(){}.getType());

            spvAdapter.clear();

            spvAdapter.add("All");

            if(supervisors != null) {
                for(SupervisorDistributorDTO supervisor : supervisors) {
                    spvAdapter.add(supervisor.getName());
                }
            }

            // Back to "All", so no supervisor from the previous depo stays selected.
            spvSpinner.setSelection(0);
        }
    }

    /**
     * Loads the depos of one area into the depo spinner, with "All" first.
     */
    public class GetDepoTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;
        private Long areaId;

        GetDepoTask(Long areaId) {
            this.areaId = areaId;
        }

        @Override
        protected void onPreExecute() {

            try{
                pDialog = ProgressDialog.show(LocationActivity.this, "Refresh Data",
                        "Please wait..", false, true);
            } catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String result = "[]";

            try {
                result = Util.getDataAsString(restUtil.getDepos(areaId), LocationActivity.this);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(LocationActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "doInBackground result: " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();

            // Replaces the list that depo positions index into; a null parse leaves only "All".
            depos = Util.getGson().fromJson(jsonResult, new TypeToken<ArrayList<DepoDTO>>(){}.getType());

            depoAdapter.clear();
            depoAdapter.add("All");

            if(depos != null) {
                for(DepoDTO depo : depos) {
                    depoAdapter.add(depo.getName());
                }
            }

            depoSpinner.setSelection(0);
        }
    }

    /**
     * Loads the areas of one region into the area spinner, with "All" first.
     */
    public class GetAreaTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;
        private Long regionId;

        GetAreaTask(Long regionId)
        {
            this.regionId = regionId;
        }

        @Override
        protected void onPreExecute() {

            try{
                pDialog = ProgressDialog.show(LocationActivity.this, "Refresh Data",
                        "Please wait..", false, true);
            } catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String result = "[]";

            try {
                result = Util.getDataAsString(restUtil.getAreas(regionId), LocationActivity.this);
            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(LocationActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "doInBackground result: " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();
            // Replaces the list that area positions index into, before the adapter is refilled to
            // match.
            areas = Util.getGson().fromJson(jsonResult, new TypeToken<ArrayList<AreaDTO>>(){}.getType());

            areaAdapter.clear();
            areaAdapter.add("All");

            if(areas != null) {
                for(AreaDTO area : areas) {
                    areaAdapter.add(area.getName());
                }
            }

            areaSpinner.setSelection(0);
        }
    }

    /**
     * Loads the top-level regions once, from onMapReady; it takes no parent id.
     */
    public class GetRegionTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {

            try{
                pDialog = ProgressDialog.show(LocationActivity.this, "Refresh Data",
                        "Please wait..", false, true);
            } catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String result = "[]";

            try {
                result = Util.getDataAsString(restUtil.getRegions(), LocationActivity.this);

            } catch (IllegalAccessException e) {
                Util.handleIllegalAccess(LocationActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "doInBackground result: " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            if (isFinishing() || isDestroyed()) return;
            pDialog.dismiss();
            // Replaces the list that region positions index into; a null parse leaves only "All".
            regions = Util.getGson().fromJson(jsonResult, new TypeToken<ArrayList<RegionDTO>>() {
            }.getType());

            regionAdapter.clear();
            regionAdapter.add("All");

            if(regions != null) {
                for (RegionDTO region : regions) {
                    regionAdapter.add(region.getName());
                }
            }

            // Starts the cascade at "All" for the freshly loaded regions.
            regionSpinner.setSelection(0);

        }
    }

    /**
     * Supplies the contents of a marker's info window: title, snippet and an optional photo,
     * inflated once per marker id and reused on later opens.
     */
    private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private Context context = null;
        private LayoutInflater inflater = null;
        /**
         * Keyed by marker id; nothing in this class removes entries, so a marker's view is
         * rendered only the first time its window opens.
         */
        private HashMap<String,View> contentsCache = new HashMap<String,View>();
        /**
         * Stays -1 only until the constructor reads the icon dimensions; these pixel sizes become
         * Picasso's resize target.
         */
        private int iconWidth = -1;
        private int iconHeight = -1;

        CustomInfoWindowAdapter(Context ctxt, LayoutInflater inflater) {
            this.context=ctxt;
            this.inflater = inflater;
            this.iconWidth = ctxt.getResources().getDimensionPixelSize(R.dimen.icon_width);
            this.iconHeight = ctxt.getResources().getDimensionPixelSize(R.dimen.icon_height);
        }

        @Override
        public View getInfoContents(Marker marker) {
            // A cache hit returns the view already rendered, without refreshing its text or photo.
            View viewCache = contentsCache.get(marker.getId());
            if (viewCache == null) {
                viewCache=inflater.inflate(R.layout.custom_info_contents, null);
                render(marker, viewCache);
                contentsCache.put(marker.getId(), viewCache);
            }
            return viewCache;
        }

        private void render(Marker marker, View viewCache) {
            TextView titleTv=viewCache.findViewById(R.id.title);

            titleTv.setText(marker.getTitle());

            TextView snippetTv= viewCache.findViewById(R.id.snippet);

            snippetTv.setText(marker.getSnippet());

            ImageView imageView = viewCache.findViewById(R.id.photo);

            // The URL comes from markerUrlMap under this marker's id; without one the photo is
            // skipped.
            String imageUrl = markerUrlMap.get(marker.getId());

            if (imageUrl != null) {
                // Picasso loads in the background and shows the placeholder first; MarkerCallback
                // reopens the window when the image arrives.
                Picasso.get()
                        .load(imageUrl)
                        .resize(iconWidth, iconHeight)
                        .centerCrop()
                        .noFade()
                        .placeholder(R.mipmap.placeholder)
                        .into(imageView, new MarkerCallback(marker));
            } else {
                // Hides the photo view so the window shrinks to the title and snippet.
                imageView.setVisibility(View.GONE);
            }

        }

        /**
         * Returning null keeps the map's default window frame and asks getInfoContents for what
         * goes inside.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            return(null);
        }
    }

    /**
     * Reacts to a finished Picasso load for one marker. The map draws an info window as a static
     * image, so a photo loaded later appears only once the window is shown again.
     */
    private static class MarkerCallback implements Callback {
        Marker marker=null;

        MarkerCallback(Marker marker) {
            this.marker=marker;
        }

        @Override
        public void onError(Exception e) {
            // A failed load is only logged; the placeholder stays in the window.
            Log.e(getClass().getSimpleName(), e.getMessage());
        }

        @Override
        public void onSuccess() {
            // Re-show the info window so the loaded image is displayed
            if (marker != null && marker.isInfoWindowShown()) {
                marker.showInfoWindow();
            }
        }
    }
}
