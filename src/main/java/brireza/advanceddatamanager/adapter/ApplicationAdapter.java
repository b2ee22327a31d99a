/*
 * Shows ApplicationModel rows as a usage chart: each row has the app's name and icon, its total
 * bytes with a percentage, and a progress bar tinted by connection type. Percentages come from a
 * parallel list of integer strings indexed like the model list, and entry 0 is the bar maximum for
 * every row. onBindViewHolder reads percentList.get(position) for each position below list.size(),
 * so percentList needs at least that many entries. Tapping a row sends an "appInfo" local
 * broadcast carrying the app's details plus its percentage and that maximum.
 */
package brireza.advanceddatamanager.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public class ApplicationAdapter extends RecyclerView.Adapter<ApplicationAdapter.ViewHolder>
{
    private List<ApplicationModel> list = new ArrayList<>();
    /**
     * Integer values kept as strings; index 0 doubles as the common maximum for all bars.
     */
    private List<String> percentList = new ArrayList<>();
    private Context context;

    /**
     * Both lists are held by reference; the caller keeps them aligned by position.
     */
    public ApplicationAdapter(Context context, List<ApplicationModel> list, List<String> percentList)
    {
        this.context = context;
        this.list = list;
        this.percentList = percentList;
    }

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
    public ApplicationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_application, parent, false);
        return new ApplicationAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ApplicationAdapter.ViewHolder holder, int position)
    {

        // The connection name is compared case-insensitively with wifi, mobile and roaming; any
        // other value sets no tint in this bind.
        if (list.get(position).getConnectionName().equalsIgnoreCase("wifi"))
        {
            // On Lollipop and later the progress drawable is tinted through setProgressTintList;
            // older versions instead tint the indeterminate drawable with SRC_IN.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                holder.progressBar.setProgressTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.wifi)));
            else
                holder.progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.wifi),
                        PorterDuff.Mode.SRC_IN);
        }
        else if (list.get(position).getConnectionName().equalsIgnoreCase("mobile"))
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                Log.d("testingColor", "mobileTested");
                holder.progressBar.setProgressTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.mobile)));
            }
            else
                holder.progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.mobile),
                        PorterDuff.Mode.SRC_IN);
        }
        else if (list.get(position).getConnectionName().equalsIgnoreCase("roaming"))
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                holder.progressBar.setProgressTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.roaming)));
            else
                holder.progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.roaming),
                        PorterDuff.Mode.SRC_IN);
        }
        // A null or empty display name falls back to the package name and a generic Android icon
        // tinted with MULTIPLY.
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
        // Every bar shares the same maximum, so bars compare rows against entry 0; with entry 0
        // "40" and a row value "10" the bar is a quarter full. A parse failure here is caught and
        // the bar keeps its previous maximum.
        try
        {
            holder.progressBar.setMax(Integer.parseInt(percentList.get(0)));
        }
        catch(NumberFormatException e){
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Unlike the maximum above, this parse is not caught, so the entry must be an integer
        // string. A zero is shown as the size followed by "<1%" with progress 1 so the bar stays
        // visible; a value such as "25" yields the size, " - 25%" and progress 25.
        if (Integer.parseInt(percentList.get(position)) != 0)
        {
            holder.totalSizeTV.setText(Utils.getTotalDa(list.get(position).getTotalBytes()).concat(" - ").concat(percentList.get(position)).concat("%"));
            holder.progressBar.setProgress(Integer.parseInt(percentList.get(position)));
        }
        else
        {
            holder.totalSizeTV.setText(Utils.getTotalDa(list.get(position).getTotalBytes()).concat("<1").concat("%"));
            holder.progressBar.setProgress(1);
        }

        // Each bind installs a fresh listener, replacing the one a recycled holder carried; any
        // exception while building or sending the intent is caught and printed.
        holder.linearLL.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    Intent intent = new Intent("appInfo");
                    intent.putExtra("app", list.get(position).getName());
                    intent.putExtra("package", list.get(position).getPackageName());
                    intent.putExtra("connection", list.get(position).getConnectionName());
                    intent.putExtra("rx", list.get(position).getRxBytes());
                    intent.putExtra("tx", list.get(position).getTxBytes());
                    // Sending both the row value and the shared maximum lets the receiver redraw
                    // the same bar proportion.
                    intent.putExtra("percent", percentList.get(position));
                    intent.putExtra("percentmax", percentList.get(0));
                    Log.e("intent","adapter:percentList.get(position)"+percentList.get(position)+"percentList.get(0)"+percentList.get(0));
                    LocalBroadcastManager.getInstance(ApplicationAdapter.this.context).sendBroadcast(intent);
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
