/*
 * Shows installed apps with a switch for each and keeps the shared Utils.appList of checked
 * package names in step with the switches. Every toggle updates the row's model and that list,
 * then rewrites the "blocked" preference from the list, so the saved copy follows each change.
 */
package brireza.advanceddatamanager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import brireza.advanceddatamanager.R;
import brireza.advanceddatamanager.model.VpnAppsModel;
import brireza.advanceddatamanager.other.Utils;

public class VpnAppsAdapter extends RecyclerView.Adapter<VpnAppsAdapter.ViewHolder> {
    private Context context;
    private List<VpnAppsModel> list = new ArrayList<>();

    public VpnAppsAdapter(Context context, List<VpnAppsModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public VpnAppsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_vpn_apps, parent, false);
        return new VpnAppsAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(VpnAppsAdapter.ViewHolder holder, final int position) {
        // Clearing the listener first stops the setChecked call below from firing the listener
        // left from the row this recycled holder showed before.
        holder.checkCB.setOnCheckedChangeListener(null);
        // The tag carries the bound position, so the listener reads the row the holder shows now
        // rather than a stale one.
        holder.checkCB.setTag(Integer.valueOf(position));
        holder.appNameTV.setText(list.get(position).getName());
        holder.appIconIV.setImageDrawable(list.get(position).getIcon());
        holder.checkCB.setChecked(list.get(position).getChecked());
        holder.checkCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Integer pos = (Integer) holder.checkCB.getTag();
                if (isChecked) {
                    // A package is added only once, so repeated checks leave no duplicates; the
                    // model is marked checked only when the package was added here.
                    if(!Utils.appList.contains(list.get(pos).getPackageName())){
                    Utils.appList.add(list.get(pos).getPackageName());
                    list.get(pos).setChecked(isChecked);
                }
                }else{
                    list.get(pos).setChecked(isChecked);
                    Utils.appList.remove(list.get(pos).getPackageName());
                }
                // The old "blocked" entry is cleared and the whole current appList is written in
                // its place.
                Utils.removePrefs(context,"blocked");
                Utils.locallySaveList(context, Utils.appList,"blocked");
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView appNameTV;
        private ImageView appIconIV;
        private Switch checkCB;

        public ViewHolder(View itemView) {
            super(itemView);
            appNameTV = itemView.findViewById(R.id.appNameTV);
            appIconIV = itemView.findViewById(R.id.appIconIV);
            checkCB = itemView.findViewById(R.id.checkCB);
        }
    }


}
