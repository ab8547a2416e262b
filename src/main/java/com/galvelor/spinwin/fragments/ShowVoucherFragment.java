/*
 * Shows the result of a scratch: either a win panel with the point count or a "better luck" panel,
 * plus a message line and two banner ads. onCreateView binds the views first, because
 * onViewCreated reads the arguments and writes text into those views. The arguments use the keys
 * "contentType", "message" and "scratchPoints".
 */
package com.galvelor.spinwin.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvelor.spinwin.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ShowVoucherFragment extends BaseFragment
{
    private Context mContext;
    private LinearLayout betterLuck, youWon;
    private AppCompatTextView messageVoucher;
    private AdView adViewTop, adViewBottom;
    private String contentType;
    private String message;
    /**
     * This stays at 0 unless the arguments supply a count.
     */
    private int scratchPoints = 0;
    private AppCompatTextView cardLose, cardWin;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.show_voucher,container,false);
        mContext = getActivity();
        initializeUI(view);

        return view;
    }
    private void initializeUI(View view)
    {
        adViewTop = view.findViewById(R.id.adView_top);
        adViewBottom = view.findViewById(R.id.adView_bottom);
        betterLuck = view.findViewById(R.id.ly_lose);
        youWon = view.findViewById(R.id.ly_won);
        cardLose = view.findViewById(R.id.tv_lose);
        cardWin = view.findViewById(R.id.tv_win);
        messageVoucher = view.findViewById(R.id.tv_message);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setDatafromBundle();
        AdRequest adRequest = new AdRequest.Builder().build();
        adViewTop.loadAd(adRequest);

        AdRequest adRequest1 = new AdRequest.Builder().build();
        adViewBottom.loadAd(adRequest1);

        // The message view is made visible every time, even when the arguments carried no message.
        messageVoucher.setVisibility(View.VISIBLE);
        messageVoucher.setText(message);
    }
    private void setDatafromBundle()
    {
        Bundle args = getArguments();
        if(args != null)
        {
            if (args.containsKey("contentType"))
            {
                contentType = args.getString("contentType");
            }
            if (args.containsKey("message"))
            {
                message = args.getString("message");
            }
            if (args.containsKey("contentType"))
            {
                // The point count is read only when the "contentType" key is present. For example,
                // 25 gives the text "You have won 25 points".
                scratchPoints = args.getInt("scratchPoints");

                if (scratchPoints > 0)
                {
                    String cardWonStr = "You have won " +scratchPoints + " points";
                    cardWin.setText(cardWonStr);
                }
                else
                {
                    String cardLossStr = "Better luck! Next time";
                    cardLose.setText(cardLossStr);
                }
            }

        }

        // The win panel needs both a positive count and a contentType other than "lose", compared
        // without case. So 10 points with "win" shows the win panel, while 10 points with "lose"
        // shows the lose panel.
        if (scratchPoints > 0 && !contentType.equalsIgnoreCase("lose"))
        {
            betterLuck.setVisibility(View.GONE);
            youWon.setVisibility(View.VISIBLE);
        }
        else
        {
            betterLuck.setVisibility(View.VISIBLE);
            youWon.setVisibility(View.GONE);
        }
    }
}
