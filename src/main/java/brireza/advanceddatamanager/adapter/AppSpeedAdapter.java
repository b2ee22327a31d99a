/*
 * Fills a RecyclerView with one row per ApplicationModel showing the app's received-byte count,
 * and turns a tap on a row into a local broadcast with that app's details. onCreateViewHolder
 * inflates the shared adapter_application layout, ViewHolder caches its views, and
 * onBindViewHolder copies the model at the given position into them. The constructor's list is
 * held by reference, so the caller owns its contents and must notify the adapter after changing
 * it. Any receiver registered with LocalBroadcastManager for the "appInfo" action gets the tapped
 * row's data.
 */
package brireza.advanceddatamanager.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import brireza.advanceddatamanager.R;
import brireza.advanceddatamanager.model.ApplicationModel;
import brireza.advanceddatamanager.other.Utils;

public class AppSpeedAdapter extends RecyclerView.Adapter<AppSpeedAdapter.ViewHolder>

{

    /**
     * The empty initial list is replaced by the constructor's argument; getItemCount and every
     * bind read this reference.
     */
    private List<ApplicationModel> list = new ArrayList<>();
    private Context context;

    /**
     * The context inflates rows, resolves the tint color and reaches the LocalBroadcastManager
     * instance.
     */
    public AppSpeedAdapter(Context context, List<ApplicationModel> list)
    {
        this.context = context;
        this.list = list;
    }

    /**
     * Looks up the row's views once per inflated layout so that each bind reuses them instead of
     * searching the view tree.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView iconIV;
        private TextView totalSizeTV, appNameTV;
        private LinearLayout linearLL;
        private ProgressBar progressBar;
        public ViewHolder(View itemView)
        {
            super(itemView);
            this.totalSizeTV = itemView.findViewById(R.id.totalSizeTV);
            this.appNameTV = itemView.findViewById(R.id.appNameTV);
            this.iconIV = itemView.findViewById(R.id.iconIV);
            this.progressBar = itemView.findViewById(R.id.progressBar);
            this.linearLL = itemView.findViewById(R.id.linearLL);
        }
    }

    @Override
    public AppSpeedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_application, parent, false);
        return new AppSpeedAdapter.ViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(AppSpeedAdapter.ViewHolder holder, int position)
    {
        // The position is stored on the size label and read back below as pos, so within one bind
        // pos and position hold the same value.
        holder.totalSizeTV.setTag(position);

        // The shared layout carries a progress bar that this list does not use, so it is hidden on
        // every bind.
        holder.progressBar.setVisibility(View.GONE);

        // A null or empty display name falls back to the package name with a generic Android icon
        // tinted by the iconicView color through MULTIPLY.
        if (list.get(position).getName() != null && !list.get(position).getName().isEmpty())
        {
            holder.appNameTV.setText(list.get(position).getName());
            holder.iconIV.setImageDrawable(list.get(position).getIcon());
        }
        else
        {
            holder.appNameTV.setText(list.get(position).getPackageName());
            holder.iconIV.setImageResource(R.drawable.ic_android_white_24dp);
            holder.iconIV.setColorFilter(ContextCompat.getColor(context, R.color.iconicView), PorterDuff.Mode.MULTIPLY);
        }
        final int pos = (int) holder.totalSizeTV.getTag();
        // Only received bytes are shown here, formatted by Utils.getTotalDa.
        holder.totalSizeTV.setText(Utils.getTotalDa(list.get(pos).getRxBytes()));

        // Each bind installs a fresh listener, replacing the one a recycled holder carried.
        holder.linearLL.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    // Receivers read the extras under the keys app, package, connection, rx and
                    // tx.
                    Intent intent = new Intent("appInfo");
                    intent.putExtra("app", list.get(position).getName());
                    intent.putExtra("package", list.get(position).getPackageName());
                    intent.putExtra("connection", list.get(position).getConnectionName());
                    intent.putExtra("rx", list.get(position).getRxBytes());
                    intent.putExtra("tx", list.get(position).getTxBytes());
                    LocalBroadcastManager.getInstance(AppSpeedAdapter.this.context).sendBroadcast(intent);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public int getItemCount()
    {
        return this.list.size();
    }
}
