/*
 * Lists transactions grouped under client and scheme headers, one row per Transaction. Amount and
 * units are formatted through AppHeart helpers. The client header appears only when the client
 * changes from the previous row. The scheme header appears when the scheme changes or a new client
 * starts. The caller supplies both the list and the row count, so the count, not the list, decides
 * how many rows exist.
 */
package pru.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pru.cd.R;
import pru.cd.model.Transaction;
import pru.util.AppHeart;

public class TransactionReport_Adapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    ArrayList<Transaction> TranReportData;
    /**
     * schemeSize is the number of rows the list shows; clientSize is only stored.
     */
    int schemeSize, clientSize;

    public TransactionReport_Adapter(Context context, ArrayList<Transaction> TranReportData, int schemeSize, int clientSize) {
        this.context = context;
        this.TranReportData = TranReportData;
        this.clientSize = clientSize;
        this.schemeSize = schemeSize;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count comes from the constructor argument rather than TranReportData.size(), so a
        // schemeSize larger than the list makes getView throw IndexOutOfBoundsException.
        return schemeSize;
    }

    @Override
    public Object getItem(final int position) {
        return position;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        ViewHolder holder;
        View rowView = view;
        if (rowView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.transaction_report_row, null);
            holder.txt_SchemeName = rowView.findViewById(R.id.txt_SchemeName);
            holder.txt_clientName = rowView.findViewById(R.id.txt_clientName);
            holder.txt_tranDate = rowView.findViewById(R.id.txt_tranDate);
            holder.txt_FolioNo =  rowView.findViewById(R.id.txt_FolioNo);
            holder.txt_tranType =  rowView.findViewById(R.id.txt_tranType);
            holder.txt_Amount = rowView.findViewById(R.id.txt_Amount);
            holder.txt_units = rowView.findViewById(R.id.txt_units);
            holder.client_name_layout = rowView.findViewById(R.id.client_name_layout);
            holder.scheme_name_layout = rowView.findViewById(R.id.scheme_name_layout);
            holder.view = rowView.findViewById(R.id.view);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        holder.txt_clientName.setText(TranReportData.get(position).getClient());
        holder.txt_SchemeName.setText(TranReportData.get(position).getSchemeName());
        holder.txt_FolioNo.setText(TranReportData.get(position).getFolioNo());
        holder.txt_tranDate.setText(TranReportData.get(position).getTranDate());
        holder.txt_tranType.setText(TranReportData.get(position).getTranType());
        // Amount and units go through different AppHeart converters, convertINR and convertINR3.
        holder.txt_Amount.setText(AppHeart.convertINR(TranReportData.get(position).getAmount()));
        holder.txt_units.setText(AppHeart.convertINR3(TranReportData.get(position).getUnits()));

        // client and scheme headers are shown only where the value changes from the previous row;
        // a new client's first row shows its scheme header too
        if (position == 0) {
            holder.client_name_layout.setVisibility(View.VISIBLE);
            holder.txt_clientName.setText(TranReportData.get(position).getClient());

            holder.scheme_name_layout.setVisibility(View.VISIBLE);
            holder.view.setVisibility(View.VISIBLE);
            holder.txt_SchemeName.setText(TranReportData.get(position).getSchemeName());
        } else {
            // The client comparison ignores case, and it needs non-null client and scheme values
            // on this row and the row before it. For example, rows (A,X),(A,X),(A,Y),(B,Y) show
            // both headers, then none, then only the scheme, then both again.
            if (TranReportData.get(position).getClient().toString().equalsIgnoreCase(TranReportData.get(position - 1).getClient().toString())) {
                holder.client_name_layout.setVisibility(View.GONE);
            } else {
                holder.client_name_layout.setVisibility(View.VISIBLE);
            }

            // This reads the client header's visibility that was set just above in this same call,
            // so those two steps must stay in this order; reading it first would pick up stale
            // state from the recycled view.
            if (holder.client_name_layout.getVisibility() == View.GONE && TranReportData.get(position).getSchemeName().toString().equalsIgnoreCase(TranReportData.get(position - 1).getSchemeName().toString())) {
                holder.scheme_name_layout.setVisibility(View.GONE);
                holder.view.setVisibility(View.GONE);
            } else {
                holder.scheme_name_layout.setVisibility(View.VISIBLE);
                holder.view.setVisibility(View.VISIBLE);
            }
        }
        // Both headers and the divider are set on every branch, so a recycled row never keeps the
        // header state of the row it last showed.
        return rowView;
    }

    /**
     * This holds the views for one row, found once when the row is inflated, including the header
     * layouts and the divider that getView toggles.
     */
    private class ViewHolder {
        TextView txt_Amount, txt_units, txt_FolioNo, txt_tranType, txt_clientName, txt_SchemeName, txt_tranDate, txt_TranDate;
        LinearLayout client_name_layout, scheme_name_layout;
        View view;
    }


}
