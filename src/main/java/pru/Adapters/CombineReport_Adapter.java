/*
 * Turns a column-oriented portfolio valuation table into list rows. The constructor splits the
 * incoming lists into per-row arrays and formats the two amount columns as rupee strings, and
 * getView binds one row per position. Consecutive rows that share a grouping name, compared
 * without case, hide their header block, so each group shows its header only once. Which name
 * groups the rows, and which icons appear, come from static isClientWise flags on
 * CombinePortfolioReport and ValuationReportActivity, read at bind time, so those flags must be
 * set before the list draws.
 */
package pru.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import pru.cd.R;
import pru.cd.Report.CombinePortfolioReport;
import pru.cd.Report.ValuationReportActivity;
import pru.util.AppHeart;

public class CombineReport_Adapter extends BaseAdapter {

	/**
	 * Column-major input: index 0 holds scheme names, 1 investor names, 2 folio numbers, 3
	 * invested amounts, 4 current amounts, 5 absolute returns and 6 weighted CAGR, each list
	 * indexed by row.
	 */
	ArrayList<ArrayList<String>> valSchemewiseData = new ArrayList<>();

	ArrayList<String> arr_SchemeName = new ArrayList<String>();
	ArrayList<String> arr_InvestorName = new ArrayList<String>();
	ArrayList<String> arr_FolioNo = new ArrayList<String>();
	ArrayList<String> arr_AmtInvest = new ArrayList<String>();
	ArrayList<String> arr_CurrAmt = new ArrayList<String>();

	ArrayList<String> arr_Ret_ABS = new ArrayList<String>();
	ArrayList<String> arr_WegCAGR = new ArrayList<String>();
	ArrayList<String> arr_DivPaid = new ArrayList<String>();

	ArrayList<String> arr_SOA = new ArrayList<String>();
	ArrayList<String> arr_SchemeCode = new ArrayList<String>();

	private boolean isClientWise = false;

	Context context;
	LayoutInflater inflater;
	/**
	 * Row count reported to the list; it stays 0 when the input is null or empty, so no rows are
	 * drawn.
	 */
	int count = 0;

	public static RequestQueue mQueue;

	@SuppressWarnings("static-access")
	public CombineReport_Adapter(Context context, ArrayList<ArrayList<String>> valReportData, boolean isClientWise) {
		this.context = context;
		this.valSchemewiseData = valReportData;
		this.isClientWise = isClientWise;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Column 0 sets the row count, so columns 1 to 6 must each hold at least as many entries,
		// or the copy throws IndexOutOfBoundsException.
		if (valReportData != null && valReportData.size() > 0 && valReportData.get(0).size() > 0) {
			count = valReportData.get(0).size();

			for (int i = 0; i < valReportData.get(0).size(); i++) {

				this.arr_SchemeName.add(valReportData.get(0).get(i));
				this.arr_Ret_ABS.add(valReportData.get(5).get(i));
				this.arr_WegCAGR.add(valReportData.get(6).get(i));
				this.arr_FolioNo.add(valReportData.get(2).get(i));
				// Amounts are formatted once here rather than on every bind.
				this.arr_AmtInvest.add(AppHeart.convertINR(valReportData.get(3).get(i)));
				this.arr_CurrAmt.add(AppHeart.convertINR(valReportData.get(4).get(i)));
				this.arr_InvestorName.add(valReportData.get(1).get(i));
			}
		}

	}

	public int getCount() {
		return count;
	}

	/**
	 * Returns the position itself as an Integer, so callers get no row data from it.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup viewGroup) {

		ViewHolder view_h;
		// Holder pattern: child views are looked up once per inflated row and cached in its tag,
		// so a recycled convertView skips findViewById.
		if (convertView == null) {
			view_h = new ViewHolder();

			convertView = inflater.inflate(R.layout.recycler_valueation_item, null);

			view_h.scheme_name = (TextView) convertView.findViewById(R.id.scheme_name);
			view_h.client_name = (TextView) convertView.findViewById(R.id.client_name);
			view_h.txt_ratABS = (TextView) convertView.findViewById(R.id.txt_ratABS);
			view_h.txt_wegCarg = (TextView) convertView.findViewById(R.id.txt_wegCarg);
			view_h.txt_FolioNo = (TextView) convertView.findViewById(R.id.txt_FolioNo);
			view_h.txt_total_inv = (TextView) convertView.findViewById(R.id.txt_total_inv);
			view_h.txt_current_amount = (TextView) convertView.findViewById(R.id.txt_current_amount);
			view_h.scheme_name_block = (LinearLayout) convertView.findViewById(R.id.scheme_name_block);
			view_h.c_doc = (ImageView) convertView.findViewById(R.id.c_doc);
			view_h.clientIcon = (MaterialIconView) convertView.findViewById(R.id.clientIcon);
			view_h.c_info = (MaterialIconView) convertView.findViewById(R.id.c_info);

			view_h.btnDownload = (MaterialIconView) convertView.findViewById(R.id.btnDownload);
			view_h.txt_DivPaid = (TextView) convertView.findViewById(R.id.txt_div_paid);
			view_h.layout_dividend = (LinearLayout) convertView.findViewById(R.id.layout_dividend);
			view_h.line_div = (View) convertView.findViewById(R.id.line_div);

			convertView.setTag(view_h);
		} else {
			view_h = (ViewHolder) convertView.getTag();
		}

		// Grouping reads the static flag of CombinePortfolioReport, not this adapter's constructor
		// argument; when it is set, rows group by scheme name, otherwise by investor name.
		if (CombinePortfolioReport.isClientWise) {

			if (position != 0) {

				// Example: scheme names A, a, B give a visible header at row 0, a hidden one at
				// row 1 because equalsIgnoreCase matches, and a visible one at row 2. Visibility
				// is set in both branches because a recycled view may still carry the previous
				// row's state.
				if (arr_SchemeName.size() > 0
						&& arr_SchemeName.get(position).equalsIgnoreCase(arr_SchemeName.get(position - 1))) {

					view_h.client_name.setText("");
					view_h.scheme_name_block.setVisibility(View.GONE);

				} else {

					view_h.scheme_name_block.setVisibility(View.VISIBLE);
					view_h.client_name.setText((arr_SchemeName.get(position)));

				}
			} else {

				// Row 0 has no predecessor, so its header is always shown.
				if (arr_SchemeName.size() > 0) {

					view_h.scheme_name_block.setVisibility(View.VISIBLE);
					view_h.client_name.setText(arr_SchemeName.get(position));
				}

			}

			// Runs after the grouping step, so in this branch client_name always ends up holding
			// the scheme name; only the block's visibility reflects the grouping.
			view_h.client_name.setText((arr_SchemeName.get(position)));
			view_h.scheme_name.setText((arr_InvestorName.get(position)));

		} else {

			// Texts are set before the grouping step here, so a repeated investor keeps the
			// emptied client_name.
			view_h.client_name.setText((arr_InvestorName.get(position)));
			view_h.scheme_name.setText((arr_SchemeName.get(position)));

			if (position != 0) {

				if (arr_InvestorName.size() > 0 && arr_InvestorName.get(position).equalsIgnoreCase(arr_InvestorName.get(position - 1))) {

					view_h.client_name.setText("");
					view_h.scheme_name_block.setVisibility(View.GONE);

				} else {

					view_h.scheme_name_block.setVisibility(View.VISIBLE);
					view_h.client_name.setText((arr_InvestorName.get(position)));

				}
			} else {

				if (arr_InvestorName.size() > 0) {

					view_h.scheme_name_block.setVisibility(View.VISIBLE);
					view_h.client_name.setText(arr_InvestorName.get(position));
				}

			}

		}

		view_h.txt_ratABS.setText((arr_Ret_ABS.get(position)));
		view_h.txt_wegCarg.setText(arr_WegCAGR.get(position));
		view_h.txt_FolioNo.setText((arr_FolioNo.get(position)));
		view_h.txt_total_inv.setText((arr_AmtInvest.get(position)));
		view_h.txt_current_amount.setText((arr_CurrAmt.get(position)));

		// Download, divider and dividend views are hidden on every bind, so this report never
		// shows them, even on a recycled row.
		view_h.btnDownload.setVisibility(View.GONE);

		view_h.line_div.setVisibility(View.GONE);
		view_h.layout_dividend.setVisibility(View.GONE);

		view_h.c_info.setVisibility(View.VISIBLE);

		// ValuationReportActivity's static flag picks the icon: a document icon when true, an
		// account icon otherwise, drawn at 20dp in dark_blue.
		if (ValuationReportActivity.isClientWise) {
			Drawable clientDrawable = MaterialDrawableBuilder.with(context)
					.setIcon(MaterialDrawableBuilder.IconValue.FILE_DOCUMENT)
					.setColor(context.getResources().getColor(R.color.dark_blue))
					.setSizeDp(20).build();
			view_h.c_info.setImageDrawable(clientDrawable);
		} else {
			Drawable clientDrawable = MaterialDrawableBuilder.with(context)
					.setIcon(MaterialDrawableBuilder.IconValue.ACCOUNT_CIRCLE)
					.setColor(context.getResources().getColor(R.color.dark_blue))
					.setSizeDp(20).build();
			view_h.c_info.setImageDrawable(clientDrawable);
		}

		// c_doc gets the same icon choice as c_info, with a fresh drawable built for each view on
		// every bind.
		if (!ValuationReportActivity.isClientWise) {

			Drawable clientDrawable = MaterialDrawableBuilder.with(context)
					.setIcon(MaterialDrawableBuilder.IconValue.ACCOUNT_CIRCLE)
					.setColor(context.getResources().getColor(R.color.dark_blue))
					.setSizeDp(20).build();
			view_h.c_doc.setImageDrawable(clientDrawable);
		} else {

			Drawable clientDrawable = MaterialDrawableBuilder.with(context)
					.setIcon(MaterialDrawableBuilder.IconValue.FILE_DOCUMENT)
					.setColor(context.getResources().getColor(R.color.dark_blue))
					.setSizeDp(20).build();
			view_h.c_doc.setImageDrawable(clientDrawable);
		}

		return convertView;
	}

	/**
	 * Cached child views of one inflated row, stored as that row's tag.
	 */
	private class ViewHolder {
		TextView scheme_name;
		TextView client_name;
		TextView txt_ratABS;
		TextView txt_wegCarg;
		TextView txt_FolioNo;
		TextView txt_total_inv;
		TextView txt_current_amount;
		LinearLayout scheme_name_block;
		ImageView c_doc;
		MaterialIconView clientIcon;
		MaterialIconView c_info;

		MaterialIconView btnDownload;

		TextView txt_DivPaid;

		LinearLayout layout_dividend;
		View line_div;

	}
}
