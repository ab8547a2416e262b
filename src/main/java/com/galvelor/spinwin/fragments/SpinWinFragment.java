/*
 * The user spends spin points here on a wheel and the won points go to the wallet. A click checks
 * the stored spin balance, then disables the button and picks a segment at random. spinWheel
 * animates to that segment, and only when the animation ends does getSpinAddToWallet post the
 * points through ApiConnection. The reply comes back to onResponse, which stores the new spin and
 * wallet balances in SharedPrefs and shows them. onResponse, onErrorMessage and showNetworkToast
 * each re-enable the button, so no second spin can start while a request is open.
 */
package com.galvelor.spinwin.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.galvelor.controller.ApiConnection;
import com.galvelor.controller.RetrofitApiClient;
import com.galvelor.controller.infobean.SpinPointAddtoWalletInfo;
import com.galvelor.controller.interfaces.ApiInterface;
import com.galvelor.controller.interfaces.ApiResponseCallback;
import com.galvelor.spinwin.R;
import com.galvelor.utils.SharedPrefs;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import retrofit2.Call;

/**
 * Spin and win screen: a spin turns the wheel to a randomly picked segment, and when the wheel
 * stops the segment's points are posted to the server to be added to the wallet.
 */
public class SpinWinFragment extends BaseFragment implements View.OnClickListener, ApiResponseCallback
{
    /**
     * Point values of the wheel segments, clockwise from the pointer at the top when the wheel is
     * at rest (segment i is centred i * SEGMENT_ANGLE degrees clockwise from the top).
     */
    private static final int[] WHEEL_POINTS = {5, 10, 15, 20, 25, 30, 40, 50};
    /**
     * 45 degrees with the eight values above; adding or removing a value changes every segment's
     * angle, and the wheel image must match.
     */
    private static final float SEGMENT_ANGLE = 360f / WHEEL_POINTS.length;
    /**
     * Whole turns added before the stop angle, so every spin turns at least 1800 degrees.
     */
    private static final int FULL_TURNS = 5;
    /**
     * Milliseconds.
     */
    private static final long SPIN_DURATION = 3000;

    private Context mContext;
    private SharedPrefs mSharedPrefs;
    /**
     * Created on the first wallet request and reused by this fragment instance after that.
     */
    private ApiInterface apiService;
    private TextView spinPoints, earnCoin;
    private AppCompatImageView wheel;
    private AppCompatButton spinButton;
    private final Random random = new Random();
    /**
     * Where the wheel was left by the last spin, in [0, 360). The next spin starts from here,
     * because the animation keeps its end position (fillAfter).
     */
    private float wheelAngle = 0f;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.spin_win_fragment, container, false);
        // Kept for SharedPrefs and ApiConnection; valid only while the fragment is attached.
        mContext = getActivity();
        mSharedPrefs = new SharedPrefs(mContext);
        initUIView(view);
        return view;
    }

    private void initUIView(View view)
    {
        // The header views live in the hosting activity's layout, not in this fragment's, so they
        // are found through getActivity(). This works only once MainActivity has set its content
        // view.
        setHeaderViewData();
        spinPoints = view.findViewById(R.id.tv_spin_points);
        earnCoin = view.findViewById(R.id.tv_coin_earn);
        wheel = view.findViewById(R.id.iv_wheel);
        spinButton = view.findViewById(R.id.bt_spin);
        spinButton.setOnClickListener(this);
    }

    private void setHeaderViewData()
    {
        AppCompatTextView headerName = getActivity().findViewById(R.id.tv_name_header);
        AppCompatTextView walletPoint = getActivity().findViewById(R.id.tv_wallet_points);
        AppCompatImageView bellIcon = getActivity().findViewById(R.id.iv_bell_icon);
        AppCompatImageView coinIcon = getActivity().findViewById(R.id.iv_coin);

        headerName.setText(R.string.spin_win);
        bellIcon.setVisibility(View.GONE);
        coinIcon.setVisibility(View.GONE);
        walletPoint.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // A key not yet stored reads as 0, so a first visit shows "0"; only a stored negative
        // value leaves the layout's text.
        int spinPoint = mSharedPrefs.getIntFromPrefs("spin_point");
        if (spinPoint >= 0)
        {
            spinPoints.setText("" + spinPoint);
        }

        int walletPoint = mSharedPrefs.getIntFromPrefs("wallet_point");
        if (walletPoint >= 0)
        {
            earnCoin.setText("" + walletPoint);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.bt_spin)
        {
            // The balance is read at click time, so it reflects the last server response.
            if (mSharedPrefs.getIntFromPrefs("spin_point") <= 0)
            {
                // Returns before the button is disabled, so the user can tap again at once.
                toastMsg(getString(R.string.no_spin_points));
                return;
            }
            // Re-enabled only when the wallet request answers (response, error or no network).
            spinButton.setEnabled(false);
            spinWheel(random.nextInt(WHEEL_POINTS.length));
        }
    }

    /**
     * Turns the wheel clockwise several full turns and stops with the given segment under the
     * pointer; the points are sent to the server when the animation ends.
     */
    private void spinWheel(int segment)
    {
        // Read before the animation starts and captured by the listener, so the points sent are
        // those of the segment the wheel stops on.
        final int point = WHEEL_POINTS[segment];
        // Turning the wheel clockwise by 360 - i*45 brings segment i from i*45 to the top. For
        // segment 2 the result is 270; segment 0 gives 360 % 360 = 0.
        float targetAngle = (360f - segment * SEGMENT_ANGLE) % 360f;
        // Starts from where the last spin left the wheel. Example: wheelAngle 270 and segment 1
        // (target 315) turns from 270 to 2115, always forward because the end is at least 1800.
        RotateAnimation rotate = new RotateAnimation(wheelAngle, FULL_TURNS * 360f + targetAngle,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(SPIN_DURATION);
        rotate.setInterpolator(new DecelerateInterpolator());
        // Keeps the wheel drawn at the end angle; without it the image would jump back to rest and
        // wheelAngle would no longer match what is shown.
        rotate.setFillAfter(true);
        rotate.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Runs on the main thread once the 3 s animation finishes; the request is never
                // made if the animation is cancelled.
                getSpinAddToWallet(point);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });
        // Stores the stop angle reduced to [0, 360), which matches the drawn position modulo full
        // turns.
        wheelAngle = targetAngle;
        wheel.startAnimation(rotate);
    }

    private void getSpinAddToWallet(int point)
    {
        if (apiService == null)
        {
            apiService = RetrofitApiClient.getClient().create(ApiInterface.class);
        }

        Call<SpinPointAddtoWalletInfo> call = apiService.getSpinAddToWallet(getSpinAddToWalletParams(point));
        // The api name given here must match the one onResponse compares against, or the reply is
        // ignored and the button stays disabled.
        new ApiConnection<SpinPointAddtoWalletInfo>(this).makeServiceConnection(call, mContext, "include/wallet_point.php");
    }

    private Map<String, String> getSpinAddToWalletParams(int point)
    {
        Map<String, String> params = new HashMap<>();
        // A missing apikey is sent as "", because that is SharedPrefs' default.
        params.put("key", mSharedPrefs.getStringFromPrefs("apikey"));
        params.put("point", String.valueOf(point));
        return params;
    }

    @Override
    public void onResponse(Object object, String apiName)
    {
        // Any other api name is ignored, including re-enabling the button.
        if (apiName.equalsIgnoreCase("include/wallet_point.php"))
        {
            if (object != null)
            {
                SpinPointAddtoWalletInfo walletInfo = (SpinPointAddtoWalletInfo) object;
                // Each balance is checked for null before unboxing; a reply may update one
                // balance, both or neither.
                if (walletInfo.getSpinPoint() != null)
                {
                    mSharedPrefs.putIntInPrefs("spin_point", walletInfo.getSpinPoint());
                    spinPoints.setText("" + walletInfo.getSpinPoint());
                }
                if (walletInfo.getWalletPoint() != null)
                {
                    mSharedPrefs.putIntInPrefs("wallet_point", walletInfo.getWalletPoint());
                    earnCoin.setText("" + walletInfo.getWalletPoint());
                }
                if (!TextUtils.isEmpty(walletInfo.getMsg()))
                {
                    toastMsg(walletInfo.getMsg());
                }
            }
            // Re-enabled even when the reply object is null.
            spinButton.setEnabled(true);
        }
    }

    @Override
    public void onErrorMessage(Object object)
    {
        toastMsg(getString(R.string.api_not_responding));
        // A failed request never credits the wallet, and the local balances stay as they were.
        spinButton.setEnabled(true);
    }

    @Override
    public void showNetworkToast(String msg)
    {
        toastMsg(msg);
        spinButton.setEnabled(true);
    }
}
