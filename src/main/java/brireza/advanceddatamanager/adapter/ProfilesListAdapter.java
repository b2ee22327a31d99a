/*
 * Lists VPN profiles with one switch per row and records which profile is active under the
 * "profileActive" preference, where the string "true" means none is. Each bind reads that
 * preference, checks the switch whose profile name matches it case-insensitively, and picks an
 * icon and description from four known names or a generic edit icon otherwise. Turning a switch on
 * stores that profile's name, calls SwitchClick.switchClicked and rebinds every row so the
 * previously active switch turns off. Turning it off stores "true" and calls switchUnclicked. The
 * SwitchClick implementation passed to the constructor handles what activation means.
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

import brireza.advanceddatamanager.R;
import brireza.advanceddatamanager.model.ProfileVpn;
import brireza.advanceddatamanager.other.Utils;

public class ProfilesListAdapter extends RecyclerView.Adapter<ProfilesListAdapter.ViewHolder>
{

    ArrayList<ProfileVpn> list;
    Context context;
    /**
     * Recomputed from the preference on every bind, so it always reflects the latest stored value
     * at that moment.
     */
    String activeProfile;
    /**
     * Owner-supplied callback told of each switch change, after the preference has been written.
     */
    SwitchClick click;
    private static final int REQUEST_START_VPN = 111;

    public ProfilesListAdapter(Context context, ArrayList<ProfileVpn> list, SwitchClick click)
    {
        this.list = list;
        this.context = context;
        this.click = click;
    }

    @Override
    public int getItemCount()
    {
        return this.list.size();
    }

    @Override
    public ProfilesListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.profile_app_restrict_adapter, parent, false);
        return new ProfilesListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        // The old listener is removed before setChecked below so that restoring the stored state
        // on a recycled row does not fire it and rewrite the preference.
        holder.cbActive.setOnCheckedChangeListener(null);
        // The listener reads the row's index back from this tag instead of capturing it.
        holder.cbActive.setTag(position);

        // With no stored key the sentinel "true" is used, which matches no row unless a profile
        // has that name.
        if (Utils.checkKey(context, "profileActive"))
        {
            activeProfile = Utils.getPrefs(context, "profileActive");

        }
        else
            activeProfile = "true";

        if (activeProfile.equalsIgnoreCase(list.get(position).getName()))
            holder.cbActive.setChecked(true);
        else
            holder.cbActive.setChecked(false);

        holder.tvName.setText(list.get(position).getName());

        // Names are matched case-insensitively; Home, Work, Roaming and default each get a fixed
        // icon and text, and every other name gets the edit icon and a generic description.
        if (list.get(position).getName().equalsIgnoreCase("Home"))
        {
            holder.ivIcon.setImageResource(R.drawable.ic_home_black_24dp);
            holder.descriptionTV.setText("Use this profile to restricts apps from using data while at home.");
        }
        else if (list.get(position).getName().equalsIgnoreCase("Work"))
        {
            holder.ivIcon.setImageResource(R.drawable.ic_work_black_24dp);
            holder.descriptionTV.setText("Use this profile to restricts apps from using data while at work.");
        }
        else if (list.get(position).getName().equalsIgnoreCase("Roaming"))
        {
            holder.ivIcon.setImageResource(R.drawable.ic_airplanemode_active_black_24dp);
            holder.descriptionTV.setText("Use this profile to restricts apps from using data while on vacation or roaming.");
        }
        else if (list.get(position).getName().equalsIgnoreCase("default"))
        {
            holder.ivIcon.setImageResource(R.drawable.ic_autorenew_black_48dp);
            holder.descriptionTV.setText("Use this profile to restricts apps from using data. By default, this mode will be on if no other mode is active.");
        }
        else
        {
            holder.ivIcon.setImageResource(R.drawable.ic_mode_edit_black_24dp);
            holder.descriptionTV.setText("Use this profile to select apps on which you want to restrict data.");
        }

        holder.cbActive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                Integer pos = (Integer) holder.cbActive.getTag();
                // The stored index is checked against the current size before it is used to index
                // the list.
                if (pos < list.size())
                {
                    if (isChecked)
                    {

                        // Storing the name before notifyDataSetChanged matters: the rebind rereads
                        // the preference, so only this row stays checked and the others are set
                        // off with their listeners removed.
                        Utils.setPrefs(context, "profileActive", list.get(pos).getName());
                        holder.cbActive.setChecked(true);

                        click.switchClicked(pos);
                        notifyDataSetChanged();
                    }
                    else
                    {
                        // Clearing back to the sentinel leaves no row matching on the following
                        // rebind.
                        Utils.setPrefs(context, "profileActive", "true");
                        click.switchUnclicked(pos);
                        holder.cbActive.setChecked(false);
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Holds the row's name, description, icon and activation switch, looked up once per inflated
     * layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView tvName, descriptionTV;
        private ImageView ivIcon;
        private Switch cbActive;

        public ViewHolder(View itemView)
        {
            super(itemView);
            this.tvName = itemView.findViewById(R.id.tvName);
            this.descriptionTV = itemView.findViewById(R.id.descriptionTV);
            this.ivIcon = itemView.findViewById(R.id.ivIcon);
            this.cbActive = itemView.findViewById(R.id.cbActive);
        }
    }

    /**
     * Both methods receive the adapter position of the toggled row and are called after the
     * preference has been updated to that profile's name or reset to "true".
     */
    public interface SwitchClick
    {
        public void switchClicked(int position);

        public void switchUnclicked(int position);
    }
}
