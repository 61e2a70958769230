/*
 * Shows a searchable list of schemes given by the caller, inside the host ClientSummary. The list
 * constructor stores the schemes in the arguments Bundle, and onCreate reads them back from there.
 * onViewCreated sets the title, binds a SCSummary_Adapter to that list and filters it with the
 * lowercased search text after each edit.
 */
package pru.cd.Fragments;

import android.annotation.SuppressLint;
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

import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import pru.Adapters.SCSummary_Adapter;
import pru.cd.R;
import pru.cd.model.Scheme;

public class SchemeFrag extends BaseFrag {

    private EditText edtSearch;
    private LinearLayout llSearchBar;
    private ListView listScheme;
    private MaterialIconView materialIconView;
    SCSummary_Adapter adapter;
    private TextView textView2;
    /**
     * Starts empty, so a fragment made with the no-argument constructor and no arguments gets an
     * empty list rather than null.
     */
    ArrayList<Scheme> schemes = new ArrayList<>();

    /**
     * The framework needs this no-argument constructor to recreate the fragment. On that path
     * onCreate takes the schemes back from the arguments.
     */
    public SchemeFrag(){

    }

    /**
     * The list is also kept in the arguments Bundle, so it survives when the system recreates
     * the fragment.
     */
    @SuppressLint("ValidFragment")
    public SchemeFrag(ArrayList<Scheme> schemeList){
        // The list is also kept in the field, so it is set even before onCreate runs.
        schemes = schemeList;
        Bundle args = new Bundle();
        // The list goes into the Bundle as a Serializable ArrayList, so saving the fragment state
        // needs each Scheme to be serializable.
        args.putSerializable("schemes", schemeList);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The copy from the arguments replaces the field. The cast is unchecked, and a Bundle
            // with no "schemes" key leaves the field null.
            schemes = (ArrayList<Scheme>) getArguments().getSerializable("schemes");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.frag_scheme, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        clientSummary.setToolbar_title("Schemewise Summary");

        llSearchBar = (LinearLayout) view.findViewById(R.id.llSearchBar);
        edtSearch = (EditText) view.findViewById(R.id.edt_search);
        materialIconView = (MaterialIconView) view.findViewById(R.id.materialIconView);
        textView2 = (TextView) view.findViewById(R.id.textView2);
        listScheme = (ListView) view.findViewById(R.id.listScheme);

        // Unlike ClientFrag, this adapter gets the fragment's own list, not a copy.
        adapter = new SCSummary_Adapter(getActivity(),schemes);
        listScheme.setAdapter(adapter);
        // The empty view is shown whenever the adapter has no rows.
        listScheme.setEmptyView(view.findViewById(android.R.id.empty));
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
                // Each edit filters again on the whole lowercased text, so clearing the box passes
                // an empty string.
                adapter.filter(edtSearch.getText().toString().toLowerCase());
            }
        });

    }
}
