/*
 * Binds DatabaseModel records, each holding a package name, a connection type and total used bytes
 * as a string, to the shared adapter_application rows, with a parallel list of integer strings
 * driving the progress bars. The constructor resolves an osType value once, and that value decides
 * whether a tap's broadcast includes the total-used figure. Each row starts with the package name
 * and launcher icon, then takes the label and icon of any matching entry in Utils.installedApps.
 * Tapping a row sends an "appInfoNet" local broadcast. An exception anywhere in a bind stops that
 * bind, leaving the remaining views as they were.
 */
package brireza.advanceddatamanager.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Build;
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
import brireza.advanceddatamanager.model.DatabaseModel;
import brireza.advanceddatamanager.other.Utils;

public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder>
{
    private List<DatabaseModel> list = new ArrayList<>();
    /**
     * Integer values as strings, indexed like list; entry 0 is the maximum for every bar.
     */
    private List<String> percentList = new ArrayList<>();
    private Context context;
    /**
     * Read once in the constructor; a value of 1 or more adds the raw total-used string to tap
     * broadcasts.
     */
    private int osType;

    public DataAdapter(Context context, List<DatabaseModel> list, List<String> percentList)
    {
        this.context = context;
        this.list = list;
        this.percentList = percentList;

        // The stored preference is parsed as an integer; if reading or parsing fails,
        // Utils.checkOS computes the value instead.
        try
        {
            osType = Integer.parseInt(Utils.getPrefs(context,"osType"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            osType = Utils.checkOS(context);
        }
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
            this.iconIV = itemView.findViewById(R.id.iconIV);
            this.totalSizeTV = itemView.findViewById(R.id.totalSizeTV);
            this.appNameTV = itemView.findViewById(R.id.appNameTV);
            this.linearLL = itemView.findViewById(R.id.linearLL);
            this.progressBar = itemView.findViewById(R.id.progressBar);

        }
    }

    @Override
    public DataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_application, parent, false);
        return new DataAdapter.ViewHolder(view);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(DataAdapter.ViewHolder holder, int position)
    {
        try
        {
            final PackageManager pm = context.getPackageManager();

            // The connection is compared case-insensitively with wifi, mobile and roaming; any
            // other value sets no tint.
            if (list.get(position).getConnection().equalsIgnoreCase("wifi"))
            {
                holder.progressBar.setProgressTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.wifi)));
            }
            else if (list.get(position).getConnection().equalsIgnoreCase("mobile"))
            {
                holder.progressBar.setProgressTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.mobile)));
            }
            else if (list.get(position).getConnection().equalsIgnoreCase("roaming"))
            {
                holder.progressBar.setProgressTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.roaming)));
            }

            // With an empty percentage list the bar and size text are left untouched. Otherwise
            // entry 0 sets the shared maximum; a zero entry shows the size plus "<1%" with
            // progress 1, and a value such as "25" shows the size, "-25%" and progress 25, the
            // size coming from getTotalUsed parsed as a long and passed to Utils.convertData.
            if (percentList.size() > 0)
            {
                holder.progressBar.setMax(Integer.parseInt(percentList.get(0)));
                if (Integer.parseInt(percentList.get(position)) != 0)
                {
                    holder.totalSizeTV.setText(Utils.convertData(Long.parseLong(list.get(position).getTotalUsed()))
                            .concat("-").concat(percentList.get(position)).concat("%"));
                    holder.progressBar.setProgress(Integer.parseInt(percentList.get(position)));
                }
                else
                {
                    holder.totalSizeTV.setText(Utils.convertData(Long.parseLong(list.get(position).getTotalUsed())).concat("<1").concat("%"));
                    holder.progressBar.setProgress(1);
                }
            }
            // Defaults are set first so that a package with no match in installedApps still shows
            // its name and the launcher icon.
            holder.appNameTV.setText(list.get(position).getPackageName());
            holder.iconIV.setImageResource(R.mipmap.ic_launcher);
            try
            {
                // Linear scan with a case-insensitive package match and no break, so the last
                // matching entry supplies the label and icon.
                for (int i = 0; i < Utils.installedApps.size(); i++)
                {
                    if (Utils.installedApps.get(i).packageName.equalsIgnoreCase(list.get(position).getPackageName()))
                    {
                        holder.appNameTV.setText(Utils.installedApps.get(i).loadLabel(pm));
                        holder.iconIV.setImageDrawable(Utils.installedApps.get(i).loadIcon(pm));
                    }
                }
            }
            catch (Exception e)
            {
                // A failure during the scan restores the package-name and launcher-icon defaults.
                holder.appNameTV.setText(list.get(position).getPackageName());
                holder.iconIV.setImageResource(R.mipmap.ic_launcher);
            }
            holder.linearLL.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // With no percentage for this row there is nothing to show, so the tap
                    // opens nothing.
                    if (percentList.size() <= position)
                    {
                        return;
                    }
                    Intent intent = new Intent("appInfoNet");
                    intent.putExtra("package", list.get(position).getPackageName());
                    intent.putExtra("connection", list.get(position).getConnection());
                    // Total used is attached only when osType is 1 or more, as the unparsed string
                    // from the record.
                    if(osType  >=1)
                    {
                        intent.putExtra("alldata",list.get(position).getTotalUsed());
                    }
                    // The row value and entry 0 let the receiver redraw the same bar proportion.
                    intent.putExtra("percent", percentList.get(position));
                    intent.putExtra("percentmax", percentList.get(0));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            });

        }
        catch (Exception e)
        {
        }
    }


    @Override
    public int getItemCount()
    {
        return this.list.size();
    }
}
