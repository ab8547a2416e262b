/*
 * Shows a scratch card result in a dialog. onCreate copies the arguments into fields, and
 * initUIView picks the result text from them before the view appears. Any touch on the cover hides
 * it. Close reports the points to the target fragment and dismisses the dialog.
 */
package com.galvelor.spinwin.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galvelor.controller.interfaces.ScratchAmount;
import com.galvelor.spinwin.R;

/**
 * Scratch card dialog opened by VoucherFragment with the arguments "contentType" ("win"/"lose"),
 * "message" and "scratchPoints". Touching the cover reveals the result; Close reports the points
 * to the target fragment when it is a ScratchAmount.
 */
public class VoucherScratchCard extends DialogFragment
{
    private String contentType;
    private String message;
    /**
     * Stays 0 when no arguments or no "scratchPoints" are given, which shows the lost text.
     */
    private int scratchPoints = 0;
    /**
     * Kept as a field so revealResult can hide it from the touch listener.
     */
    private View scratchCover;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme; only the title bar is removed.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Without arguments every field keeps its default: null type and message, 0 points.
        Bundle args = getArguments();
        if (args != null)
        {
            contentType = args.getString("contentType");
            message = args.getString("message");
            scratchPoints = args.getInt("scratchPoints");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.voucher_scratch_card, container, false);
        initUIView(view);
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initUIView(View view)
    {
        AppCompatTextView result = view.findViewById(R.id.tv_result);
        AppCompatTextView messageView = view.findViewById(R.id.tv_message);
        AppCompatButton close = view.findViewById(R.id.bt_close);
        scratchCover = view.findViewById(R.id.iv_scratch_cover);

        // Same wording as ShowVoucherFragment: a win needs positive points and a type other than
        // "lose".
        if (scratchPoints > 0 && !"lose".equalsIgnoreCase(contentType))
        {
            // A null contentType counts as a win here whenever the points are positive, because
            // only "lose" (any case) is excluded.
            result.setText(getString(R.string.scratch_card_won, scratchPoints));
        }
        else
        {
            result.setText(R.string.scratch_card_lost);
        }

        if (!TextUtils.isEmpty(message))
        {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
        else
        {
            // GONE, so an empty or missing message takes no space in the card.
            messageView.setVisibility(View.GONE);
        }

        // Any touch on the cover scratches it away and shows the result underneath.
        scratchCover.setOnTouchListener((v, event) -> {
            // Masked so pointer-index bits from multi-touch events do not hide a DOWN or MOVE.
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)
            {
                revealResult();
            }
            // Consumes every event, including UP and CANCEL, so nothing under the cover receives
            // touches.
            return true;
        });

        close.setOnClickListener(v -> {
            // Set by whoever shows the dialog; without it, or when it is not a ScratchAmount,
            // Close only dismisses.
            Fragment target = getTargetFragment();
            if (target instanceof ScratchAmount)
            {
                ((ScratchAmount) target).addScratchCardAmount(scratchPoints);
            }
            dismiss();
        });
    }

    private void revealResult()
    {
        // Hiding an already hidden view changes nothing, so the repeated MOVE calls are harmless.
        scratchCover.setVisibility(View.GONE);
    }
}
