/*
 * Shows the latest images in a two-column grid, loaded from a JSON feed when a network is
 * available and otherwise from the local database, which the feed also fills. Both sources end in
 * items, which backs the grid adapter, and in the parallel imageUrlArray and catNameArray. A grid
 * click opens ViewImageActivity with the clicked position and both arrays, and the shared static
 * AdConfig.adCounter decides whether an interstitial comes first.
 */
package com.tortetix.lottotoday.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.adapter.LatestGridAdapter;
import com.app.db.DatabaseHandler;
import com.app.item.ImageItem;
import com.app.util.AppUtils;
import com.app.util.RequestHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.tortetix.lottotoday.Activity.ViewImageActivity;
import com.tortetix.lottotoday.R;
import com.tortetix.lottotoday.ads.AdConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestFragment extends Fragment {

    List<ImageItem> items;
    public DatabaseHandler dbHelper;
    ArrayList<String> imageUrls;
    ArrayList<String> catNames;
    /**
     * Parallel arrays handed to the viewer: entry i holds the image and category id of grid
     * position i.
     */
    String[] imageUrlArray;
    String[] catNameArray;
    private InterstitialAd interstitialAd;
    ProgressBar progressBar;
    private GridView gridView;
    LatestGridAdapter gridAdapter;
    private ImageItem currentItem;
    /**
     * Pixel width of one grid column, set by configureGrid and passed to the adapter.
     */
    private int columnWidth;
    AppUtils displayHelper;
    RequestHelper requestHelper = new RequestHelper();

    /**
     * Fits two columns and three 3dp gaps (left padding, spacing between, right padding) into the
     * screen width. Example: 1080 px at density 3 gives padding 9, so (1080 - 27) / 2 = 526 px per
     * column, the fraction cut off.
     */
    private void configureGrid() {
        Resources resources = getResources();
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, resources.getDisplayMetrics());
        float gridWidth = displayHelper.getScreenWidth();
        int numColumns = 2;
        columnWidth = (int) ((gridWidth - 3 * padding) / numColumns);
        gridView.setNumColumns(numColumns);
        gridView.setColumnWidth(columnWidth);
        gridView.setStretchMode(GridView.NO_STRETCH);
        int gridPadding = (int) padding;
        gridView.setPadding(gridPadding, gridPadding, gridPadding, gridPadding);
        gridView.setHorizontalSpacing(gridPadding);
        gridView.setVerticalSpacing(gridPadding);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_latest, container, false);
        setHasOptionsMenu(true);
        progressBar = v.findViewById(R.id.progressBar1);
        gridView = v.findViewById(R.id.latest_grid);
        dbHelper = new DatabaseHandler(getActivity());
        items = new ArrayList<>();
        imageUrls = new ArrayList<>();
        catNames = new ArrayList<>();
        // Zero-length arrays from the empty lists; later toArray calls return new arrays sized to
        // the list whenever these are too small.
        imageUrlArray = new String[imageUrls.size()];
        catNameArray = new String[catNames.size()];
        displayHelper = new AppUtils(getActivity());
        // Runs after gridView and displayHelper are set, as configureGrid reads both and the
        // adapter later needs columnWidth.
        configureGrid();
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));

        AdRequest.Builder adRequest = new AdRequest.Builder();
        interstitialAd.loadAd(adRequest.build());


        // Every adInterval clicks an interstitial is shown before the image viewer opens
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {

                Intent intent;
                // With the counter starting at 1 and an interval of 4, clicks one to three raise
                // it to 4 and open the viewer directly, and the fourth takes this branch and
                // resets it, so every fourth click is an ad click. Being static, the count carries
                // across fragment instances in the same process.
                if (AdConfig.adCounter == AdConfig.adInterval) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        // The viewer opens from these callbacks instead of right away, so it
                        // appears only once the ad is closed or has failed.
                        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);

                                AdConfig.adCounter = 1;
                                Intent intent = new Intent(LatestFragment.this.getActivity(), ViewImageActivity.class);
                                intent.putExtra("POSITION_ID", position);
                                intent.putExtra("IMAGE_ARRAY", imageUrlArray);
                                intent.putExtra("IMAGE_CATNAME", catNameArray);
                                LatestFragment.this.startActivity(intent);
                                // This click is done with: a later load's failure must not open the viewer again.
                                interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {});
                                interstitialAd.loadAd(new AdRequest.Builder().build());

                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();

                                // Restarts the cycle, opens the viewer for the clicked item, then
                                // detaches this click's listener and loads the next ad for the
                                // following interval.
                                AdConfig.adCounter = 1;
                                Intent intent = new Intent(LatestFragment.this.getActivity(), ViewImageActivity.class);
                                intent.putExtra("POSITION_ID", position);
                                intent.putExtra("IMAGE_ARRAY", imageUrlArray);
                                intent.putExtra("IMAGE_CATNAME", catNameArray);
                                LatestFragment.this.startActivity(intent);
                                interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {});
                                interstitialAd.loadAd(new AdRequest.Builder().build());

                            }
                        });

                    } else {
                        // No ad is ready: the click still opens the viewer directly, and the
                        // counter restarts so the next attempt comes a full interval later.
                        AdConfig.adCounter = 1;
                        intent = new Intent(getActivity(), ViewImageActivity.class);
                        intent.putExtra("POSITION_ID", position);
                        intent.putExtra("IMAGE_ARRAY", imageUrlArray);
                        intent.putExtra("IMAGE_CATNAME", catNameArray);
                        startActivity(intent);
                    }
                } else {
                    AdConfig.adCounter = AdConfig.adCounter + 1;
                    intent = new Intent(getActivity(), ViewImageActivity.class);
                    intent.putExtra("POSITION_ID", position);
                    intent.putExtra("IMAGE_ARRAY", imageUrlArray);
                    intent.putExtra("IMAGE_CATNAME", catNameArray);
                    startActivity(intent);
                }
            }
        });
        if (AppUtils.isNetworkAvailable(getActivity())) {
            new ImageFetchTask().execute("http://images.example/api.php?allimg");
        } else {
            items = dbHelper.getAllImages();
            // An empty cache means the feed has never been fetched, so the grid stays empty.
            if (items.size() == 0)
                Toast.makeText(getActivity(), "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();

            // The adapter is set before the arrays are filled; the arrays are read only when a
            // cell is clicked.
            setupAdapter();
            for (int i = 0; i < items.size(); i++) {
                currentItem = items.get(i);
                imageUrls.add(currentItem.getImage());
                // Rebuilding each pass keeps both arrays the same length as their lists; after
                // three items each holds three entries in item order.
                imageUrlArray = imageUrls.toArray(imageUrlArray);
                catNames.add(currentItem.getCategoryId());
                catNameArray = catNames.toArray(catNameArray);
            }
        }
        return v;
    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    public void setupAdapter() {
        gridAdapter = new LatestGridAdapter(getActivity(), R.layout.latest_grid_item, items, columnWidth);
        gridView.setAdapter(gridAdapter);
    }

    /**
     * Fetches the feed off the main thread, then on the main thread parses it, caches each entry
     * and rebuilds the grid and arrays.
     */
    private class ImageFetchTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... urls) {
            return AppUtils.fetchJson(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.INVISIBLE);
            gridView.setVisibility(View.VISIBLE);
            if (result != null && result.length() != 0) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Each entry of the HDwallpaper array needs cid and image strings; a missing
                    // key throws, stops the loop, and keeps the entries read before it.
                    JSONArray jsonArray = jsonObject.getJSONArray("HDwallpaper");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objJson = jsonArray.getJSONObject(i);
                        ImageItem catObj = new ImageItem();
                        // Every entry is also written to the database, which the offline path in
                        // onCreateView reads back.
                        dbHelper.addImage(new ImageItem(objJson.getString("cid"), objJson.getString("image")));
                        catObj.setCategoryId(objJson.getString("cid"));
                        catObj.setImage(objJson.getString("image"));
                        items.add(catObj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                for (int i = 0; i < items.size(); i++) {
                    currentItem = items.get(i);
                    imageUrls.add(currentItem.getImage());
                    imageUrlArray = imageUrls.toArray(imageUrlArray);
                    catNames.add(currentItem.getCategoryId());
                    catNameArray = catNames.toArray(catNameArray);
                }

                // The fragment may have been detached while the request ran; the adapter needs its
                // activity, so it is built only while attached.
                if (isAdded())
                    setupAdapter();
            } else if (isAdded()) {
                showToast("No data found from web!!!");
            }
        }


    }
}
