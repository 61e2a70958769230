/*
 * Builds the navigation drawer's two-level menu from three parallel lists held by USerSingleTon:
 * parent ids, report ids and report names. Reports whose parent id is "0" become groups, and each
 * report whose parent id equals a group's report id becomes a child of that group, listed by name.
 * Group views show the name, an up or down chevron, and a network icon from
 * LoginActivity.img_array tinted with the BaseActivity dash colour; child views show only the
 * name. The context must be a BaseActivity, and img_array needs an entry for every group position.
 */
package pru.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import org.json.JSONArray;

import pru.cd.BaseActivity;
import pru.cd.LoginActivity;
import pru.cd.R;
import pru.cd.USerSingleTon;
import pru.util.AppHeart;
import pru.util.CustomVolleyRequestQueue;

public class Navigation_Adapter extends BaseExpandableListAdapter {

    Context context;

    JSONArray sideDrawer = new JSONArray();

    List<String> listDataHeader = new ArrayList<>();
    /**
     * Report ids of the groups, in the same order as listDataHeader, so index i of each describes
     * the same group.
     */
    public List<String> listDataHeaderID = new ArrayList<>();
    /**
     * Child names keyed by group name. A list is put for each group when it is created, so a
     * lookup for any header returns non-null.
     */
    private HashMap<String, List<String>> listDataChild = new HashMap<>();
    private ImageLoader mImageLoader;

    List<String> parentIds = new ArrayList<>();
    List<String> reportIds = new ArrayList<>();
    List<String> reportNames = new ArrayList<>();

    public Navigation_Adapter(Context context) {
        this.context = context;
        sideDrawer = USerSingleTon.getInstance().sideDrawer;

        parentIds = USerSingleTon.getInstance().getArr_PARENTID();
        reportIds = USerSingleTon.getInstance().getArr_REPORTID();
        reportNames = USerSingleTon.getInstance().getArr_REPORTNAME();

        // The three singleton lists are read by the same index, so they must be of equal length.
        // Example: parents ["0","0","1"], ids ["1","2","3"] and names [A,B,C] give groups A and B;
        // at i=0 the inner loop finds parent "1" at j=2 and adds C under A, while B keeps an empty
        // list.
        for (int i = 0; i < reportIds.size(); i++) {
            List<String> childs = new ArrayList<String>();
            if (parentIds.get(i).equals("0")) {
                listDataHeader.add(reportNames.get(i));
                listDataHeaderID.add(reportIds.get(i));
                listDataChild.put(reportNames.get(i), childs);
            }

            // Every group has a child list, empty when it has no children. The map is keyed by
            // report name, so two reports with the same name share one key and the later one wins.
            for (int j = 0; j < parentIds.size(); j++) {
                // A report that is not a group but is some other report's parent also gets a child
                // list under its own name. No header points to that list, so it is never shown.
                if (reportIds.get(i).equals(parentIds.get(j))) {
                    childs.add(reportNames.get(j));
                    listDataChild.put(reportNames.get(i), childs);
                    AppHeart.print("Report ID : " + reportIds.get(j) + " Report Name : " + reportNames.get(j));
                }
            }
        }
    }

    @Override
    public int getGroupCount() {
        return this.listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Group count and children both resolve through the group's name, not its id.
        return this.listDataChild.get(this.listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this.listDataChild.get(this.listDataHeader.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; with hasStableIds false, the list does not rely on an id
        // staying tied to one item.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.nav_list_group, null);
        }

        final MaterialIconView txt_plusminus = (MaterialIconView) convertView.findViewById(R.id.plus_txt);
        LinearLayout llGroup = (LinearLayout) convertView.findViewById(R.id.llGroup);
        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);

        // Both chevrons are built on every group bind. The expanded state picks which one shows
        // and the background: #E2E2E2 when expanded, white when collapsed.
        Drawable arrow_up_drawable = MaterialDrawableBuilder.with(context) // provide a context
                .setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_UP) // provide an icon
                .setColor(context.getResources().getColor(R.color.nav_list_arrow)) // set the icon color
                .setSizeDp(20) // set the icon size
                .build();

        Drawable arrow_down_drawable = MaterialDrawableBuilder.with(context) // provide a context
                .setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_DOWN) // provide an icon
                .setColor(context.getResources().getColor(R.color.nav_list_arrow)) // set the icon color
                .setSizeDp(20) // set the icon size
                .build();

        lblListHeader.setText(headerTitle);
        txt_plusminus.setVisibility(View.VISIBLE);
        if (isExpanded) {
            llGroup.setBackgroundColor(Color.parseColor("#E2E2E2"));
            txt_plusminus.setImageDrawable(arrow_up_drawable);
        } else {
            llGroup.setBackgroundColor(Color.parseColor("#FFFFFF"));
            txt_plusminus.setImageDrawable(arrow_down_drawable);
        }

        final NetworkImageView mNetworkImageView = (NetworkImageView) convertView.findViewById(R.id.ic_img);
        // The loader comes from the shared CustomVolleyRequestQueue singleton and is fetched again
        // on each bind.
        mImageLoader = CustomVolleyRequestQueue.getInstance(context).getImageLoader();
        // Icons are matched to groups by position, so img_array must be ordered like
        // listDataHeader and hold at least getGroupCount entries.
        mNetworkImageView.setImageUrl(LoginActivity.img_array.get(groupPosition), mImageLoader);

        // A second request for the same URL calls back when the image is ready. It tints the
        // drawable with the dash colour unless the view already has a colour filter; on an error,
        // nothing is tinted.
        mImageLoader.get(LoginActivity.img_array.get(groupPosition), new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (mNetworkImageView.getDrawable() != null && mNetworkImageView.getColorFilter() == null) {
                     mNetworkImageView.getDrawable().setColorFilter(((BaseActivity) context).fetchDashColor(), PorterDuff.Mode.SRC_ATOP);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // The listener is added once per group view; a recycled view already has it.
        if (mNetworkImageView.getTag() == null) {
            mNetworkImageView.setTag(Boolean.TRUE);
            // Applies the same tint test on each layout change of the icon view, so a drawable set
            // later is tinted on the next layout pass.
            mNetworkImageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        if (mNetworkImageView.getDrawable() != null && mNetworkImageView.getColorFilter() == null) {
                               mNetworkImageView.getDrawable().setColorFilter(((BaseActivity) context).fetchDashColor(), PorterDuff.Mode.SRC_ATOP);
                        }
                }
            });
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        // The child view shows only the name string; listDataChild keeps no child report ids.
        final String childText = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.nav_list_item, null);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.lblListItem);

        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected; no position is excluded.
        return true;
    }
}
