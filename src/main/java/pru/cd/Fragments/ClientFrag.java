/*
 * Shows the host ClientSummary's clients in a searchable list. onViewCreated sets the toolbar
 * title, builds a ClSummary_Adapter over a copy of the host's client list and puts a magnifier
 * icon in the search box. Each edit to that box passes the lowercased text to the adapter's
 * filter.
 */
package pru.cd.Fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import pru.Adapters.ClSummary_Adapter;
import pru.cd.R;

public class ClientFrag extends BaseFrag {

    private EditText edtSearch;
    private LinearLayout llSearchBar;
    private ListView listClient;
    private MaterialIconView materialIconView;
    private ClSummary_Adapter adapter;
    private TextView textView2;

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frag_client, container, false);
    }

    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
         // clientSummary was set in BaseFrag.onCreate, which runs before this method, so the host
         // can be used here.
         clientSummary.setToolbar_title("Clientwise Summary");

         llSearchBar = (LinearLayout) view.findViewById(R.id.llSearchBar);
        edtSearch = (EditText) view.findViewById(R.id.edt_search);
        materialIconView = (MaterialIconView) view.findViewById(R.id.materialIconView);
        textView2 = (TextView) view.findViewById(R.id.textView2);
        listClient = (ListView) view.findViewById(R.id.listClient);

            // The adapter filters a copy of the host's client list, so a new view after
            // recreation builds a fresh adapter from all the clients again.
            adapter = new ClSummary_Adapter(getActivity(),new java.util.ArrayList<>(clientSummary.getArr_Client()));
            listClient.setAdapter(adapter);
        // The view with android.R.id.empty takes the list's place whenever the adapter has no
        // rows, including after a search that matches nothing.
        listClient.setEmptyView(view.findViewById(android.R.id.empty));
        // The search icon is drawn at 18dp in light grey and placed at the start of the box.
        Drawable searchDrawable = MaterialDrawableBuilder.with(getActivity())
                .setIcon(MaterialDrawableBuilder.IconValue.MAGNIFY)
                .setColor(getActivity().getResources().getColor(R.color.light_grey_shade))
                .setSizeDp(18)
                .build();
        edtSearch.setCompoundDrawablesWithIntrinsicBounds(searchDrawable,null,null,null);
            edtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The whole current text is lowercased and filtered again after every change,
                    // so clearing the box passes an empty string.
                    adapter.filter(edtSearch.getText().toString().toLowerCase());
                }
            });
    }
}
