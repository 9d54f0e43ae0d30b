/*
 * Lists the teacher's batches with search, payment-type filter chips, pull-to-refresh and a
 * locally cached copy. When the view is created, an empty cache in Config leads to a fetch through
 * BatchViewModel. Otherwise the cached JSON is shown at once and, when online, the server is asked
 * whether data newer than the stored timestamp exists, which triggers the same fetch. A successful
 * non-empty fetch rewrites the cache and timestamp. loadedBatches holds the full set, showBatches
 * makes a given subset the base in allBatches, and search narrows allBatches into
 * displayedBatches, the list the adapter shows.
 */
package com.lorlavio.example.teacher.views.fragment.batch;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.adapter.batches.ClassesTeacherAdapter;
import com.lorlavio.example.teacher.dao.ClassListData;
import com.lorlavio.example.teacher.model.BatchViewModel;
import com.lorlavio.example.teacher.views.activity.batch.ClassDetailTeacherActivity;
import com.lorlavio.example.teacher.views.activity.batch.CreateBatchV2Activity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClassListTeacherFragment extends BaseFragment{
    private Toolbar toolbar;
    private ImageButton backButton;
    private ImageButton searchButton;
    private ExtendedFloatingActionButton addButton;
    private SearchView searchView;
    private View.OnClickListener clickListener;
    private ClassesTeacherAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TextView emptyStateText;
    private RecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;
    private SkeletonScreen skeletonScreen;
    private SwipeRefreshLayout swipeRefresh;
    private Parcelable savedLayoutState = null;
    private HorizontalScrollView filterBar;
    private Chip allChip,freeChip,paidChip,privateChip;


    //classes currently listed, before search filtering
    private ArrayList<ClassListData.BatchesBean> allBatches = new ArrayList<>();
    //current list for data on screen
    private ArrayList<ClassListData.BatchesBean> displayedBatches = new ArrayList<>();
    //filtered
    private ArrayList<ClassListData.BatchesBean> filteredBatches =new ArrayList<>();
    //master data
    private ArrayList<ClassListData.BatchesBean> loadedBatches =new ArrayList<>();

    /**
     * Colours the first chip with the primary background and white text and resets the other three
     * to white with grey text; each caller passes the clicked chip first.
     */
    private void highlightChip(Chip selectedChip, Chip chip2, Chip chip3, Chip chip4) {

        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    selectedChip.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                    selectedChip.setTextColor(getResources().getColor(R.color.white));
                    chip2.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                    chip2.setTextColor(getResources().getColor(R.color.material_grey800));
                    chip3.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                    chip3.setTextColor(getResources().getColor(R.color.material_grey800));
                    chip4.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                    chip4.setTextColor(getResources().getColor(R.color.material_grey800));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkForUpdates(){


        APIInterface apiService =
                APIClient.getClient().create(APIInterface.class);
        // Sends the route name and the timestamp saved with the cached list, so the server can
        // report whether it holds newer data.
        Call<GenericData> call = apiService.checkRefresh(Config.getJwtToken(),"batches/list2",Config.getAllBatchTeacherTs(),"");
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                // The progress dialog is dismissed on every response, and also on failure.
                Util.dismissProDialog();
                GenericData data = response.body();

                if (data != null && response.isSuccessful()){

                    // A code of 200 in the body, not only the HTTP status, means the check itself
                    // succeeded.
                    if (data.getCode()==200){

                        //if server has newer version of data

                        if(data.isRefresh()){
                            // Only a set refresh flag reloads through fetchClasses, which also
                            // re-caches; otherwise the cached list already shown stays.
                            fetchClasses();
                        }

                    } else {
                        // Any other body code shows the server's status text.
                        Util.showErrorSnackBar(coordinatorLayout, data.getStatus(),Env.currentActivity);
                    }


                }else {
                    // Read through the activity: the fragment may be detached by now.
                    Util.showErrorSnackBar(coordinatorLayout,Env.currentActivity.getResources().getString(R.string.server_error_try),Env.currentActivity);
                }

            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                // Failure only logs the cause; the cached list on screen stays as it is.
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }
        });


    }

    /**
     * Builds filteredBatches from the full loadedBatches, not from the current view, so switching
     * chips never narrows an earlier filter.
     */
    private void filterFreeBatches() {
        try {
            //remove old checked items
            filteredBatches.clear();
            //remove any searched text
            searchView.setQuery("", false);

            for (ClassListData.BatchesBean item : loadedBatches){

                // A batch with no payments object counts as free; the type match ignores case, so
                // FREE and Free both pass.
                if(item.getPayments()==null || item.getPayments().getType().equalsIgnoreCase("free")){
                    filteredBatches.add(item);                    }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // showBatches then makes the filtered list the base that search works on.
            showBatches(filteredBatches);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void filterPaidBatches() {
        try {
            //remove any searched text
            searchView.setQuery("", false);
            //remove old checked items
            filteredBatches.clear();

            for (ClassListData.BatchesBean item : loadedBatches){

                // Counts as paid only with a payments object whose type is ot or sub, compared
                // without case; null payments are left out.
                if(item.getPayments()!=null && (item.getPayments().getType().equalsIgnoreCase("ot") || item.getPayments().getType().equalsIgnoreCase("sub"))){
                    filteredBatches.add(item);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            showBatches(filteredBatches);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void filterPrivateBatches() {
        try {
            //remove old checked items
            filteredBatches.clear();
            //remove any searched text
            searchView.setQuery("", false);

            try {
                for (ClassListData.BatchesBean item : loadedBatches){

                    // Only the type priv, compared without case, counts as private.
                    if(item.getPayments()!=null && item.getPayments().getType().equalsIgnoreCase("priv")){
                        filteredBatches.add(item);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            showBatches(filteredBatches);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews(View view) {
        try {

            // The fragment is both the listener for its own buttons and chips and the listener
            // handed to each ClassesTeacherAdapter, so item clicks also arrive in onClick.
            clickListener = this;
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            backButton = view.findViewById(R.id.imbBack);
            searchButton = view.findViewById(R.id.imbSearch);
            emptyStateText = view.findViewById(R.id.txtNoChat);
            backButton.setOnClickListener(this::onClick);
            searchButton.setOnClickListener(this::onClick);

            toolbar = view.findViewById(R.id.toolbar);

            addButton = view.findViewById(R.id.btnAddNew);
            addButton.setOnClickListener(this::onClick);

            toolbar.setTitle(getResources().getString(R.string.classes));

            filterBar = view.findViewById(R.id.horizontal_bar);

            // Forces the chip bar visible when the layout starts it hidden.
            if(filterBar.getVisibility()==View.GONE){
                filterBar.setVisibility(View.VISIBLE);
            }

            allChip = view.findViewById(R.id.chipAll);
            freeChip = view.findViewById(R.id.chipFree);
            paidChip = view.findViewById(R.id.chipPaid);
            privateChip = view.findViewById(R.id.chipPrivate);


            searchView = view.findViewById(R.id.searchView);

            recyclerView = view.findViewById(R.id.recycler_view);
            // False because the RecyclerView's size may change as its contents change with search
            // and filters.
            recyclerView.setHasFixedSize(false);

            layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(layoutManager);

            swipeRefresh = view.findViewById(R.id.swipeRefresh);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimary, R.color.colorAccent);

            // Closing search refills displayedBatches from allBatches, which may be a
            // chip-filtered subset, and notifies the current adapter, which was built on
            // displayedBatches.
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {

                    backButton.setVisibility(View.GONE);
                    searchButton.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);

                    displayedBatches.clear();
                    displayedBatches.addAll(allBatches);
                    adapter.notifyDataSetChanged();
                    recyclerView.scheduleLayoutAnimation();

                    // Returning false lets SearchView carry out its own closing as well.
                    return false;
                }
            });

            allChip.setOnClickListener(this);
            freeChip.setOnClickListener(this);
            privateChip.setOnClickListener(this);

            paidChip.setOnClickListener(this);

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    Util.hideKeyboard(getActivity(), searchView);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    displayedBatches.clear();

                    // Matches the trimmed, lower-cased name against the lower-cased query as a
                    // substring: the query PHY matches a batch named Physics 101, and an empty
                    // query matches every batch.
                    for (ClassListData.BatchesBean item : allBatches) {

                        if (item.getName().toLowerCase().trim().contains(s.toLowerCase())){
                            displayedBatches.add(item);
                        }

                    }

                    // A new adapter is set on each keystroke rather than updating the existing
                    // one.
                    adapter = new ClassesTeacherAdapter(Env.currentActivity, clickListener, displayedBatches);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    return false;
                }
            });

            // Pull-to-refresh reloads from the server; onClassesLoaded stops the spinner.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (Util.hasInternet(Env.currentActivity)){
                        fetchClasses();
                    }else{
                        Util.showNoInternetToast();
                    }
                }
            });

            //json string is empty
            if (TextUtils.isEmpty(Config.getAllBatchTeacher())){
                // With no cache the list can only come from the network, so offline only the toast
                // appears.
                if (Util.hasInternet(Env.currentActivity)) {
                    fetchClasses();
                }else{
                    Util.showNoInternetToast();
                }

            }else{
                try {
                    if (Util.hasInternet(Env.currentActivity)){
                        // The update check runs in the background while the cached copy below is
                        // displayed at once; if it finds newer data, fetchClasses replaces the
                        // view.
                        checkForUpdates();
                    }

                     /*get data*/
                    String json =  Config.getAllBatchTeacher();

                    //pass json array to generic converter
                    Gson gson = new Gson();
                    // TypeToken keeps the List element type, which Gson needs to build BatchesBean
                    // objects instead of generic maps.
                    Type type = new TypeToken<List<ClassListData.BatchesBean>>(){}.getType();

                    List<ClassListData.BatchesBean> batches  = gson.fromJson(json,type);

                    // loadedBatches becomes the master set that the chip filters read.
                    loadedBatches.addAll(batches);

                    showBatches(batches);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void onClassesLoaded(ClassListData data) {
        // Hides the skeleton bound in fetchClasses and stops the pull-to-refresh spinner if it is
        // running.
        skeletonScreen.hide();
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

        if (data != null && data.getCode() == 200) {
            // Only a non-empty list is cached; an empty one leaves the earlier cache and timestamp
            // as they were.
            if (data.getBatches().size() > 0) {

                // Stores the list as JSON with the server's timestamp; the next view creation
                // shows this copy and sends the timestamp to checkForUpdates.
                Config.setAllBatchTeacher(new Gson().toJson(data.getBatches()));
                Config.setAllBatchTeacherTs(data.getTs());


                searchButton.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                emptyStateText.setVisibility(View.GONE);

                // All three lists are reset to the new data, so any chip filter in effect is
                // dropped by a reload.
                displayedBatches.clear();
                allBatches.clear();
                allBatches.addAll(data.getBatches());
                loadedBatches.clear();
                loadedBatches.addAll(data.getBatches());
                displayedBatches.addAll(allBatches);

                // Marks the batch whose id equals the saved selected id, ignoring case, and clears
                // the mark on all others.
                for (ClassListData.BatchesBean item : displayedBatches) {
                    if (item.get_id().equalsIgnoreCase(Config.getSelectedBatchId())) {
                        item.setSelected(true);
                    } else {
                        item.setSelected(false);
                    }
                }

                adapter = new ClassesTeacherAdapter(Env.currentActivity, clickListener, displayedBatches);
                recyclerView.setAdapter(adapter);
            } else {
                searchButton.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyStateText.setVisibility(View.VISIBLE);
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.No_Batch_Available_Right_Now),Env.currentActivity);
            }
        } else {

            // A null result or a body code other than 200 shows a generic server error and leaves
            // the current list.
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try),Env.currentActivity);
        }

    }

    /**
     * Makes the given list the base for search: allBatches is replaced and displayedBatches copies
     * it, while loadedBatches is left alone so the All chip can bring back every batch.
     */
    private void showBatches(List<ClassListData.BatchesBean> batches) {
        try {

            if(batches.size()>0){
                searchButton.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                emptyStateText.setVisibility(View.GONE);

                displayedBatches.clear();
                allBatches.clear();
                allBatches.addAll(batches);
                displayedBatches.addAll(allBatches);
                for (ClassListData.BatchesBean item: displayedBatches){
                    if(item.get_id().equalsIgnoreCase(Config.getSelectedBatchId())){
                        item.setSelected(true);
                    }else{
                        item.setSelected(false);
                    }

                }

                adapter = new ClassesTeacherAdapter(Env.currentActivity, clickListener, displayedBatches);
                recyclerView.setAdapter(adapter);
            }else{
                searchButton.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyStateText.setVisibility(View.VISIBLE);
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.No_Batch_Available_Right_Now),Env.currentActivity);

            }
        }catch (Exception e){
            e.printStackTrace();

        }
    }


    private void fetchClasses() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {

                // The skeleton is bound over the current adapter before the request and hidden in
                // onClassesLoaded.
                skeletonScreen = Skeleton.bind(recyclerView)
                        .adapter(adapter)
                        .load(R.layout.item_skeleton)
                        .show();

                // ViewModelProviders.of(this) returns the fragment's existing BatchViewModel on
                // later calls; the observer, owned by the fragment, receives results only while it
                // is started.
                BatchViewModel model = ViewModelProviders.of(this).get(BatchViewModel.class);
                model.init();
                model.getClasses().observe(this, data -> {

                    onClassesLoaded(data);
                });

            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 105 from a launched activity reloads the list; request code 111 is used for
        // both activities this fragment starts.
        if(resultCode==105){
            if(Util.hasInternet(Env.currentActivity)){
                fetchClasses();
            }else{
                Util.showNoInternetToast();
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnAddNew: {

                // Creating a batch needs the edit/create permission or admin status; otherwise
                // only a dialog is shown.
                if(Config.getIsBatchesEditCreate() || Config.getIsAdmin()) {
                    startActivityForResult(new Intent(Env.currentActivity, CreateBatchV2Activity.class), 111);
                    Util.startAct(Env.currentActivity);
                }else{
                    Util.showOKDialog(getResources().getString(R.string.no_permission));
                }

                break;
            }
            case R.id.imbSearch: {

                backButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                searchView.focusSearch(View.FOCUS_RIGHT);
                searchView.isEnabled();
                // setIconified(false) expands the search field so typing can start at once.
                searchView.setIconified(false);

                break;
            }
            case R.id.mbView: {

                // The clicked item view must carry its BatchesBean as its tag, or this cast fails.
                ClassListData.BatchesBean batch = (ClassListData.BatchesBean) v.getTag();
                Intent intent = new Intent(Env.currentActivity, ClassDetailTeacherActivity.class);
                // The detail screen receives only the batch id.
                intent.putExtra("batch_id",batch.get_id());
                startActivityForResult(intent, 111);
                Util.startAct(Env.currentActivity);


                break;
            }
            case R.id.chipAll: {

                // Clears any query before showing the full loadedBatches.
                searchView.setQuery("",false);
                showBatches(loadedBatches);
                highlightChip(allChip,freeChip,paidChip,privateChip);
                break;
            }
            case R.id.chipFree: {
                highlightChip(freeChip,allChip,paidChip,privateChip);
                // Highlight and filtering both go through runOnUiThread; each filter also clears
                // the search query before rebuilding the list.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        filterFreeBatches();
                    }
                });
                break;
            }
            case R.id.chipPaid: {

                highlightChip(paidChip,allChip,freeChip,privateChip);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        filterPaidBatches();
                    }
                });
                break;
            }
            case R.id.chipPrivate: {

                highlightChip(privateChip,allChip,freeChip,paidChip);

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        filterPrivateBatches();
                    }
                });

                break;
            }
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_class_list_teacher, container, false);

        // runOnUiThread runs initViews at once when already on the UI thread; initViews also
        // starts the first load or shows the cache.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(view);
            }
        });
        return view;
    }
}
