/*
 * Shows a two-column grid of promotions fetched from the server and lets the user open a
 * promotion's link or move on to MainActivity. Each time the screen starts, it requests
 * promotion.php through ApiConnection, which reports back through the ApiResponseCallback methods
 * here. onResponse builds a fresh adapter from the result, and the adapter reports taps back
 * through OnItemClicked.
 */
package com.galvelor.spinwin.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.galvelor.controller.ApiConnection;
import com.galvelor.controller.RetrofitApiClient;
import com.galvelor.controller.adapters.PromotionsListAdapter;
import com.galvelor.controller.infobean.Promotions;
import com.galvelor.controller.interfaces.ApiInterface;
import com.galvelor.controller.interfaces.ApiResponseCallback;
import com.galvelor.controller.interfaces.listeners.SelectedPromotion;
import com.galvelor.spinwin.R;
import com.galvelor.utils.SpacesItemDecoration;

import java.util.List;

import retrofit2.Call;

public class AppsListActivity extends BaseActivity implements View.OnClickListener, ApiResponseCallback, SelectedPromotion {

    /**
     * Created on the first request and reused by later fetches.
     */
    private ApiInterface apiService;
    private Context mContext;
    private RecyclerView lvPromotional;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_list);
        mContext = this;
        initializeUI();
    }

    private void initializeUI() {
        AppCompatButton btGoToNext = (AppCompatButton) findViewById(R.id.bt_goto_next);
        lvPromotional = (RecyclerView) findViewById(R.id.lv_promotional);
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 2);
        lvPromotional.setLayoutManager(mLayoutManager);
        // The spacing is added once here rather than in onStart, so repeated fetches do not stack
        // decorations.
        lvPromotional.addItemDecoration(new SpacesItemDecoration(20));
        btGoToNext.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetching in onStart rather than onCreate reloads the list every time the activity
        // becomes visible again.
        getPromotionsData();
    }

    private void getPromotionsData() {
        if (apiService == null) {
            apiService = RetrofitApiClient.getClient().create(ApiInterface.class);
        }
        Call<Promotions> call = apiService.getPromotions();
        // onResponse checks apiName against the tag promotion.php, so the two strings must stay
        // equal.
        new ApiConnection<Promotions>(this).makeServiceConnection(call, mContext,
                "promotion.php");
    }

    @Override
    public void OnItemClicked(Promotions.PromotionsInfo promotionsData) {
        String appUrl = promotionsData.getAppUrl();
        // Null or empty URLs are ignored silently; a URL that no installed app can handle gives a
        // toast instead of a crash.
        if (!TextUtils.isEmpty(appUrl)) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)));
            } catch (ActivityNotFoundException anf) {
                toastMsg(getString(R.string.no_app_to_open_link));
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_goto_next:
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so Back from MainActivity
                // does not return here.
                finish();
                break;
        }

    }

    @Override
    public void showNetworkToast(String msg) {
        toastMsg(msg);
    }

    @Override
    public void onResponse(Object object, String apiName) {
        // A null result, or a response for another tag, leaves the grid as it was.
        if (apiName.equalsIgnoreCase("promotion.php") && object != null) {
            Promotions promotions = (Promotions) object;
            List<Promotions.PromotionsInfo> promotionsList = promotions.getInfo();
            PromotionsListAdapter mPromotionsListAdapter = new PromotionsListAdapter(this, mContext, promotionsList);
            lvPromotional.setAdapter(mPromotionsListAdapter);
        }
    }

    @Override
    public void onErrorMessage(Object object) {
        // Any failure shows only a generic error, and the grid keeps whatever it last showed.
        toastMsg(getString(R.string.error));
    }

}
