/*
 * Shows the same app switch list as VpnAppsAdapter, but takes each row's switch state from saved
 * preferences rather than from the model alone. On bind, a package in the saved "blocked" list is
 * switched on and any other is switched off; a package in the saved "checkedList" is then turned
 * on as well. Toggling updates the shared Utils.appList and this adapter's own checkedList, then
 * saves both to preferences.
 */
package brireza.advanceddatamanager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import brireza.advanceddatamanager.R;
import brireza.advanceddatamanager.model.VpnAppsModel;
import brireza.advanceddatamanager.other.Utils;

public class VpnAppsAdapterD extends RecyclerView.Adapter<VpnAppsAdapterD.ViewHolder> {
    private List<VpnAppsModel> list = new ArrayList<>();
    /**
     * Starts empty for each adapter, so the saved "checkedList" holds only packages switched on
     * through this instance.
     */
    private List<String> checkedList = new ArrayList<>();
    private Context context;

    public VpnAppsAdapterD(Context context, List<VpnAppsModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public VpnAppsAdapterD.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_vpn_apps, parent, false);
        return new VpnAppsAdapterD.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(VpnAppsAdapterD.ViewHolder holder, int position) {
        // Cleared before any setChecked call, so restoring state on a recycled holder does not
        // fire the previous row's listener.
        holder.checkCB.setOnCheckedChangeListener(null);
        // The saved lists are matched against this package-name tag.
        holder.checkCB.setTag(list.get(position).getPackageName());
        holder.appNameTV.setText(list.get(position).getName());
        holder.appIconIV.setImageDrawable(list.get(position).getIcon());
        holder.checkCB.setChecked(list.get(position).getChecked());
        // Saved blocked and checked lists override the model's state
        if (Utils.locallyRetrieveLst(context, "blocked") != null) {
            if (Utils.locallyRetrieveLst(context, "blocked").contains(holder.checkCB.getTag())) {
                holder.checkCB.setChecked(true);
            } else
                holder.checkCB.setChecked(false);
        } else {
            holder.checkCB.setChecked(false);
        }
        if (Utils.locallyRetrieveLst(context, "checkedList") != null) {
            if (Utils.locallyRetrieveLst(context, "checkedList").contains(holder.checkCB.getTag())) {
                holder.checkCB.setChecked(true);
            }

        }

        // The position is kept on the row layout's tag, and the listener uses it for
        // Utils.appList.
        holder.appLL.setTag(Integer.valueOf(position));
        holder.checkCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Integer pos = (Integer) holder.appLL.getTag();
                if (isChecked) {
                    // checkedList is added to without a contains check, so repeated checks can
                    // store a package more than once, and remove takes out one copy.
                    checkedList.add(list.get(position).getPackageName());
                    if (!Utils.appList.contains(list.get(pos).getPackageName())) {
                        Utils.appList.add(list.get(pos).getPackageName());
                    }

                } else {
                    Utils.appList.remove(list.get(pos).getPackageName());
                    checkedList.remove(list.get(position).getPackageName());
                }
                // Both lists are saved after every toggle; "blocked" is cleared first and
                // rewritten from the full appList.
                Utils.locallySaveList(context, checkedList, "checkedList");

                Utils.removePrefs(context, "blocked");
                Utils.locallySaveList(context, Utils.appList, "blocked");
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
        private LinearLayout appLL;

        public ViewHolder(View itemView) {
            super(itemView);
            appNameTV = itemView.findViewById(R.id.appNameTV);
            appIconIV = itemView.findViewById(R.id.appIconIV);
            checkCB = itemView.findViewById(R.id.checkCB);
            appLL = itemView.findViewById(R.id.appLL);
        }
    }
}
