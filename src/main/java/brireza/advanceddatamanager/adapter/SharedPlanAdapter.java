/*
 * Lists the devices on a shared data plan with each device's used megabytes, and lets the user
 * remove a device or the whole plan on the server. getView builds each row and shows the remove
 * icon on every row when the adapter is built with owner true; otherwise it shows it only on the
 * row whose device id matches the subscriberId saved in preferences. Tapping that icon opens
 * displayDialog, which picks an admin or subscriber removal type. Confirming calls removeUser,
 * which posts the row's uid and pin, then updates preferences and reopens the plan list screen.
 */
package brireza.advanceddatamanager.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import brireza.advanceddatamanager.R;
import brireza.advanceddatamanager.activity.testDirectory.AllPlans;
import brireza.advanceddatamanager.model.SharedPlanModel;
import brireza.advanceddatamanager.other.FetchData;
import brireza.advanceddatamanager.other.SqliteHelper;
import brireza.advanceddatamanager.other.Utils;

import org.json.JSONArray;
import org.json.JSONException;

public class SharedPlanAdapter extends BaseAdapter {

    /**
     * Backing rows, held by reference from the caller; removeUser deletes from this list in place
     * after a successful subscriber removal.
     */
    ArrayList<SharedPlanModel> arrayList;
    Context context;
    private LayoutInflater inflator;
    /**
     * When true every row offers removal; when false only the current device's row does.
     */
    boolean owner;
    TextView tvName;
    ImageView removeIV;
    TextView tvDataUsed;
    /**
     * Set by displayDialog and read when the dialog's confirm button is clicked.
     */
    String typeUser;

    public static final String REMOVE_USERS = "https://api.example/data-usage-app/delete_subscriber_plan.php";
    SqliteHelper helper;
    /**
     * subscriberId stays null until the "subscriberId" key exists; while it is null no row counts
     * as the current device, because equalsIgnoreCase(null) returns false.
     */
    String subscriberId,pin;

    public SharedPlanAdapter(Context context, ArrayList<SharedPlanModel> arrayList, boolean owner) {
        this.arrayList = arrayList;
        this.context = context;
        this.owner = owner;
        helper = new SqliteHelper(context);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so rows have no distinct ids.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // Read on each getView, so a subscriberId saved after the adapter was built is still
        // picked up.
        if (Utils.checkKey(context,"subscriberId")){
            subscriberId = Utils.getPrefs(context,"subscriberId");
        }

        if (view == null) {
            inflator = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        view = inflator.inflate(R.layout.shared_plan_row, null);
        tvName = view.findViewById(R.id.tvName);
        removeIV = view.findViewById(R.id.tvDescription);
        tvDataUsed = view.findViewById(R.id.tvDataUsed);

        tvName.setText(arrayList.get(position).getDevice_name());
        // Used data is shown as given with an " MB" suffix, e.g. 250 becomes "250 MB".
        tvDataUsed.setText(arrayList.get(position).getUsed_data() + " MB");

        if (owner) {
            removeIV.setVisibility(View.VISIBLE);
        } else {
            removeIV.setVisibility(View.INVISIBLE);
        }

        // The current device can always remove itself from the plan
        if (arrayList.get(position).getDevice_id().equalsIgnoreCase(subscriberId)) {
            removeIV.setVisibility(View.VISIBLE);
            tvName.setText("Your own device");
        }

        // The listener captures this row's position, so the dialog and the removal act on the row
        // that was tapped.
        removeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayDialog(position,arrayList.get(position).getType());
            }
        });
        return view;
    }

    public void displayDialog(final int position, final String userType) {
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_remove);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        Button btnYE = dialog.findViewById(R.id.btnYE);
        Button btnNe = dialog.findViewById(R.id.btnNe);

        // Matching ignores case, so "Admin" or "ADMIN" asks to remove the whole plan; every other
        // type is sent as "subscriber".
        if (userType.equalsIgnoreCase("admin")){
            typeUser = "admin";
            tvTitle.setText("Remove Shared Plan?");
        } else {
            typeUser = "subscriber";
            tvTitle.setText("Remove user?");
        }

        btnYE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The request is only queued here and the dialog closes at once; the result
                // arrives later in removeUser's listeners.
                removeUser(position,typeUser);
                dialog.dismiss();
            }
        });

        btnNe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends a POST to REMOVE_USERS through the app's shared request queue and changes local state
     * only once the server answers.
     */
    public void removeUser(final int position, final String type) {
        FetchData.getInstance(context).getRequestQueue()
                .add(new StringRequest(Request.Method.POST, REMOVE_USERS,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(final String valResponse) {
                                // The response body is only logged, so any successful HTTP reply
                                // counts as a completed removal.
                                Log.d("valRes", valResponse);
                                // Removing as admin, or removing the current device, drops the
                                // whole saved "sharedPlan" entry, because this device is no longer
                                // on the plan.
                                if (type.equalsIgnoreCase("admin")){
                                    Toast.makeText(context, "Shared plan removed", Toast.LENGTH_SHORT).show();
                                    Utils.removePrefs(context,"sharedPlan");
                                } else {
                                    if (arrayList.get(position).getDevice_id().equalsIgnoreCase(subscriberId)){
                                        Toast.makeText(context, "Shared plan removed", Toast.LENGTH_SHORT).show();
                                        Utils.removePrefs(context,"sharedPlan");
                                    } else {
                                        Toast.makeText(context, "User removed", Toast.LENGTH_SHORT).show();
                                        // Another subscriber was removed: the row is dropped, the
                                        // list is redrawn, and the remaining rows are written back
                                        // to "sharedPlan" so the saved copy matches the list.
                                        arrayList.remove(position);
                                        notifyDataSetChanged();
                                        saveDataToSF(arrayList,"sharedPlan");
                                    }
                                }
                                // Every success path opens AllPlans and finishes the current
                                // screen, so the context passed in must be an Activity or the cast
                                // throws.
                                context.startActivity(new Intent(context,AllPlans.class));
                                ((Activity)context).finish();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError valError) {
                        // On failure nothing is removed, and the list and preferences stay as they
                        // were.
                        Toast.makeText(context, "Please check internet connection", Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> valParams = new Hashtable<String, String>();

                        valParams.put("type", type);
                        valParams.put("uid", arrayList.get(position).getUid());
                        valParams.put("pin", arrayList.get(position).getPin());

                        return valParams;
                    }
                });
    }

    /**
     * Serializes the list with Gson, using a TypeToken so the element type is kept, and stores the
     * result under planName.
     */
    private void saveDataToSF(ArrayList<SharedPlanModel> arrayList, String planName) {
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<SharedPlanModel>>() {
        }.getType();
        String listString = gson.toJson(arrayList, listType);

        try {
            // The Gson output is parsed into a JSONArray and turned back into a string; if parsing
            // throws, the stack trace is printed and nothing is stored.
            JSONArray jsonArray = new JSONArray(listString);
            Utils.setPrefs(context,planName,jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
