/*
 * Shows app promotions in a RecyclerView, one row per Promotions.PromotionsInfo.
 * onCreateViewHolder inflates the row layout and caches its views in a PromotionsViewHolder.
 * onBindViewHolder fills in the name, loads the icon through Glide, and wires the row and its
 * install button to the SelectedPromotion listener. The adapter keeps the caller's list reference,
 * so the caller must notify the adapter after changing that list.
 */
package com.galvelor.controller.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galvelor.controller.infobean.Promotions;
import com.galvelor.controller.interfaces.listeners.SelectedPromotion;
import com.galvelor.spinwin.R;

import java.util.List;

public class PromotionsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; null is allowed and is shown as an empty list.
     */
    private List<Promotions.PromotionsInfo> promotionsList;
    /**
     * Rebuilt on each bind that has a usable icon URL, so it carries no state between rows.
     */
    private RequestOptions requestOptions;
    private SelectedPromotion selectedPromotion;
    private Context context;


    public PromotionsListAdapter(SelectedPromotion selectedPromotion,
                                 Context context,
                                 List<Promotions.PromotionsInfo> promotionsList) {
        this.promotionsList = promotionsList;
        this.context = context;
        this.selectedPromotion=selectedPromotion;
    }

    @Override
    public int getItemCount() {
        return promotionsList == null ? 0 : promotionsList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Always true here, because onCreateViewHolder creates only PromotionsViewHolder; the
        // check keeps any other holder type from being cast.
        if (holder instanceof PromotionsViewHolder) {
            final PromotionsViewHolder viewHolder = (PromotionsViewHolder) holder;
            final Promotions.PromotionsInfo promotionsInfo = promotionsList.get(position);
            viewHolder.appName.setText(promotionsInfo.getAppName());
            // Tapping the row or the install button sends the same item to OnItemClicked. Both
            // listeners are reset on every bind, so a recycled holder reports its current item.
            viewHolder.viewLy.setOnClickListener(view -> selectedPromotion.OnItemClicked(promotionsInfo));
            viewHolder.appInstall.setOnClickListener(view -> selectedPromotion.OnItemClicked(promotionsInfo));


            final String image = promotionsInfo.getAppIcon();

            // Glide loads only non-empty strings that URLUtil accepts as a URL. For example, an
            // empty string or "icon.png" takes the fallback branch, while an http or https address
            // is loaded with the launcher icon as placeholder and error image.
            if (!TextUtils.isEmpty(image) && URLUtil.isValidUrl(image)) {
                requestOptions = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.mipmap.ic_launcher_round)
                        .error(R.mipmap.ic_launcher_round);
                Glide.with(context).load(image).apply(requestOptions).into(viewHolder.appLogo);
            } else {
                // Cancelling the holder's pending load and setting the fallback clear any icon left
                // on a recycled holder.
                Glide.with(context).clear(viewHolder.appLogo);
                viewHolder.appLogo.setImageResource(R.drawable.ic_launcher_foreground);
            }
            // Hidden on every bind, whether or not the icon has finished loading.
            viewHolder.progressBar.setVisibility(View.GONE);

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is
        // passed only so that its layout params are applied.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.promotions_list_items, viewGroup, false);
        return new PromotionsViewHolder(view);
    }


    private class PromotionsViewHolder extends RecyclerView.ViewHolder {
        private ImageView appLogo;
        private AppCompatButton appInstall;
        private TextView appName;
        private LinearLayout viewLy;
        private ProgressBar progressBar;


        PromotionsViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            appLogo = (ImageView) view.findViewById(R.id.iv_applogo);
            appInstall = (AppCompatButton) view.findViewById(R.id.bt_install);
            viewLy = (LinearLayout) view.findViewById(R.id.ly_view);
            appName = (TextView) view.findViewById(R.id.tv_appName);
        }
    }
}
