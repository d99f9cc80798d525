/*
 * Binds a list of beacon records to card views in a RecyclerView, one card per record. The
 * constructor stores the list and context, onCreateViewHolder inflates the card layout, and the
 * holder caches its text views plus the start icon of each. onBindViewHolder reads one record by
 * position, fills the texts, shows or hides the own-beacon marker, and tints the icons with a
 * color picked from the record's color code. getItemCount reports the stored list's size, so the
 * positions RecyclerView passes index straight into that list.
 */
package com.galrovel.liberationforcefinder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class RecyclerAdapterBeacons extends RecyclerView.Adapter<RecyclerAdapterBeacons.RecyclerViewHolder> {

    /**
     * Static, so one list is shared by every instance of this adapter; each constructor call
     * replaces it for all of them.
     */
    private static ArrayList<BeaconsDataProvider> arrayListBeacons = new ArrayList<>();

    private final Context mContext;

    /**
     * The list is kept by reference, so later changes to the caller's list are what binding and
     * getItemCount see.
     */
    RecyclerAdapterBeacons(Context context, ArrayList<BeaconsDataProvider> arrayList) {
        arrayListBeacons = arrayList;
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerAdapterBeacons.RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false below because RecyclerView adds the returned view to the parent
        // itself.
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Inflate the beacon card layout
        View view = inflater.inflate(
                R.layout.recycler_item_card,
                parent,
                false);
        return new RecyclerViewHolder(view);
    }

    /**
     * Holds look-ups done once per inflated card, so binding does not repeat findViewById for
     * every record.
     */
    static class RecyclerViewHolder extends RecyclerView.ViewHolder {

        // Vars for data
        TextView itemCode;
        TextView itemPlayerName;
        TextView itemPlanet;
        TextView itemMinLevel;
        TextView itemPlatform;
        TextView itemMic;
        TextView itemYourBeacon;

        // Icons for data
        Drawable itemDrawablePlName;
        Drawable itemDrawableCode;
        Drawable itemDrawablePlanet;
        Drawable itemDrawableMinLevel;
        Drawable itemDrawablePlatform;
        Drawable itemDrawableMic;

        /**
         * Each text view must exist in the card layout, since getCompoundDrawablesRelative is
         * called on all of them right after lookup.
         */
        RecyclerViewHolder(View itemView) {
            super(itemView);
            // initiate vars
            itemCode = itemView.findViewById(R.id.beacon_item_code);
            itemPlayerName = itemView.findViewById(R.id.beacon_item_pname);
            itemPlanet = itemView.findViewById(R.id.beacon_item_planet);
            itemMinLevel = itemView.findViewById(R.id.beacon_item_min_level);
            itemPlatform = itemView.findViewById(R.id.beacon_item_platform);
            itemMic = itemView.findViewById(R.id.beacon_item_mic);
            itemYourBeacon = itemView.findViewById(R.id.beacon_item_your);

            // initiate sets of icons
            itemDrawablePlName = itemPlayerName.getCompoundDrawablesRelative()[0];
            itemDrawableCode = itemCode.getCompoundDrawablesRelative()[0];
            itemDrawablePlanet = itemPlanet.getCompoundDrawablesRelative()[0];
            itemDrawableMinLevel = itemMinLevel.getCompoundDrawablesRelative()[0];
            itemDrawablePlatform = itemPlatform.getCompoundDrawablesRelative()[0];
            itemDrawableMic = itemMic.getCompoundDrawablesRelative()[0];
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerAdapterBeacons.RecyclerViewHolder holder, int position) {
        BeaconsDataProvider beaconsDataProvider = arrayListBeacons.get(position);

        // Strings to be displayed
        String code = beaconsDataProvider.getCode();
        String playerName = beaconsDataProvider.getPlayerName();
        String planet = beaconsDataProvider.getPlanet();
        int intMinLevel = beaconsDataProvider.getMinLevel();
        // The level is passed as text into the placeholder string, e.g. a minimum level of 25
        // fills the placeholder with "25".
        String minLevel = mContext.getResources().getString(R.string.level_column_placeholder_plus, String.valueOf(intMinLevel));
        String platform = beaconsDataProvider.getPlatform();

        // Color codes (0 = red, 1 = accent, 2 = illuminate)
        int colorCode = beaconsDataProvider.getColorCode();

        // Mic available
        boolean itemMic = beaconsDataProvider.getMic();

        // Is this your beacon
        if (beaconsDataProvider.getShowYourBeacon()) {
            // Both branches are needed because holders are reused: a card that showed the marker
            // for one record must hide it again when bound to another.
            if (holder.itemYourBeacon.getVisibility() == View.GONE) holder.itemYourBeacon.setVisibility(View.VISIBLE);
        } else if (holder.itemYourBeacon.getVisibility() == View.VISIBLE) {
            holder.itemYourBeacon.setVisibility(View.GONE);
        }

        // Selection of color from color codes
        int selectedColor = 0;
        if (colorCode == 0) selectedColor = R.color.colorRed;
        else if (colorCode == 1) selectedColor = R.color.colorAccent;
        else if (colorCode == 2) selectedColor = R.color.colorIlluminate;

        holder.itemCode.setText(code);
        holder.itemPlayerName.setText(playerName);
        holder.itemMinLevel.setText(minLevel);
        holder.itemPlatform.setText(platform);

        // A missing or empty planet is shown as the Unknown string rather than a blank field.
        if (planet == null || planet.equals("")) {
            holder.itemPlanet.setText(mContext.getResources().getString(R.string.Unknown));
        } else holder.itemPlanet.setText(planet);

        // SRC_IN keeps each icon's shape and replaces its colors with the selected one; the filter
        // stays on the view's own drawable until the next bind overwrites it.
        if (holder.itemDrawablePlName != null)
            holder.itemDrawablePlName.setColorFilter(ContextCompat.getColor(mContext, selectedColor), PorterDuff.Mode.SRC_IN);
        if (holder.itemDrawableCode != null)
            holder.itemDrawableCode.setColorFilter(ContextCompat.getColor(mContext, selectedColor), PorterDuff.Mode.SRC_IN);
        if (holder.itemDrawablePlanet !=null)
            holder.itemDrawablePlanet.setColorFilter(ContextCompat.getColor(mContext, selectedColor), PorterDuff.Mode.SRC_IN);
        if (holder.itemDrawableMinLevel != null)
            holder.itemDrawableMinLevel.setColorFilter(ContextCompat.getColor(mContext, selectedColor), PorterDuff.Mode.SRC_IN);
        if (holder.itemDrawablePlatform != null)
            holder.itemDrawablePlatform.setColorFilter(ContextCompat.getColor(mContext, selectedColor), PorterDuff.Mode.SRC_IN);

        // Only a record with a mic gets the cached mic icon back and tinted; otherwise a freshly
        // loaded mic-off icon takes its place.
        if (itemMic) {
            if (holder.itemDrawableMic != null)
                holder.itemDrawableMic.setColorFilter(ContextCompat.getColor(mContext, selectedColor), PorterDuff.Mode.SRC_IN);
            // A recycled view may still show the mic-off icon
            holder.itemMic.setCompoundDrawablesWithIntrinsicBounds(holder.itemDrawableMic, null, null, null);
            holder.itemMic.setText(mContext.getResources().getString(R.string.yes));
        }
        else {
            holder.itemMic.setText(mContext.getResources().getString(R.string.no));
            // A new drawable is loaded on each bind; its bounds are set to its intrinsic size and
            // it is tinted like the other icons before being placed at the start of the text.
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_mic_off);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                drawable.setColorFilter(ContextCompat.getColor(mContext, selectedColor), PorterDuff.Mode.SRC_IN);
                holder.itemMic.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        }
    }



    @Override
    public int getItemCount() {
        // The count comes from the shared static list, so it reflects whichever list the most
        // recently constructed adapter supplied.
        return arrayListBeacons.size();
    }
}
