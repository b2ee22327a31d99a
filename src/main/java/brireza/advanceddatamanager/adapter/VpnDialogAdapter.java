/*
 * Shows the app switch list for a dialog, taking each switch's state from a list of blocked
 * package names passed in by the caller. Toggling a switch adds or removes that package in the
 * same list object, so the caller sees the changes directly; nothing is saved to preferences here.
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

public class VpnDialogAdapter extends RecyclerView.Adapter<VpnDialogAdapter.ViewHolder> {
    private Context context;
    private List<VpnAppsModel> list = new ArrayList<>();
    /**
     * Holds the caller's blocked list by reference, so the add and remove calls below change that
     * list.
     */
    private List<String> checkedList = new ArrayList<>();
    public VpnDialogAdapter(Context context, List<VpnAppsModel> list, List<String> blocked) {
        this.context = context;
        this.list = list;
        this.checkedList = blocked;
    }

    @Override
    public VpnDialogAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_vpn_apps, parent, false);
        return new VpnDialogAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(VpnDialogAdapter.ViewHolder holder, final int position) {
        // Cleared first, so the setChecked calls below do not trigger the listener of the row this
        // holder showed before.
        holder.checkCB.setOnCheckedChangeListener(null);
        holder.checkCB.setTag(list.get(position).getPackageName());
        holder.appNameTV.setText(list.get(position).getName());
        holder.appIconIV.setImageDrawable(list.get(position).getIcon());
        holder.checkCB.setChecked(list.get(position).getChecked());
        // Membership in the blocked list decides the switch and overrides the model's flag; with a
        // null list every switch is off.
        if (checkedList != null) {
            if (checkedList.contains(holder.checkCB.getTag())) {
                holder.checkCB.setChecked(true);
            } else
                holder.checkCB.setChecked(false);
        } else {
            holder.checkCB.setChecked(false);
        }

        holder.appLL.setTag(Integer.valueOf(position));
        holder.checkCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Uses the position captured at bind time; after each change, notifyDataSetChanged
                // rebinds every row so all switches reflect the updated list.
                if (isChecked) {
                    checkedList.add(list.get(position).getPackageName());
                    notifyDataSetChanged();
                }else{
                    checkedList.remove(list.get(position).getPackageName());
                    notifyDataSetChanged();
                }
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
