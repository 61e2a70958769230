/*
 * Lists Nature rows from row_nw_report, each showing the nature name, total AUM and percentage,
 * with an optional sub-nature line and a title block on the first row only. getView inflates a row
 * once, stores a ViewHolder in its tag, and always rebinds through initializeViews.
 * notifyDataSetChanged also runs BaseActivity.getListViewSize on the ListView given to the
 * constructor, so that view is updated along with the data.
 */
package pru.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.model.Nature;

public class NatureWise_Adapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<Nature> arr_Nature;
    /**
     * Kept only so notifyDataSetChanged can pass it to BaseActivity.getListViewSize.
     */
    ListView listView;

    public NatureWise_Adapter(Context context, ArrayList<Nature> arr_NatureList, ListView listView) {
        this.context = context;
        arr_Nature = arr_NatureList;
        this.listView = listView;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Counts the list the caller passed in, which the adapter holds by reference, so changes
        // the caller makes to it show after notifyDataSetChanged.
        return arr_Nature.size();
    }

    @Override
    public Object getItem(int position) {
        return arr_Nature.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_nw_report, null);
            convertView.setTag(new ViewHolder(convertView));
        }

        // Every bind, fresh or recycled, goes through initializeViews, which sets or hides each
        // field so nothing stays from the view's previous row.
        initializeViews((Nature) getItem(position), (ViewHolder) convertView.getTag(), position);

        return convertView;
    }

    private void initializeViews(Nature nature, ViewHolder holder, int pos) {

        holder.etNature.setText(nature.getNATURE());
        holder.etAUM.setText(nature.getTOTALAUM());
        holder.etAUMPer.setText(nature.getPERC());
        // The sub-nature line shows only for rows that have one; a recycled view is shown again.
        if (nature.getSUBNATURE() != null && !nature.getSUBNATURE().isEmpty()) {
            holder.etSubNature.setText(nature.getSUBNATURE());
            holder.llSubNature.setVisibility(View.VISIBLE);
            holder.llSubNatureRow.setVisibility(View.VISIBLE);
            holder.etSubNature.setVisibility(View.VISIBLE);
        } else {
            holder.llSubNature.setVisibility(View.GONE);
            holder.llSubNatureRow.setVisibility(View.GONE);
            holder.etSubNature.setVisibility(View.GONE);
        }

        // The title block appears above the first row only. Other rows hide it explicitly, because
        // a recycled first-row view would otherwise keep it visible.
        if (pos==0){
            holder.llTitle.setVisibility(View.VISIBLE);
        }else {
            holder.llTitle.setVisibility(View.GONE);
        }

    }

    /**
     * Runs the base notification first, then getListViewSize on the stored ListView, on every data
     * change the caller reports.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        BaseActivity.getListViewSize(listView);
    }

    /**
     * Looks up the row's views once per inflated view; initializeViews reads them back on each
     * bind.
     */
    protected class ViewHolder {
        private LinearLayout llTitle, llSubNature, llSubNatureRow,llRow;
        private TextView etNature, etSubNature, etAUM, etAUMPer;

        public ViewHolder(View view) {
            llTitle = (LinearLayout) view.findViewById(R.id.llTitle);
            llSubNature = (LinearLayout) view.findViewById(R.id.llSubNature);
            llRow = (LinearLayout) view.findViewById(R.id.llRow);
            etNature = (TextView) view.findViewById(R.id.etNature);
            llSubNatureRow = (LinearLayout) view.findViewById(R.id.llSubNatureRow);
            etSubNature = (TextView) view.findViewById(R.id.etSubNature);
            etAUM = (TextView) view.findViewById(R.id.etAUM);
            etAUMPer = (TextView) view.findViewById(R.id.etAUMPer);

        }
    }

}
