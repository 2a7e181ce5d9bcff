/*
 * Pages through zoomable full-screen place photos in a ViewPager, one page per name in imageArray.
 * instantiateItem inflates a page, hands its thumbnail-path URL to the ImageLoader for a
 * TouchImageView, adds the page to the pager and returns the page view as its key.
 * isViewFromObject and destroyItem both depend on that key being the view itself.
 */
package com.david.extreme_trip.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.david.extreme_trip.R;
import com.david.extreme_trip.extra.TouchImageView;
import com.david.extreme_trip.fileUtils.ImageLoader;

import java.util.ArrayList;

public class Adapter_Places_Full_Screen_Photos extends PagerAdapter {
    Activity activity;
    ArrayList<String> imageArray;
    LayoutInflater inflater;
    ImageLoader imageLoader;

    public Adapter_Places_Full_Screen_Photos(Activity activity, ArrayList<String> imgList) {
        this.activity = activity;
        this.imageArray = imgList;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity, "PlacePhotos");
    }

    @Override
    public int getCount() {
        return imageArray.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Comparing by identity works because instantiateItem returns the same view it added to
        // the pager.
        return view == ((View) object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View vi = inflater.inflate(R.layout.row_full_screen_layout, null);
        final ViewHolder holder = new ViewHolder();
        holder.imageview = (TouchImageView) vi.findViewById(R.id.fullscreenimage);

        TouchImageView img = holder.imageview;


        String imagePath = "http://places-host.example/demo/directory/images/thumbnails/t" + imageArray.get(position);

        imageLoader.DisplayImage(imagePath.replace(" ", "%20"), img);

        ((ViewPager) container).addView(vi, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return vi;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View)object);
    }


    @Override
    public Parcelable saveState() {
        // Returning null stores no adapter state for the pager to restore.
        return null;
    }

    public class ViewHolder {
        TouchImageView imageview;

    }

}
