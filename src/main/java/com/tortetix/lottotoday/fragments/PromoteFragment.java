/*
 * Lists promoted apps fetched as a JSON array from AdConfig.adApiUrl with this app's package name
 * appended, and opens an item's link when it is tapped. onCreateView sets up the views and request
 * queue, then loadAds sends the request; its response callback fills ads and either attaches a
 * PromoteAdapter, which reports taps back through onItemClick, or shows the empty-state layout.
 * onResume rechecks connectivity to decide whether the empty-state layout stays visible.
 */
package com.tortetix.lottotoday.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.promote.NetworkHelper;
import com.app.promote.PromoteAdapter;
import com.app.promote.PromoteItem;
import com.tortetix.lottotoday.R;
import com.tortetix.lottotoday.ads.AdConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoteFragment extends Fragment implements PromoteAdapter.OnItemClickListener {

    RequestQueue requestQueue;
    LinearLayout emptyLayout;
    private View rootView;
    private RecyclerView recyclerView;
    private List<PromoteItem> ads;
    private PromoteAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_foryou, null);
        String fontPath = "font/myfont.ttf";
        // The custom font from assets is applied only to the empty-state message.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), fontPath);

        emptyLayout = rootView.findViewById(R.id.nodata_layout);

        TextView nodata = rootView.findViewById(R.id.nodata_txt);
        nodata.setTypeface(typeface);

        recyclerView = rootView.findViewById(R.id.recyclerViewPromote);
        requestQueue = Volley.newRequestQueue(getActivity());


        // A fresh list each time the view is made, so a new response does not add to items from an
        // earlier view.
        ads = new ArrayList<>();
        loadAds();

        return rootView;
    }

    @Override
    public void onItemClick(PromoteItem adObj) {
        try {
            // Hands the link to whichever app handles ACTION_VIEW for it; when none exists the
            // exception is caught and a short toast is shown instead.
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adObj.getUrl())));
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(getActivity(), "No app found to open this link", Toast.LENGTH_SHORT).show();
        }
    }

    public void loadAds() {
        // GET request for the promoted apps of this package
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, AdConfig.adApiUrl + getActivity().getPackageName(), null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // An entry missing ads_img or ads_url is still added, with only the fields
                        // read before the exception set.
                        for (int i = 0; i < response.length(); i++) {
                            PromoteItem adObj = new PromoteItem();
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                adObj.setImage(jsonObject.getString("ads_img"));
                                adObj.setUrl(jsonObject.getString("ads_url"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ads.add(adObj);
                        }

                        // An empty array shows the empty-state layout in place of the list;
                        // otherwise the adapter and a vertical layout manager are attached.
                        if (response.length() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            adapter = new PromoteAdapter(getActivity(), ads, PromoteFragment.this);
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure is only logged and leaves the views as they were; getActivity is
                // called only while the fragment is attached.
                if (isAdded())
                    Log.d("1234", "ERROR Response" + AdConfig.adApiUrl + getActivity().getPackageName());
            }
        });

        requestQueue.add(request);

    }

    // Hides the empty-state view while a connection is available, unless the answer was empty
    @Override
    public void onResume() {
        super.onResume();
        // The check runs only on each resume; between resumes only an empty response changes the
        // empty-state layout.
        emptyLayout.setVisibility(NetworkHelper.isConnected(getActivity()) && recyclerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * onPause and onStop add nothing beyond the superclass calls.
     */
    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
