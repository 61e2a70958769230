/*
 * Backs a list of client summary cards: each row shows a client's investor name and two totals.
 * Tapping a card gathers the matching entries from the hosting ClientSummary activity's scheme
 * list and passes them to a new SchemeFrag through replaceFrag. The adapter keeps two lists:
 * arr_Client, which it displays and changes, and allClients, a copy taken at construction that
 * filter rebuilds arr_Client from. The context must be a ClientSummary, because the click handler
 * casts it to that type.
 */
package pru.Adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import pru.cd.ClientSummary;
import pru.cd.Fragments.SchemeFrag;
import pru.cd.R;
import pru.cd.model.Client;
import pru.cd.model.Scheme;
import pru.util.AutoResizeTextView;

public class ClSummary_Adapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Held by reference to the caller's list, so the clear and add calls in filter change that
     * list for the caller as well.
     */
    ArrayList<Client> arr_Client;
    List<Client> allClients;

    public ClSummary_Adapter(Context context, ArrayList<Client> arr_Client) {
        this.context = context;
        this.arr_Client = arr_Client;
        // Snapshot of the clients at construction, and filter reads only from it. Clients added to
        // arr_Client later are not in it, so they drop out of the list on the next filter call.
        allClients = new ArrayList<Client>();
        allClients.addAll(this.arr_Client);
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arr_Client.size();
    }

    @Override
    public Object getItem(int i) {
        return arr_Client.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position is used as the id, so an id names a different client after filtering.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup)
    {
        // Inflate the row and attach a ViewHolder only for a new row; a recycled row reuses the
        // holder stored in its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.client_summary_row, null);
            view.setTag(new ViewHolder(view));
        }
        initializeViews((Client) getItem(position), (ViewHolder) view.getTag(), position);
        return view;
    }


    protected class ViewHolder {
        private CardView mainCard;
        private ImageView imgTri;
        private AutoResizeTextView txtCurrentAmt, client_name, totalSchemes, currentAmount;

        public ViewHolder(View v) {
            mainCard = (CardView) v.findViewById(R.id.mainCard);
            imgTri = (ImageView) v.findViewById(R.id.imgTri);
            txtCurrentAmt = (AutoResizeTextView) v.findViewById(R.id.txt_currentAmt);
            client_name = (AutoResizeTextView) v.findViewById(R.id.client_name);
            totalSchemes = (AutoResizeTextView) v.findViewById(R.id.totalSchemes);
            currentAmount = (AutoResizeTextView) v.findViewById(R.id.currentAmount);
        }
    }

    /**
     * A new click listener is set on every bind, replacing the one a recycled row had for its
     * previous client.
     */
    private void initializeViews(final Client item, ViewHolder holder, int pos) {
        holder.client_name.setText(item.getmInvestorname());
        holder.totalSchemes.setText(item.getmTotalInvest());
        holder.currentAmount.setText(item.getmTotalCurrAmt());

        holder.mainCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                ArrayList<Scheme> clientSchemes = new ArrayList<Scheme>();
                ArrayList<Scheme> allSchemes = ((ClientSummary) context).getArr_SchemeName();
                int len = allSchemes.size();

                for (int i = 0; i < len; i++)
                {
                    // Each scheme from the activity is tested with equals against this client.
                    // Matches reach the fragment in their original order, and if nothing matches
                    // the fragment gets an empty list.
                    if (allSchemes.get(i).equals(item))
                        clientSchemes.add(allSchemes.get(i));
                }
                ((ClientSummary) context).replaceFrag(new SchemeFrag(clientSchemes));
            }
        });
    }

    // Filters the client list by investor name
    public void filter(String charText) {
        // Rebuilds the shown list in place. Empty text restores every client; otherwise a client
        // is kept when its lowercased investor name contains the text as given. The text itself is
        // not lowercased, so for example "y" keeps "XYZ" but "Y" does not.
        arr_Client.clear();
        if (charText.length() == 0) {
            arr_Client.addAll(allClients);
        } else {
            for (Client client : allClients) {
                if (client.getmInvestorname().toLowerCase().contains(charText)) {
                    arr_Client.add(client);
                }
            }
        }
        // Tells the attached list view to redraw from the rebuilt arr_Client.
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}
