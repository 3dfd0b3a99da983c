/*
 * Stand-in for the third-party HFGridView (no package of it is served): a grid with header views.
 * It is a ListView whose header views span the full width above the items; the adapter's items
 * are laid out in rows of setNumColumns() cells, set apart by the horizontal and vertical
 * spacing. Once the view has been laid out for the first time it tells its listener, which then
 * hands it the items.
 */
package thirdparty.hfgridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class HFGridView extends ListView {

	public interface HFGridViewListener {
		void readyToDisposeItems();
	}

	private int numColumns = 1;
	private int horizontalSpacing = 0;
	private HFGridViewListener listener;
	private boolean laidOut = false;

	public HFGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDivider(null);
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = Math.max(1, numColumns);
	}

	public void setHorizontalSpacing(int horizontalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
	}

	public int getHorizontalSpacing() {
		return horizontalSpacing;
	}

	public void setVerticalSpacing(int verticalSpacing) {
		setDividerHeight(verticalSpacing);
	}

	public void setListener(HFGridViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new RowAdapter(adapter));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!laidOut && listener != null) {
			laidOut = true;
			listener.readyToDisposeItems();
		}
	}

	/** One list row per numColumns items of the wrapped adapter. */
	private class RowAdapter extends BaseAdapter {

		private final ListAdapter items;

		RowAdapter(ListAdapter items) {
			this.items = items;
			items.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getCount() {
			return (items.getCount() + numColumns - 1) / numColumns;
		}

		@Override
		public Object getItem(int row) {
			return row;
		}

		@Override
		public long getItemId(int row) {
			return row;
		}

		@Override
		public View getView(int row, View convertView, ViewGroup parent) {
			LinearLayout rowLayout = new LinearLayout(parent.getContext());
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			for (int column = 0; column < numColumns; column++) {
				int position = row * numColumns + column;
				View cell = position < items.getCount() ? items.getView(position, null, rowLayout) : new View(parent.getContext());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
				if (column > 0) {
					params.leftMargin = horizontalSpacing;
				}
				rowLayout.addView(cell, params);
			}
			return rowLayout;
		}
	}
}
