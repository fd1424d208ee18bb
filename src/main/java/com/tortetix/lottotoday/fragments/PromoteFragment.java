package com.tortetix.lottotoday.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.g;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ak;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a.a.a.k;
import com.a.a.a.n;
import com.a.a.o;
import com.a.a.p;
import com.a.a.u;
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

public class PromoteFragment extends g implements PromoteAdapter.OnItemClickListener {

    o requestQueue;
    LinearLayout emptyLayout;
    private View rootView;
    private RecyclerView recyclerView;
    private List<PromoteItem> ads;
    private PromoteAdapter adapter;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_foryou, null);
        String fontPath = "font/myfont.ttf";
        Typeface typeface = Typeface.createFromAsset(l().getAssets(), fontPath);

        emptyLayout = rootView.findViewById(R.id.nodata_layout);

        TextView nodata = rootView.findViewById(R.id.nodata_txt);
        nodata.setTypeface(typeface);

        recyclerView = rootView.findViewById(R.id.recyclerViewPromote);
        requestQueue = n.a(l());


        ads = new ArrayList<>();
        loadAds();

        return rootView;
    }

    @Override
    public void onItemClick(PromoteItem adObj) {
        try {
            l().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adObj.getUrl())));
        } catch (ActivityNotFoundException anfe) {
            l().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adObj.getUrl())));
        }
    }

    public void loadAds() {
        // GET request for the promoted apps of this package
        k request = new k(0, AdConfig.adApiUrl + l().getPackageName(), null,
                new p.b_2<JSONArray>() {
                    @Override
                    public void a(JSONArray response) {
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

                        if (response.length() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            adapter = new PromoteAdapter(l(), ads, PromoteFragment.this);
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(l(), LinearLayoutManager.VERTICAL, false);
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setItemAnimator(new ak());
                            recyclerView.setAdapter(adapter);
                        }
                    }
                }, new p.a_2() {
            @Override
            public void a(u error) {
                Log.d("1234", "ERROR Response" + AdConfig.adApiUrl + l().getPackageName());
            }
        });

        requestQueue.a(request);

    }

    // Hides the empty-state view while a connection is available
    @Override
    public void v() {
        super.v();
        emptyLayout.setVisibility(NetworkHelper.isConnected(l()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void w() {
        super.w();

    }

    @Override
    public void x() {
        super.x();

    }
}
