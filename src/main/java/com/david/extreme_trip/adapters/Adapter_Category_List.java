package com.david.extreme_trip.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.david.extreme_trip.Activity_ChooseCategories;
import com.david.extreme_trip.R;
import com.david.extreme_trip.extra.DisplayNextView;
import com.david.extreme_trip.extra.Flip3dAnimation;
import com.david.extreme_trip.extra.RoundedImageView;
import com.david.extreme_trip.fileUtils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Checklist of categories. categories is the visible list and is filtered in place,
 * savedCategories is the full copy, and checkedStates holds the checked state keyed by cat_id.
 */
public class Adapter_Category_List extends BaseAdapter {

    Activity con;
    ArrayList<Activity_ChooseCategories.category_items> categories;
    ArrayList<Activity_ChooseCategories.category_items> savedCategories;
    String[] CatImages;
    LayoutInflater mInflater;
    HashMap<Integer, Boolean> checkedStates;
    ArrayList<String> marked_ids;
    public ImageLoader imageLoader;

    public Adapter_Category_List(Activity con, ArrayList<Activity_ChooseCategories.category_items> categories, ArrayList<String> marked_ids) {
        this.con = con;
        this.categories = categories;
        this.mInflater = (LayoutInflater) con.getSystemService(con.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(con.getApplicationContext(), "Categories");

        //data copied for filter

        savedCategories = new ArrayList<>();
        // The snapshot is taken once. Because categories is the caller's list, filtering also
        // rewrites that list, and items the caller adds later never reach the snapshot.
        savedCategories.addAll(categories);

        this.marked_ids = marked_ids;
        checkedStates = new HashMap<Integer, Boolean>();
        initialize();


    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final viewholder vh;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.category_list_row, null);
            vh = new viewholder();
            vh.contactphoto = (RoundedImageView) convertView.findViewById(R.id.contactimage);
            vh.rlv = (RelativeLayout) convertView.findViewById(R.id.contactrow);
            vh.marknutton = (CheckBox) convertView.findViewById(R.id.markasadd);
            vh.txtTitle1 = (TextView) convertView.findViewById(R.id.title2);
            vh.view = convertView.findViewById(R.id.deviderline);
            vh.checkmark_right = (RoundedImageView) convertView.findViewById(R.id.selcted_right);
            final viewholder holder = vh;
            vh.marknutton.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            // Recycled rows keep one listener, so the position comes from the tag
                            // rather than a captured variable.
                            int getPosition = (Integer) buttonView.getTag();  // Here we get the position that we have set for the checkbox using setTag.
                            checkedStates.put(categories.get(getPosition).cat_id, buttonView.isChecked());
                            Log.d("Map values", String.valueOf(checkedStates.get(categories.get(getPosition).cat_id)) + "  " + categories.get(getPosition).cat_id + "  " + getPosition);
                            boolean isFirstImage = buttonView.isChecked();
                            if (isFirstImage) {
                                applyRotation(categories.get(getPosition).cat_id, 0.0f, 90f, holder.contactphoto, holder.checkmark_right, isFirstImage);
                            } else {
                                applyRotation(categories.get(getPosition).cat_id, 0.0f, -90f, holder.contactphoto, holder.checkmark_right, isFirstImage);
                            }
                        }
                    });
            convertView.setTag(vh);
        } else {
            vh = (viewholder) convertView.getTag();
        }
        // The tag must be set before setChecked below. setChecked can fire the listener, which
        // reads this tag; a stale tag would write this row's state under the previous row's
        // cat_id.
        vh.marknutton.setTag(position); // This line sets the position as a tag for the checkbox.
        // Unboxing fails with a NullPointerException if this cat_id has no entry in checkedStates.
        // initialize() fills an entry for every item in categories, so it must run after
        // categories changes.
        vh.marknutton.setChecked(checkedStates.get(categories.get(position).cat_id));
        // The first row has no divider above it.
        if (position == 0) {
            vh.view.setVisibility(View.GONE);
        } else {
            vh.view.setVisibility(View.VISIBLE);
        }

        vh.txtTitle1.setText(categories.get(position).name);
        String path = "http://travel-app.example/demo/directory/images/category/" + categories.get(position).image_icon;
        ImageView image = vh.contactphoto;
        imageLoader.DisplayImage(path.replaceAll(" ", "%20"), image);
        return convertView;
    }

    class viewholder {
        View space;
        RoundedImageView contactphoto, checkmark_right;
        RelativeLayout rlv;
        TextView txtTitle1;
        CheckBox marknutton;
        View view;
    }

    /*Filter*/
    public void filter(String charText) {
        // A row matches when any space-separated word of its name starts with the query, ignoring
        // case. For example, "Rock Climbing" matches "cli" but not "imb". An empty query restores
        // the full list.
        charText = charText.toLowerCase(Locale.getDefault());
        categories.clear();
        if (charText.length() == 0) {
            categories.addAll(savedCategories);
        } else {
            for (Activity_ChooseCategories.category_items wp : savedCategories) {
                String names[] = wp.name.toLowerCase(Locale.getDefault()).split(" ");
                for (int i = 0; names.length > i; i++) {
                    if (names[i].startsWith(charText)) {
                        categories.add(wp);
                        break;
                    }
                }
            }
        }
        notifyDataSetChanged();
        // This resets every visible item's state to whether its id is in marked_ids, so ticks not
        // recorded there revert after each filter.
        initialize();
    }

    /* Rotation Animation for creating card rotation*/
    public void applyRotation(int positon, float start, float end, RoundedImageView image1, RoundedImageView image2, boolean isFirstImage) {
        // Find the center of image
        final float centerX = image1.getWidth() / 2.0f;
        final float centerY = image1.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Flip3dAnimation rotation = new Flip3dAnimation(start, end, centerX, centerY);
        // setDuration takes milliseconds, so the flip lasts 2 ms.
        rotation.setDuration(2);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(isFirstImage, image1, image2));

        // Checking animates the photo and unchecking animates the checkmark image. The listener
        // gets both views and the direction.
        if (isFirstImage) {
            image1.startAnimation(rotation);
        } else {
            image2.startAnimation(rotation);
        }
    }

    public void initialize() {
        if (categories.size() > 0) {
            for (int i = 0; i < categories.size(); i++) {
                // cat_id is an int but marked_ids holds strings, so the comparison goes through
                // String.valueOf.
                if (!marked_ids.contains(String.valueOf(categories.get(i).cat_id))) {
                    checkedStates.put(categories.get(i).cat_id, false);
                } else {
                    checkedStates.put(categories.get(i).cat_id, true);
                }
            }
        }

    }

}
