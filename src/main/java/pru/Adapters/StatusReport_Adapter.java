/*
 * Lists query status rows from the JSON array owned by the StatusReport activity, one JSON object
 * per row. Each row shows the query id, date and status. When the "QText" field is not blank, the
 * row shows a download icon, and tapping the card opens that text as a URI. The adapter reads the
 * activity's array at construction, so the activity must fill that same array and then notify the
 * adapter to show changes.
 */
package pru.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.json.JSONArray;
import org.json.JSONException;

import pru.cd.PostQuery.StatusReport;
import pru.cd.R;

public class StatusReport_Adapter extends BaseAdapter {
    /**
     * This initial empty array is replaced in the constructor by the activity's array.
     */
    JSONArray listdata = new JSONArray();
    Context context;
    LayoutInflater inflater;

    public StatusReport_Adapter(Context context) {
        // The context must be a StatusReport, or the cast throws. The adapter keeps this array
        // reference, so in-place changes to it show up, but a new array assigned to the activity's
        // field later does not.
        this.listdata = ((StatusReport) context).listdata;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public int getCount() {
        return listdata.length();
    }

    @Override
    public Object getItem(final int position) {
        // This returns the position itself, not the JSON row; callers must index listdata
        // themselves.
        return position;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        ViewHolder viewholder;
        View rowView = view;
        if (rowView == null) {
            viewholder = new ViewHolder();
            rowView = inflater.inflate(R.layout.status_report_row, null);
            viewholder.lbl_queryid = rowView.findViewById(R.id.lbl_queryid);
            viewholder.lbl_date = rowView.findViewById(R.id.lbl_date);
            viewholder.lbl_status = rowView.findViewById(R.id.lbl_status);
            viewholder.download = rowView.findViewById(R.id.download);
            viewholder.btn_card = rowView.findViewById(R.id.btn_card);
            rowView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) rowView.getTag();
            viewholder.download = rowView.findViewById(R.id.download);
        }

        try {
            // optString returns an empty string for a missing key, so absent fields show as blank
            // text rather than failing.
            viewholder.lbl_queryid.setText(listdata.getJSONObject(position).optString("QueryId"));
            viewholder.lbl_date.setText(listdata.getJSONObject(position).optString("QDate"));
            viewholder.lbl_status.setText(listdata.getJSONObject(position).optString("QueryStatus"));
            // A "QText" of only spaces counts as blank, so "  " hides the icon while any non-blank
            // link shows it.
            if (listdata.getJSONObject(position).optString("QText").trim().length() > 0) {
                viewholder.download.setVisibility(View.VISIBLE);
            } else {
                viewholder.download.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The tap handler is set on the whole card and re-set on each bind, so a recycled row
        // reads the link for its current position; it re-reads "QText" at tap time.
        viewholder.btn_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String downloadlink = listdata.getJSONObject(position).optString("QText").trim();
                    if (downloadlink.length() > 0) {
                        // The trimmed text is handed to ACTION_VIEW as is; a blank link makes the
                        // tap do nothing.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadlink)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        return rowView;
    }

    protected class ViewHolder {
        private TextView lbl_queryid, lbl_date, lbl_status;
        private MaterialIconView download;
        private CardView btn_card;
    }
}
