/*
 * Shows the caller's MyLocation list in a RecyclerView, one location_row per entry.
 * onCreateViewHolder inflates a row and wraps it in a LocationViewHolder, which looks up its views
 * once. onBindViewHolder then fills those views from the entry at that position and loads its
 * picture from a file path with Picasso. Taps on a row or its dots button go through the holder's
 * onClick to one optional OnItemClickListener. The adapter keeps a reference to the caller's list
 * rather than a copy, so getItemCount and binding follow whatever that list holds.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.asas.altimeter.altitude.barometerfree.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import app.altitude.MyLocation;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {
    private ArrayList<MyLocation> locations;
    private LayoutInflater inflater;
    private LocationAdapter.OnItemClickListener onItemClickListener;

    public class LocationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        TextView latitudeView;
        TextView longitudeView;
        TextView altitudeView;
        TextView dateView;
        ImageView imageView;
        Button dotsButton;

        LocationViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.nameTextView);
            latitudeView = view.findViewById(R.id.latitudeTextView);
            longitudeView = view.findViewById(R.id.longitudeTextView);
            altitudeView = view.findViewById(R.id.altitudeTextView);
            dateView = view.findViewById(R.id.dateTextView);
            imageView = view.findViewById(R.id.locationImageView);
            dotsButton = view.findViewById(R.id.dotsButton);

            // Clips the picture to the view's outline, so a rounded background shape also rounds
            // the image.
            imageView.setClipToOutline(true);

            // The dots button and the whole row share one handler, so the listener must tell them
            // apart by the view it receives.
            dotsButton.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed or laid out, and that value is passed on unchanged.
                onItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public void setOnItemClickListener(LocationAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public LocationAdapter(Context context, ArrayList<MyLocation> locations) {
        this.inflater = LayoutInflater.from(context);
        this.locations = locations;
    }

    @Override
    public void onBindViewHolder(LocationViewHolder holder, int position) {
        MyLocation location = locations.get(position);

        holder.nameView.setText(location.name);
        holder.latitudeView.setText("Latitude:\n" + location.latitude);
        holder.longitudeView.setText("Longitude:\n" + location.longitude);
        holder.altitudeView.setText("Altitude:\n" + location.altitude);
        holder.dateView.setText("Date:\n" + location.date);

        // new File throws NullPointerException if notes is null.
        Picasso.get()
                .load(new File(location.notes))
                .placeholder(R.drawable.dummy)
                .error(R.drawable.dummy)
                .fit()
                .centerCrop()
                .into(holder.imageView);
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View view = inflater.inflate(R.layout.location_row, parent, false);
        LocationViewHolder holder = new LocationViewHolder(view);

        return holder;
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }
}
