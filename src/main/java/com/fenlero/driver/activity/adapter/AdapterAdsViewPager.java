/*
 * Feeds a ViewPager one page per entry of the address array. instantiateItem inflates item_ads,
 * has Picasso load that page's address into its image, adds the page to the container and returns
 * the view itself as the page key. isViewFromObject matches pages by that same identity, and
 * destroyItem removes the view.
 */
package com.fenlero.driver.activity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenlero.driver.R;
import com.squareup.picasso.Picasso;

/**
 * Pager adapter for the ad banner: one page per image address, loaded into the page's image.
 */
public class AdapterAdsViewPager extends PagerAdapter {

    private Context context;
    private String[] imageUrls;

    public AdapterAdsViewPager(Context context, String[] imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // Page count is the array's length, so a null array throws here.
        return imageUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_ads, container, false);

        ImageView imagen = (ImageView) itemView.findViewById(R.id.item_ads_imv_imagen);
        // Picasso loads the image in the background, so the page shows before its picture arrives.
        Picasso.with(context).load(imageUrls[position]).into(imagen);

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that instantiateItem returned, hence the cast.
        container.removeView((View) object);
    }
}
