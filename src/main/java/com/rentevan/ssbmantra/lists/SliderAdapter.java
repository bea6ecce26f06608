/*
 * Supplies ViewPager pages for a home slider. The page count comes from the items list, while each
 * page's look is picked only by its position from four fixed layouts. Each page gets a click
 * listener holding its position.
 */
package com.rentevan.ssbmantra.lists;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.rentevan.ssbmantra.R;
import com.rentevan.ssbmantra.models.SliderItem;

import java.util.ArrayList;

public class SliderAdapter extends PagerAdapter {
    private Context context;
    /**
     * Only its size is read, so the SliderItem contents do not affect the pages.
     */
    ArrayList<SliderItem> items;
    LayoutInflater inflater;

    public SliderAdapter(Context context, ArrayList<SliderItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View view;
        // Positions 0, 1 and 2 get their own layouts; position 3 and every later one use the
        // fourth layout.
        if (position == 0) {
            view = inflater.inflate(R.layout.list_item_home_slider_one, container, false);
        } else if (position == 1) {
            view = inflater.inflate(R.layout.list_item_home_slider_two, container, false);
        } else if (position == 2) {
            view = inflater.inflate(R.layout.list_item_home_slider_three, container, false);
        } else {
            view = inflater.inflate(R.layout.list_item_home_slider_four, container, false);
        }
        // PagerAdapter requires instantiateItem to add the view to the container itself, and the
        // returned view is also the key later passed to destroyItem and isViewFromObject.
        container.addView(view);

        //slider click listener
        view.setOnClickListener(new SliderClickListener(position));
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast to RelativeLayout means every slider layout's root must be a RelativeLayout, or
        // this throws ClassCastException.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    class SliderClickListener implements View.OnClickListener {
        final int position;

        SliderClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
        }
    }
}
