package br.com.bradanor.restaum.free.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import br.com.bradanor.restaum.free.R;

/**
 * The board: 49 cells of a 7x7 grid, row by row (index = row * 7 + col). A new adapter is always
 * a fresh starting board: a peg on each of the 33 holes of the cross but the centre (24), which is
 * empty. The 16 cells outside the cross hold 0, which is no drawable, so no move can land there.
 */
public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	public int[] mThumbIds = new int[49];

	public ImageAdapter(Context c) {
		mContext = c;
		for (int i = 0; i < 49; i++) {
			int lin = i / 7;
			int col = i % 7;
			if ((lin >= 2 && lin <= 4) || (col >= 2 && col <= 4)) {
				mThumbIds[i] = R.drawable.o;
			}
		}
		mThumbIds[24] = R.drawable.transparente;
	}

	public int getCount() {
		return mThumbIds.length;
	}

	public Object getItem(int position) {
		return mThumbIds[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			// a fixed height, so that a row whose last cell is outside the cross keeps its height
			int size = (int) (44 * mContext.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, size));
		} else {
			imageView = (ImageView) convertView;
		}
		imageView.setImageResource(mThumbIds[position]);
		return imageView;
	}
}
