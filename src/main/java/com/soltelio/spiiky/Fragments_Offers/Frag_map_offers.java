/*
 * Shows search offers as clustered markers on a Google map, reloading them for the visible area
 * each time the camera stops moving. The chain runs from onStart or the location observer to
 * onMapReady, then updateUI and setupClusterer; the camera-idle listener calls getByCategory, the
 * view model answers through the offers observer, and setOffers rebuilds the markers. Tapping a
 * marker opens a one-offer card, tapping a same-place cluster opens a paged card, and the two
 * cards slide in and out through paired animations. Category filtering uses either an in-view
 * popover fed by SectionsManager or a picker dialog, chosen by the parent fragment.
 */
package com.soltelio.spiiky.Fragments_Offers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.util.Strings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.ui.IconGenerator;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.soltelio.spiiky.Activities.Act_home;
import com.soltelio.spiiky.Activities_Offers.OfferDetailActivity;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.CC.DefaultClusterRendererNoAnim;
import com.soltelio.spiiky.CC.RecyclerViewPlus;
import com.soltelio.spiiky.Controllers.MapPagerAdapter;
import com.soltelio.spiiky.Data.ItemsPlain;
import com.soltelio.spiiky.Data.List_Offer;
import com.soltelio.spiiky.Data.SearchResponseMapped;
import com.soltelio.spiiky.Data.SearchV2Filters;
import com.soltelio.spiiky.Data.Section;
import com.soltelio.spiiky.Data.SectionsManager;
import com.soltelio.spiiky.Data.SectionsWrapper;
import com.soltelio.spiiky.Data_Atomic.ProdOf_Location;
import com.soltelio.spiiky.Fragments.CategoriesPickerDialog;
import com.soltelio.spiiky.Fragments.Frag_offers_v2;
import com.soltelio.spiiky.Fragments.HomeOffersFragment;
import com.soltelio.spiiky.Fragments.OffersSearchListener;
import com.soltelio.spiiky.Fragments.SearchTabsFragment;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.api.data.OffersSearchRequest;
import com.soltelio.spiiky.api.data.OffersSearchRequestKt;
import com.soltelio.spiiky.viewmodels.MapViewModel;
import com.rd.PageIndicatorView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.jetbrains.annotations.NotNull;

public class Frag_map_offers extends Fragment implements OnMapReadyCallback, View.OnClickListener, SectionsManager.Listener {

    private RelativeLayout pBar_loadingMore;
    private GoogleApiClient googleApiClient;
    private GoogleMap googleMap;
    private LatLng curLatLng;
    private MapView mapView;
    private FloatingActionButton fabLocalize;

    /**
     * Last offer list received from the view model; setMarkersOffers rebuilds every marker from
     * it, and it is replaced only by a non-null response.
     */
    private ArrayList<List_Offer> cur_offers;

    /**
     * Recreated on each setupClusterer call, so earlier items and listeners are dropped with the
     * old instance; MarkerRenderer reads this field in its constructor.
     */
    private ClusterManager<CItem> clusterManager;

    private RelativeLayout iw_layout;
    private TextView iw_txt_name, iw_txt_place, iw_txt_n_ratings, iw_txt_price_1, iw_txt_price_2;
    private AppCompatImageView iw_img;
    private SimpleRatingBar iw_rbar;
    private LinearLayout iw_layout_ratings, iw_layout_price;
    private Animation iw_animSlideUp, iw_animSlideDown;
    /**
     * Set when a new single-offer card is asked for while one is showing; the slide-up end handler
     * then refills the card and slides it back down.
     */
    private boolean iwShowDown = false;

    private LinearLayout miw_layout;
    private ViewPager miw_pager;
    private PageIndicatorView miw_pager_indicator;
    private Animation miw_animSlideUp, miw_animSlideDown;
    private boolean miwShowDown = false;

    /**
     * Offer behind the single card; it is set to null when a same-place cluster is tapped, and
     * setIWData then leaves the card unchanged.
     */
    private List_Offer clickedItem;
    /**
     * Items of the last same-place cluster tapped, shown one per page in the paged card.
     */
    private ArrayList<CItem> clickedListOffers;

    /**
     * Skips showing the locate button on the next camera-idle event only; the idle listener clears
     * it each time, so a programmatic move hides the button and the next user pan shows it.
     */
    private boolean dontShow = false;
    private OffersSearchRequest searchRequest;
    private SearchV2Filters filters;
    private ImageView btnMap;
    private Button btnFilters;
    /**
     * Defaults to 1; a value of 2 makes onSectionsUpdated list the shop-card sections instead of
     * the offer sections.
     */
    private int uiParent = 1;

    private ActivityResultLauncher<String> permissionLauncher;
    private MapViewModel viewModel;

    /**
     * Builds the fragment from existing search filters; onCreate takes the starting position from
     * filters.latLng when present.
     */
    public static Frag_map_offers newInstance(@NotNull SearchV2Filters filters, int parent) {
        Frag_map_offers f = new Frag_map_offers();
        Bundle bundle = new Bundle();
        bundle.putSerializable("filters", filters);
        bundle.putSerializable("ui_parent", parent);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Builds the fragment centred on a fixed point; onCreate treats -1 on either axis as no point
     * given.
     */
    public static Frag_map_offers newInstance(double lat, double lng, int uiParent) {
        Frag_map_offers f = new Frag_map_offers();
        Bundle bundle = new Bundle();
        bundle.putDouble("lat", lat);
        bundle.putDouble("lng", lng);
        bundle.putInt("ui_parent", uiParent);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Builds the fragment from a search request, taking the UI parent from the request itself.
     */
    public static Frag_map_offers newInstance(@NotNull OffersSearchRequest request) {
        Frag_map_offers f = new Frag_map_offers();
        Bundle bundle = new Bundle();
        bundle.putSerializable("search-request", request);
        bundle.putSerializable("ui_parent", request.getUiParent());
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read in a fixed order, so a position from explicit lat/lng overrides one
        // from a search request, which overrides one from filters.
        if (getArguments() != null) {
            Object serializable = getArguments().getSerializable("filters");
            if (serializable instanceof SearchV2Filters) {
                SearchV2Filters originalFilters = (SearchV2Filters) serializable;
                filters = originalFilters.copy();
                if (filters.latLng != null) {
                    curLatLng = filters.latLng;
                }
            }
            Object search = getArguments().getSerializable("search-request");
            if (search instanceof OffersSearchRequest) {
                searchRequest = (OffersSearchRequest) search;
                if (searchRequest.getLatLng() != null) {
                    curLatLng = searchRequest.getLatLng();
                }
            }

            double lat = getArguments().getDouble("lat", -1D);
            double lng = getArguments().getDouble("lng", -1D);
            // -1 is the "absent" sentinel, so a point is kept only when neither coordinate equals
            // -1; for example lat 45.4, lng -1 leaves curLatLng as before.
            if (lat != -1L && lng != -1L) curLatLng = new LatLng(lat, lng);
            uiParent = getArguments().getInt("ui_parent", 1);
        }

        viewModel = new ViewModelProvider(this).get(MapViewModel.class);
        // The pair carries an optional position and a flag: true animates straight to that
        // position, false asks for the map so onMapReady centres on curLatLng.
        viewModel.getLocationResult().observe(this, result -> {
            if (result.getFirst() != null) {
                curLatLng = result.getFirst();
            }
            if (result.getSecond()) {
                moveCameraToLocation(result.getFirst());
            } else {
                mapView.getMapAsync(this);
            }
        });
        // curLatLng may still be null here when no argument carried a position.
        viewModel.setupStartLocation(curLatLng);

        // The launcher must be registered during onCreate, before the fragment is started; on
        // grant it always forces a fresh fetch, whatever forceFetch the first request used.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            if (!isGranted) {
                if (getView() != null) {
                    Snackbar.make(getView(), "Non è possibile accedere alla posizione", Snackbar.LENGTH_LONG).show();
                }
                return;
            }
            viewModel.fetchLocation(true);
        });

        // Responses that are errors or lack mapped content or items are dropped silently; only
        // handled items reach setOffers, otherwise a not-handled alert is shown.
        viewModel.getOffersResult().observe(this, response -> {
            if (response.isError()) return;
            SearchResponseMapped mapped = response.getCnt();
            if (mapped == null) return;
            ItemsPlain items = mapped.getItems_plain();
            if (items == null) return;

            if (!items.getHandled()) {
                AlertDialog alert = new AlertDialog.Builder(requireContext())
                        .setTitle(R.string.alert_not_handled_title)
                        .setMessage(R.string.alert_not_handled_message)
                        .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                        .create();
                alert.show();
            } else {
                setOffers(items.getSearch_results());
            }
        });
    }

    /**
     * Zooms to 15, closer than the 13.5 used by updateUI, and hides the locate button because the
     * map now sits on the fetched position; it needs googleMap to be ready.
     */
    private void moveCameraToLocation(LatLng result) {
        if (result == null) return;
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(result, 15.f));
        fabLocalize.hide();
        dontShow = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_map_offers, container, false);

        mapView = v.findViewById(R.id.mapView);
        // A map from a previous view belongs to a destroyed MapView and must not be reused.
        googleMap = null;
        pBar_loadingMore = v.findViewById(R.id.pBar_loadingMore);

        fabLocalize = v.findViewById(R.id.fabLocalize);
        fabLocalize.setOnClickListener(v1 -> {
            fetchLocation(true);
        });
        // The button starts hidden and dontShow keeps the first camera-idle event, caused by the
        // initial centring, from showing it.
        fabLocalize.hide();
        dontShow = true;

        initializeInfoWindow(v);
        initilizeMultipleInfoWindow(v);

        // The MapView must get onCreate before getMapAsync and before the lifecycle calls
        // forwarded in onResume, onPause and onDestroy.
        mapView.onCreate(savedInstanceState);

        btnMap = v.findViewById(R.id.btnMap);
        btnMap.setOnClickListener(view -> back());

        btnFilters = v.findViewById(R.id.btnFilters);
        btnFilters.setOnClickListener(this);
        updateFiltersUI();

        v.findViewById(R.id.btnBack).setOnClickListener(view -> back());

        // setupCategoryPicker replaces the click listener just set on btnFilters, so the onClick
        // branch for that button is reached only in legacy mode.
        if (isLegacy()) {
            setupPopoverCategories(v);
        } else {
            setupCategoryPicker();
        }

        C_F_Tracking.logViewItemList(getActivity(), "ricerca_offerte_risultati_mappa");
        C_F_Tracking.logView(getActivity(), "ricerca_offerte_risultati_mappa");
        return v;
    }

    /**
     * Prefers the home activity's back handling; with any other host, or no usable activity, it
     * pops the parent fragment manager.
     */
    private void back() {
        FragmentActivity activity = getActivity();
        if (!C_F.isActivityUnavailable(activity) && activity instanceof Act_home) {
            ((Act_home) activity).onBackPressed();
        } else {
            // Fallback to generic behavior
            getParentFragmentManager().popBackStack();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no starting position the location flow decides where to go; otherwise the map is
        // reused if a view already has one, or requested again.
        if (curLatLng == null) {
            fetchLocation(false);
        } else {
            if (googleMap != null) {
                updateUI();
            } else {
                mapView.getMapAsync(this);
            }
        }
    }

    /**
     * Without the fine location permission the request goes through permissionLauncher, whose
     * callback performs the fetch with force set to true.
     */
    private void fetchLocation(boolean forceFetch) {
        // ACCESS_FINE_LOCATION permission is needed
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
            return;
        }

        viewModel.fetchLocation(forceFetch);
    }

    /**
     * Used outside the legacy layout: the dialog starts from the current filters, or from the
     * current position when none exist, and a confirmed choice replaces filters and reloads offers
     * for the visible area.
     */
    private void setupCategoryPicker() {
        OffersSearchListener listener = request -> {
            filters = OffersSearchRequestKt.toSearchV2Filters(request);
            fetchMapOffers();
        };

        btnFilters.setOnClickListener(v -> {
            OffersSearchRequest initialRequest;
            if (filters != null) {
                initialRequest = OffersSearchRequestKt.toOffersSearchRequest(filters);
            } else {
                initialRequest = OffersSearchRequest.Companion.newInstance(curLatLng);
            }
            CategoriesPickerDialog.Companion.show(requireContext(), initialRequest, listener);
        });
    }

    /**
     * Filters take precedence over the search request; the button is marked selected and labelled
     * with the section name only when a section is set.
     */
    private void updateFiltersUI() {
        if (filters != null) {
            if (filters.hasSection()) {
                btnFilters.setText(filters.sectionName);
                btnFilters.setSelected(true);
            } else {
                btnFilters.setSelected(false);
                btnFilters.setText(R.string.category);
            }
        } else if (searchRequest != null) {

            if (searchRequest.hasSection()) {
                btnFilters.setText(searchRequest.getSectionName());
                btnFilters.setSelected(true);
            } else {
                btnFilters.setSelected(false);
            }
        }
    }

    //Method for initialize the view variables and their behaviour
    public void initializeInfoWindow(View _v) {
        iw_layout = _v.findViewById(R.id.iw_layout);
        iw_img = _v.findViewById(R.id.iw_img);
        iw_txt_name = _v.findViewById(R.id.iw_txt_name);
        iw_txt_place = _v.findViewById(R.id.iw_txt_place);
        iw_txt_n_ratings = _v.findViewById(R.id.iw_txt_n_ratings);
        iw_rbar = _v.findViewById(R.id.iw_rbar);
        iw_layout_ratings = _v.findViewById(R.id.iw_layout_ratings);
        iw_layout_price = _v.findViewById(R.id.iw_layout_price);
        iw_txt_price_1 = _v.findViewById(R.id.iw_txt_price_1);
        iw_txt_price_2 = _v.findViewById(R.id.iw_txt_price_2);

        ViewGroup.LayoutParams params = iw_layout.getLayoutParams();
        // The card height follows screen width, e.g. 1080 px wide gives (int)(1080 / 3.3) = 327
        // px.
        params.height = (int) (C_F.getScreenWidth(getActivity()) / 3.3);

        iw_animSlideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_up);
        iw_animSlideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_down_map);
        iw_animSlideDown.setInterpolator(new DecelerateInterpolator());
        // Slide-down makes the card visible at its start and clears the pending flag, so a later
        // show request starts fresh.
        iw_animSlideDown.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation anim) {
                iw_layout.setVisibility(View.VISIBLE);
                iwShowDown = false;
            }

            public void onAnimationRepeat(Animation anim) {
            }

            public void onAnimationEnd(Animation anim) {
            }
        });
        iw_animSlideUp.setInterpolator(new AccelerateDecelerateInterpolator());
        iw_animSlideUp.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation anim) {
            }

            public void onAnimationStart(Animation anim) {
            }

            // Slide-up always ends with the card gone; when a new offer was requested meanwhile,
            // it is loaded and slid back in, which swaps cards with one animation out and one in.
            public void onAnimationEnd(Animation anim) {
                iw_layout.setVisibility(View.GONE);
                if (iwShowDown) {
                    setIWData();
                    iw_layout.startAnimation(iw_animSlideDown);
                }
            }
        });

        // Both click handlers read clickedItem, which is set before the card is shown by a marker
        // tap.
        iw_layout.setOnClickListener(v -> {
            Activity activity = getActivity();
            if (activity == null) return;
            activity.startActivity(OfferDetailActivity.Companion.intent(activity, clickedItem.getId()));
        });
        iw_layout_ratings.setOnClickListener(view -> C_F_Spiiky.openReviews(getActivity(), clickedItem.getId(), clickedItem.isFidelity(), true));
    }

    public void initilizeMultipleInfoWindow(View _v) {
        miw_layout = _v.findViewById(R.id.miw_layout);
        miw_pager = _v.findViewById(R.id.miw_pager);
        miw_pager_indicator = _v.findViewById(R.id.miw_pager_indicator);

        int p = getResources().getDimensionPixelOffset(R.dimen.padding_mlarge);
        miw_pager.setPadding(p, 0, p, 0);
        // Side padding plus half of it as page margin lets neighbouring pages show at the edges;
        // with p = 48 the margin is 24.
        miw_pager.setPageMargin(p / 2);

        ViewGroup.LayoutParams params = miw_layout.getLayoutParams();
        // Taller than the single card: 1080 px of width gives (int)(1080 / 2.6) = 415 px.
        params.height = (int) (C_F.getScreenWidth(getActivity()) / 2.6);

        miw_animSlideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_up);
        miw_animSlideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_down_map);
        miw_animSlideDown.setInterpolator(new DecelerateInterpolator());
        miw_animSlideDown.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation anim) {
                miw_layout.setVisibility(View.VISIBLE);
                miwShowDown = false;
            }

            public void onAnimationRepeat(Animation anim) {
            }

            public void onAnimationEnd(Animation anim) {
            }
        });
        miw_animSlideUp.setInterpolator(new AccelerateDecelerateInterpolator());
        miw_animSlideUp.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation anim) {
            }

            public void onAnimationStart(Animation anim) {
            }

            public void onAnimationEnd(Animation anim) {
                miw_layout.setVisibility(View.GONE);
                if (miwShowDown) {
                    setMIWData();
                    miw_layout.startAnimation(miw_animSlideDown);
                }
            }
        });
    }

    /**
     * Cluster item wrapping one offer at a position fixed when it is built; title and snippet are
     * null because the fragment shows its own cards on tap.
     */
    public class CItem implements ClusterItem {
        private List_Offer offer;
        private LatLng mPosition;

        public CItem(double lat, double lng, List_Offer offer) {
            mPosition = new LatLng(lat, lng);
            this.offer = offer;
        }

        @Override
        public LatLng getPosition() {
            return mPosition;
        }

        @Override
        public String getTitle() {
            //the title if is needed when you click on an cluster-item a marker with the title
            //pops out
            return null;
        }

        @Override
        public String getSnippet() {
            return null;
        }

        public List_Offer getOffer() {
            return offer;
        }
    }

    @Override
    public void onResume() {
        // Map lifecycle events are forwarded so the MapView keeps pace with the fragment.
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Keeps the ready map, hides the map toolbar, then centres and rebuilds the clustering.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        this.googleMap.getUiSettings().setMapToolbarEnabled(false);
        updateUI();
    }

    /**
     * Needs googleMap set; callers reach it only from onMapReady or after checking the map is not
     * null.
     */
    public void updateUI() {
        if (curLatLng != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(curLatLng, 13.5f));
        }
        setupClusterer();
    }

    /**
     * Skipped without an activity because the cluster manager and renderer need one; otherwise the
     * map is cleared and a fresh cluster manager takes over all marker handling.
     */
    private void setupClusterer() {
        if (getActivity() == null) {
            return;
        }
        googleMap.clear();
        this.clusterManager = new ClusterManager<>(getActivity(), googleMap);
        // The renderer's constructor reads clusterManager, so it must be built after the field is
        // assigned.
        clusterManager.setRenderer(new MarkerRenderer());

        clusterManager.setOnClusterItemClickListener(cItem -> {
            clickedItem = cItem.getOffer();
            showIWLayout();
            return true;
        });
        clusterManager.setOnClusterClickListener(cCluster -> {
            // When C_F_Spiiky.allClustersInOnePlace accepts the cluster, its items go to the paged
            // card; otherwise the camera zooms one level closer on the cluster, e.g. from 13.5 to
            // 14.5, so it can split.
            if (C_F_Spiiky.allClustersInOnePlace(cCluster)) {
                clickedItem = null;
                clickedListOffers = new ArrayList<>(cCluster.getItems());
                hideIWLayout();
                showMIWLayout();
            } else {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cCluster.getPosition(), googleMap.getCameraPosition().zoom + 1));
            }
            return true;
        });
        googleMap.setOnMapClickListener(latLng -> {
            hideIWLayout();
            hideMIWLayout();
        });
        // Each stop of the camera, including the first centring, reloads offers for the visible
        // bounds.
        googleMap.setOnCameraIdleListener(() -> {
            getByCategory(googleMap.getProjection().getVisibleRegion().latLngBounds);
            if (!dontShow) {
                fabLocalize.show();
            }
            dontShow = false;
        });

        // Marker taps go to the cluster manager, which dispatches them to the item and cluster
        // listeners above.
        googleMap.setOnMarkerClickListener(clusterManager);
    }

    /**
     * Cards are hidden first because the markers they came from will be rebuilt; the section comes
     * from filters, else from the search request, else 0.
     */
    public void getByCategory(LatLngBounds bounds) {
        hideIWLayout();
        hideMIWLayout();
        long mainSectionID;
        if (filters != null) {
            mainSectionID = filters.sectID;
        } else {
            mainSectionID = searchRequest != null ? searchRequest.optSectId() : 0;
        }

        viewModel.fetchOffers(bounds, mainSectionID);
        C_F.showLoadingMore(getActivity(), true, pBar_loadingMore);
    }

    /**
     * Does nothing until setupClusterer has run; offers arriving earlier stay in cur_offers for
     * the next rebuild.
     */
    public void setMarkersOffers() {
        if (clusterManager == null) {
            return;
        }

        // Clearing and clustering first removes stale markers at once, before the new items are
        // added.
        clusterManager.clearItems();
        clusterManager.cluster();

        if (cur_offers != null && !cur_offers.isEmpty()) {
            for (int i = 0; i < cur_offers.size(); i++) {
                List_Offer offer = cur_offers.get(i);
                if (offer == null) continue;
                if (offer.getLocations() == null) continue;
                if (offer.getLocations().isEmpty()) continue;

                // Only the first location of each offer becomes a marker; offers with no
                // locations, or a null first one, get none.
                ProdOf_Location location = (ProdOf_Location) cur_offers.get(i).getLocations().get(0);
                if (location != null) {
                    CItem iClusterItem = new CItem(location.getLat(), location.getLng(), offer);
                    clusterManager.addItem(iClusterItem);
                }
            }
        }
        // The second cluster call draws the new items, after which the loading bar set by
        // getByCategory is hidden.
        clusterManager.cluster();
        C_F.showLoadingMore(getActivity(), false, pBar_loadingMore);
    }

    public void hideIWLayout() {
        if (iw_layout.getVisibility() == View.VISIBLE) {
            iw_layout.startAnimation(iw_animSlideUp);
        }
    }

    /**
     * Showing one card always hides the other; if the single card is already up, the flag defers
     * the refill to the end of its slide-up.
     */
    public void showIWLayout() {
        hideMIWLayout();
        if (iw_layout.getVisibility() == View.VISIBLE) {
            iwShowDown = true;
            iw_layout.startAnimation(iw_animSlideUp);
        } else {
            this.setIWData();
            iw_layout.startAnimation(iw_animSlideDown);
        }
    }

    public void hideMIWLayout() {
        if (miw_layout.getVisibility() == View.VISIBLE)
            miw_layout.startAnimation(miw_animSlideUp);
    }

    /**
     * Same handoff as showIWLayout, for the paged card.
     */
    public void showMIWLayout() {
        hideIWLayout();
        if (miw_layout.getVisibility() == View.VISIBLE) {
            miwShowDown = true;
            miw_layout.startAnimation(miw_animSlideUp);
        } else {
            setMIWData();
            miw_layout.startAnimation(miw_animSlideDown);
        }
    }

    /**
     * Fills the single card from clickedItem; returns at once when it is null.
     */
    @SuppressLint("SetTextI18n")
    public void setIWData() {
        if (clickedItem == null) return;
        Picasso.get().load(clickedItem.getImgUrl()).into(iw_img);
        iw_txt_name.setText(C_F.fromHtml(clickedItem.getName()));
        if (clickedItem.getLocations() != null) {
            if (clickedItem.getLocations().isEmpty()) {
                iw_txt_place.setVisibility(View.GONE);
            } else {
                iw_txt_place.setVisibility(View.VISIBLE);
                // Delivery offers show the first location's description; others show the combined
                // text built from all locations.
                if (clickedItem.isDelivery()) {
                    iw_txt_place.setText(((ProdOf_Location) clickedItem.getLocations().get(0)).getDescription());
                } else {
                    Spanned listLocationString = C_F_Spiiky.getListLocationString(clickedItem.getLocations());
                    iw_txt_place.setText(listLocationString);
                }
            }
        } else {
            iw_txt_place.setVisibility(View.GONE);
        }

        iw_rbar.setRating((float) clickedItem.getFeedback());
        // The count is shown only when positive, e.g. 12 reviews appear as "(12)".
        if (clickedItem.getN_feedback() <= 0) {
            iw_txt_n_ratings.setVisibility(View.GONE);
        } else {
            iw_txt_n_ratings.setVisibility(View.VISIBLE);
            iw_txt_n_ratings.setText("(" + clickedItem.getN_feedback() + ")");
        }
        C_F_Spiiky.setMapPriceData(getActivity(), clickedItem, iw_layout_price, iw_txt_price_1, iw_txt_price_2);
    }

    /**
     * A new adapter is set on each call, the indicator is resized to the item count and the pager
     * returns to the first page.
     */
    public void setMIWData() {
        if (clickedListOffers != null) {
            MapPagerAdapter adapter = new MapPagerAdapter(getActivity(), clickedListOffers);
            miw_pager.setAdapter(adapter);
            miw_pager_indicator.setCount(clickedListOffers.size());
            miw_pager_indicator.invalidate();
            miw_pager.setCurrentItem(0);
        }
    }

    /**
     * A null response keeps the old markers and only hides the loading bar if it is showing; the
     * filters label is refreshed in both cases.
     */
    public void setOffers(ArrayList<List_Offer> response) {
        if (response != null) {
            cur_offers = response;
            setMarkersOffers();
        } else {
            if (pBar_loadingMore.getVisibility() == View.VISIBLE)
                C_F.showLoadingMore(getActivity(), false, pBar_loadingMore);
        }
        updateFiltersUI();
    }

    /**
     * Single offers use a fixed marker image; groups use an icon drawn from the multi_cluster
     * layout with the group size as text.
     */
    private class MarkerRenderer extends DefaultClusterRendererNoAnim<CItem> {

        private final IconGenerator mIconGenerator = new IconGenerator(getActivity());
        private final IconGenerator mClusterIconGenerator = new IconGenerator(getActivity());
        private final ImageView mImageView;
        private final ImageView mClusterImageView;

        public MarkerRenderer() {
            // Reads the fragment's current googleMap and clusterManager, so it is valid only for
            // the cluster manager being set up.
            super(getActivity(), googleMap, clusterManager);


            mImageView = new ImageView(getActivity());
            mIconGenerator.setContentView(mImageView);

            View multiProfile = getActivity().getLayoutInflater().inflate(R.layout.multi_cluster, null);
            mClusterIconGenerator.setContentView(multiProfile);
            // A null background leaves only the inflated cluster layout in the generated icon.
            mClusterIconGenerator.setBackground(null);
            mClusterImageView = multiProfile.findViewById(R.id.image);

            mClusterImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.cluster));
        }

        @Override
        protected void onClusterItemRendered(CItem clusterItem, final Marker marker) {
            super.onClusterItemRendered(clusterItem, marker);
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker));
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<CItem> cluster, MarkerOptions markerOptions) {
            if (getActivity() == null) {
                return;
            }
            // The icon text is the item count, e.g. a group of 7 offers shows "7".
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()))));
        }

        /**
         * Any group of two or more items is drawn as a cluster; a lone item keeps its own marker.
         */
        @Override
        protected boolean shouldRenderAsCluster(Cluster<CItem> cluster) {
            return cluster.getSize() > 1;
        }
    }

    // Popover Categories

    RecyclerViewPlus recyclerViewPopCategories;
    View popoverOverlay;
    ViewSwitcher switcherPopCategories;
    RecyclerViewPlus recyclerViewPopSubcategories;
    Button btnResetPopCategories;
    MaterialProgressBar loaderPopCategories;
    Button btnResetPopCategoriesBack;

    private ViewGroup popoverCategories;
    private List<Section> categories = null;

    /**
     * Under the home offers or search tabs parent the dialog picker is used; any other parent gets
     * the in-view popover.
     */
    private boolean isNewHomepage() {
        Fragment parent = getParentFragment();
        return parent instanceof HomeOffersFragment || parent instanceof SearchTabsFragment;
    }

    private boolean isLegacy() {
        return !isNewHomepage();
    }

    /**
     * Called back by SectionsManager; both steps are posted to the UI thread, and an error message
     * does not stop the list from being filled.
     */
    @Override
    public void onSectionsUpdated(@NotNull SectionsWrapper sectionsWrapper, int errorCode, String errorMessage) {
        Activity activity = getActivity();
        if (C_F.isActivityUnavailable(activity)) return;

        if (!Strings.isEmptyOrWhitespace(errorMessage)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Dialog errorDialog = AMErrors.getErrorDialog(getActivity(), errorCode, errorMessage);
                    if (errorDialog != null) {
                        errorDialog.show();
                    }
                }
            });
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnFilters.setEnabled(true);
                List<Section> sections;
                if (uiParent == 2) {
                    sections = sectionsWrapper.sectionsShopCard;
                } else {
                    sections = sectionsWrapper.sectionsOffers;
                }

                // When a section is already chosen, only the matching section is marked selected.
                if (filters != null && filters.sectID > 0) {
                    long selectedID = filters.sectID;
                    for (Section section : sections) {
                        section.setSelected(section.getId() == selectedID);
                    }
                }

                // The list is copied into categories, which hasCategories and
                // showCategoriesPopover then rely on; the adapter reports row taps to this
                // fragment's onClick.
                categories = new ArrayList<>(sections);
                Frag_offers_v2.CategoriesAdapter adapter = new Frag_offers_v2.CategoriesAdapter(activity, categories, Frag_map_offers.this);
                recyclerViewPopCategories.setAdapter(adapter);
            }
        });
    }

    /**
     * Stays false until onSectionsUpdated has run once.
     */
    private boolean hasCategories() {
        return categories != null;
    }

    /**
     * Legacy mode only: binds the popover views and requests sections for the current or stored
     * position.
     */
    private void setupPopoverCategories(View parent) {
        popoverCategories = parent.findViewById(R.id.popoverCategories);
        recyclerViewPopCategories = parent.findViewById(R.id.recyclerViewPopCategories);
        btnResetPopCategories = parent.findViewById(R.id.btnResetPopCategories);
        loaderPopCategories = parent.findViewById(R.id.loaderPopCategories);
        btnResetPopCategoriesBack = parent.findViewById(R.id.btnResetPopCategoriesBack);
        switcherPopCategories = parent.findViewById(R.id.switcherPopCategories);
        recyclerViewPopSubcategories = parent.findViewById(R.id.recyclerViewPopSubcategories);
        popoverOverlay = parent.findViewById(R.id.popoverOverlay);

        // Margins are cleared only when the popover sits in a ConstraintLayout.
        if (popoverCategories.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) popoverCategories.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            popoverCategories.setLayoutParams(params);
        }

        // The filters button stays disabled until the sections asked for here arrive in
        // onSectionsUpdated; with no position yet, the stored one is used.
        btnFilters.setEnabled(false);
        new SectionsManager(getContext(), this).execute(curLatLng != null ? curLatLng
                : new LatLng(C_F_Spiiky.getCurLat(getContext()), C_F_Spiiky.getCurLng(getContext())));

        popoverOverlay.setOnClickListener(this);
        btnResetPopCategories.setOnClickListener(this);
    }

    /**
     * Caps both lists to the view height; with 1800 px and a density of 3, 70 dp is 210 px, so
     * categories get 1800 - 48 - 48 - 210 = 1494 px and subcategories 1494 - 144 = 1350 px.
     */
    private void showCategoriesPopover() {
        showOverlay();

        popoverCategories.setVisibility(View.VISIBLE);
        if (getView() != null && getContext() != null) {
            float overlayWidth = C_F.convertDpToPixel(70f, getContext());
            float maxHeight = getView().getHeight() - 48 - 48;

            maxHeight = maxHeight - overlayWidth;
            recyclerViewPopCategories.setMaxHeight(maxHeight);

            maxHeight = (maxHeight - C_F.convertDpToPixel(48f, getContext()));
            recyclerViewPopSubcategories.setMaxHeight(maxHeight);
        }

        recyclerViewPopCategories.setLayoutManager(new LinearLayoutManager(getContext()));

        // We know the specific section we want to open the Subcategories popover of
        if (filters != null && filters.isChildSection() && hasCategories()) {
            // Looks for the parent section among the loaded categories; if it is not found the
            // popover stays on the main list.
            Section section = null;
            for (Section s : categories) {
                if (s.getId() == filters.mainSectionID) {
                    section = s;
                    break;
                }
            }
            if (section != null) {
                showSubcategoriesPopover(section);
            }
            return;
        }
    }

    /**
     * The main list's layout manager is detached and the switcher moves to the subcategory list
     * only if the main list is the one on screen.
     */
    private void showSubcategoriesPopover(@NotNull Section section) {
        recyclerViewPopCategories.setLayoutManager(null);
        if (switcherPopCategories.getCurrentView() == recyclerViewPopCategories) {
            switcherPopCategories.showNext();
        }

        recyclerViewPopSubcategories.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewPopSubcategories.setAdapter(new Frag_offers_v2.CategoriesAdapter(
                getContext(), categories, section, this
        ));

        popoverCategories.setVisibility(View.VISIBLE);
    }

    private void showOverlay() {
        popoverOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * Closes without changing the chosen section.
     */
    private void dismissCategoriesPopover(boolean fetch) {
        dismissCategoriesPopover(null, null, null, fetch);
    }

    private void dismissCategoriesPopover(Long sectId, String sectName, Long sectParentId, boolean fetch) {
        popoverOverlay.setVisibility(View.GONE);
        popoverCategories.setVisibility(View.GONE);

        // A missing parent id is stored as 0, and filters are created on demand with the
        // fragment's UI parent.
        long parentID = sectParentId == null ? 0 : sectParentId;

        if (sectId != null) {
            if (filters == null) {
                filters = new SearchV2Filters(uiParent);
            }
            filters.sectID = sectId;
            filters.mainSectionID = parentID;
            filters.sectionName = sectName;
        }

        if (fetch) fetchMapOffers();
    }

    /**
     * Needs a ready map, since the visible bounds come from its projection.
     */
    private void fetchMapOffers() {
        getByCategory(googleMap.getProjection().getVisibleRegion().latLngBounds);
    }

    /**
     * Handles the filters button, the reset button, the overlay and section rows alike, telling
     * them apart by identity and then by view tags.
     */
    @Override
    public void onClick(View view) {
        if (btnFilters == view) {
            if (isLegacy()) {
                showCategoriesPopover();
            }
        } else if (btnResetPopCategories == view) {
            // Filters may be null when only a search request was given; the reset button is
            // reachable only in the legacy popover.
            if (filters != null) filters.removeSection();
            dismissCategoriesPopover(true);
        } else if (popoverOverlay == view) {
            // Tapping outside the popover closes it without reloading offers.
            dismissCategoriesPopover(false);
        } else {
            // Section item selected? Fetch offers or open subcategory popover
            Object viewType = view.getTag(R.string.key_view_type);
            if (viewType == null) return;
            Object sectIdObj = view.getTag(R.string.key_item_id);
            Object sectNameObj = view.getTag(R.string.key_item_name);
            Object sectionObj = view.getTag(R.string.key_item);
            Object sectParentIdObj = view.getTag(R.string.key_parent_id);

            // Missing or non-Long tags fall back to 0 for ids and null for the name.
            long sectionId = 0;
            if (sectIdObj instanceof Long) {
                sectionId = (long) sectIdObj;
            }
            String name = sectNameObj instanceof String ? (String) sectNameObj : null;
            long parentId = sectParentIdObj instanceof Long ? (long) sectParentIdObj : 0;

            // Section
            if (viewType.equals(101)) {
                // Type 101 selects the section and reloads offers with it.
                dismissCategoriesPopover(sectionId, name, parentId, true);
            } else if (viewType.equals(103)) {
                // Type 103 opens the subcategory list for the section object in the tag, if there
                // is one.
                if (sectionObj instanceof Section) {
                    Section section = (Section) sectionObj;
                    showSubcategoriesPopover(section);
                }
            }
        }
    }
}
