/*
 * Fills a RecyclerView with category rows and, once a native ad has been assigned to the public
 * nativeAd field, one ad row at adapter position 2. getItemViewType, getItemCount and
 * onBindViewHolder all check nativeAd, so while it is set the list grows by one and each category
 * after the ad slot is read from one index lower. Each category row shows its name and an icon
 * looked up by index as drawable icon_N. Tapping a row passes that index to openCategory, so the
 * context must be a CategoryActivity.
 */
package com.example.songs.application.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.songs.application.CategoryActivity;
import com.example.songs.application.R;
import com.example.songs.application.helpers.GlideApp;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * ITEM_TAG and NATIVE_AD_TAG are the two view type values; onCreateViewHolder inflates the ad
     * layout only for NATIVE_AD_TAG and a category row for any other type.
     */
    private final int ITEM_TAG = 8;

    public final int NATIVE_AD_TAG = 5;
    private String[] categoryNames;
    /**
     * Adapter position taken by the ad row: with 5 names and an ad, positions 0 and 1 are
     * categories 0 and 1, position 2 is the ad, and positions 3 to 5 show categories 2 to 4.
     */
    private int NATIVE_POSITION = 2;

    private Context mContext;

    public CategoryAdapter(Context context, String[] names){
        mContext = context;
        categoryNames = names;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder rvHolder;
        final LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View view;
        switch(viewType){
            case NATIVE_AD_TAG:
                UnifiedNativeAdView nativeView = (UnifiedNativeAdView) mInflater.inflate(R.layout.list_native_ad, parent, false);
                rvHolder = new ViewHolderNativeAd(nativeView);
                break;
            default:
                view = mInflater.inflate(R.layout.category_item, parent, false);
                rvHolder = new ViewHolder((ConstraintLayout) view);
        }

        return rvHolder;
    }

    /**
     * Null means no ad row at all; when set, the ad is rendered at NATIVE_POSITION and the item
     * count grows by one.
     */
    public UnifiedNativeAd nativeAd;
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The view type is recomputed from the holder's current adapter position rather than the
        // position argument, so the ad/category choice and the index shift below both use the same
        // position.
        int viewType = getItemViewType(holder.getAdapterPosition());
        switch (viewType) {
            case ITEM_TAG:
                ViewHolder itemHolder = (ViewHolder) holder;
                ConstraintLayout holderRoot = itemHolder.mLayout.findViewById(R.id.rootHolder);
                ImageView holderLogo = itemHolder.mLayout.findViewById(R.id.item_icon);
                TextView name = itemHolder.mLayout.findViewById(R.id.txtNameCategory);

                // Items after the ad slot are shifted by one
                final int currentPosition = (nativeAd != null && holder.getAdapterPosition()>NATIVE_POSITION) ? holder.getAdapterPosition()-1 : holder.getAdapterPosition();
                // Worked case with an ad present: adapter position 4 reads categoryNames[3] and
                // icon_3, while position 1 stays at index 1.
                try{
                    if(name != null){
                        name.setText(categoryNames[currentPosition]);
                    }
                    if(holderLogo != null){
                        // The drawable name is built from the category index, so icon_0, icon_1, …
                        // must follow the same order as categoryNames.
                        int icon = mContext.getResources().getIdentifier("icon_"+currentPosition, "drawable", mContext.getPackageName());
                        GlideApp.with(mContext)
                                .load(icon)
                                .thumbnail(0.2f)
                                .into(holderLogo);
                    }

                    if(holderRoot != null){
                        // The listener captures the category index, not the adapter position, so
                        // openCategory receives the same index used for the name and icon.
                        holderRoot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((CategoryActivity)mContext).openCategory(currentPosition);
                            }
                        });
                    }
                }catch(Exception | OutOfMemoryError e){}
                break;

            case NATIVE_AD_TAG:
                ViewHolderNativeAd adHolder = (ViewHolderNativeAd) holder;
                // An ad-type row with no ad loaded is hidden rather than left empty.
                if (nativeAd != null) {
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                            (Context.LAYOUT_INFLATER_SERVICE);
                    // A fresh ad view is inflated on each bind; its asset views are registered and
                    // filled, and then it replaces whatever the holder's view held before.
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater
                            .inflate(R.layout.list_native_ad, null);

                    adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
                    adView.setMediaView(adView.findViewById(R.id.contentad_image));
                    adView.setBodyView(adView.findViewById(R.id.contentad_body));
                    adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
                    ((TextView) (adView.getHeadlineView())).setText(reformatText(nativeAd.getHeadline(), 30));
                    ((TextView) (adView.getBodyView())).setText(reformatText(nativeAd.getBody(), 90));
                    ((TextView) (adView.getCallToActionView())).setText(reformatText(nativeAd.getCallToAction(), 15));

                    // setNativeAd is called after the headline, media, body and call-to-action
                    // views are registered on the ad view.
                    adView.setNativeAd(nativeAd);
                    adHolder.view.removeAllViews();
                    adHolder.view.setVisibility(View.VISIBLE);
                    adHolder.view.addView(adView);
                } else {
                    adHolder.view.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Cuts text to at most i characters plus "...", e.g. a 40-character headline with i = 30
     * becomes 30 characters followed by "..." (33 in total); null becomes an empty string and
     * shorter text is returned unchanged.
     */
    private CharSequence reformatText(CharSequence text, int i) {
        if (text != null) {
            if (text.length() > i) {
                text = text.subSequence(0, i)+"...";
            }
            return text;
        } else{
            return "";
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position NATIVE_POSITION becomes the ad type, and only while an ad is set; every
        // other position is a category.
        if (nativeAd != null && position == NATIVE_POSITION) {
            return NATIVE_AD_TAG;
        }

        return ITEM_TAG;
    }

    private class ViewHolder extends RecyclerView.ViewHolder{
        private ConstraintLayout mLayout;

        private ViewHolder(ConstraintLayout v){
            super(v);
            mLayout = v;
        }
    }

    class ViewHolderNativeAd extends RecyclerView.ViewHolder {
        UnifiedNativeAdView view;

        private ViewHolderNativeAd(UnifiedNativeAdView view) {
            super(view);
            this.view = view;
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the ad row: 10 names give 11 items while nativeAd is set, otherwise
        // 10.
        if(nativeAd != null){
            return categoryNames.length+1;
        } else {
            return categoryNames.length;
        }
    }
}
