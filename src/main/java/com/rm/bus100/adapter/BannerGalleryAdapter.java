/*
 * Supplies banner images to a Gallery as an endless loop. The count is reported as
 * Integer.MAX_VALUE and each position wraps onto the banner list with a modulo, so scrolling never
 * reaches an end. setBanners swaps the list and refreshes the gallery. getView reuses or builds a
 * full-size, stretched image view, then either loads the banner's path through the application's
 * image loader or shows a default icon.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ecx.bus.R;
import com.rm.bus100.app.BusApplication;
import com.rm.bus100.entity.BannerInfoNew;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.view.AutoRecycleImageView;

import java.util.List;

public class BannerGalleryAdapter extends BaseAdapter {

	private List<BannerInfoNew> banners;
	private Context context;

	public BannerGalleryAdapter(Context context) {
		this.context = context;
	}

	public void setBanners(List<BannerInfoNew> banners) {
		this.banners = banners;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The reported count is effectively unbounded, and getItem maps each position back into
		// the list: for example, position 7 with 3 banners gives index 1.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		if (banners == null) {
			return null;
		}
		return banners.get(position % banners.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AutoRecycleImageView image = null;
		// Only a recycled view of the expected type is reused; any other view leads to a freshly
		// built one.
		if (convertView instanceof AutoRecycleImageView) {
			image = (AutoRecycleImageView) convertView;
		}
		if (image == null) {
			image = new AutoRecycleImageView(context);
			Gallery.LayoutParams params = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setLayoutParams(params);
		}
		BannerInfoNew info = (BannerInfoNew) getItem(position);
		if (!StringUtils.isEmpty(info.path)) {
			BusApplication.instance.imageLoader.display(image, info.path);
		} else {
			image.setImageResource(R.drawable.icon_default);
		}
		return image;
	}

}
