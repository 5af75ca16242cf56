/*
 * Shows a banner that can be hidden. It holds a ViewPager of four images, a row of dot indicators
 * and a close button. setReference, called from onCreateView, binds the views, attaches the
 * adapter and builds one dot per page. showAds slides the banner in, starts again at page 0 and
 * starts a Timer that moves to the next page every few seconds and wraps at the end. hideAds and
 * onDestroyView cancel that timer. The timer task and the scroll callback share the page counter,
 * so a manual swipe shifts where the automatic paging goes next.
 */
package com.fenlero.driver.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterAdsViewPager;

import java.util.Timer;
import java.util.TimerTask;

public class FragmentAds extends Fragment implements ViewPager.OnPageChangeListener
{
    private AdapterAdsViewPager mAdapter;
    private LinearLayout pager_indicator;
    private int dotsCount;
    private ImageView[] dots;
    private View banner;
    private ViewPager intro_images;
    private FloatingActionButton btnNext;
    private Timer timer;

    /**
     * Next page the timer will show; the timer's UI task and onPageScrolled both write it, and
     * both run on the UI thread.
     */
    int page = 0;
    /**
     * Image sources handed to the adapter; the array length is the point where the page counter
     * wraps.
     */
    private String[] mImageResourcesString = {"http://worldwest.media.clients.ellingtoncms.com/img/croppedphotos/2009/09/16/9-17Dare1RGB_crop_t640.jpg",
            "https://www.todoandroid.es/images/aplicaciones/2015/septiembre/LineLauncher.jpg",
            "http://sm.pcmag.com/t/pcmag_latam/photo/default/oreo2_w5fr.640.png",
            "http://www.techlicious.com/images/phones/lg-v20-android-nougat-640px.jpg"};

    /**
     * Puts the given string into the arguments bundle under the key "index".
     */
    public static FragmentAds newInstance(String index)
    {
        FragmentAds fragment = new FragmentAds();
        Bundle b = new Bundle();
        b.putString("index", index);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.activity_posicion_actual_ads, container, false);
        setReference(view);
        return view;
    }

    @Override
    public void onDestroyView()
    {
        // Stops the paging when the views go away, so no tick touches a destroyed ViewPager.
        if(timer!=null)
            timer.cancel();
        super.onDestroyView();
    }

    public void pageSwitcher(int seconds)
    {
        // Each call makes a new Timer thread, so callers cancel the old one first, as showAds
        // does.
        timer = new Timer(); // At this line a new Thread will be created
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Null once the fragment is detached; that tick is skipped.
                Activity activity = getActivity();
                if (activity == null)
                    return;
                // Timer ticks run on a background thread, but ViewPager changes must run on the UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Wraps the counter: with four images it shows 0, 1, 2, 3 and then resets
                        // to 0 when it reaches 4.
                        if (page == mImageResourcesString.length) {
                            page = 0;
                        }
                        intro_images.setCurrentItem(page++);
                        Log.e("pageSwitcher", "intro_images.getCurrentItem() = "+intro_images.getCurrentItem()+ " - mImageResourcesString.length = "+mImageResourcesString.length);
                    }
                });
            }

        }, 3000, seconds * 1000); // delay
    }



    /**
     * Must run after inflation, because every other method relies on the fields it sets.
     */
    public void setReference(View view)
    {   //Inicializando componentes
        banner           = view.findViewById(R.id.banner);
        intro_images     = (ViewPager) view.findViewById(R.id.pager_introduction);
        btnNext          = (FloatingActionButton) view.findViewById(R.id.btn_close);
        pager_indicator  = (LinearLayout) view.findViewById(R.id.viewPagerCountDots);

        //Listener para ocultar el anuncio
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAds();
            }
        });


        //Adaptador para el View pager de los anuncios
        mAdapter = new AdapterAdsViewPager(getContext(), mImageResourcesString);
        intro_images.setAdapter(mAdapter);
        intro_images.setCurrentItem(0);
        intro_images.setOnPageChangeListener(this);
        // Dots are built after the adapter is attached, since their count comes from it.
        setUiPageViewController();
    }

    private void setUiPageViewController() {
        dotsCount = mAdapter.getCount();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(getContext());
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.dot_no_selected));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);

            pager_indicator.addView(dots[i], params);
        }

        // Marks the first dot to match setCurrentItem(0); this needs at least one page.
        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.dot_selected));
    }

    public void hideAds()
    {
        if(timer!=null)
            timer.cancel();
        // Moves the banner up by its own height so it sits above the top edge.
        banner.animate().translationY(-banner.getHeight()).setDuration(1000);
        btnNext.animate().scaleX(0).scaleY(0).start();
    }

    public void showAds()
    {
        if(timer!=null)
            timer.cancel();

        // Restarts at the first page and then starts paging again at 3-second steps.
        page = 0;
        intro_images.setCurrentItem(page);
        btnNext.animate().scaleX(1).scaleY(1).setDuration(1000).start();
        banner.animate().translationY(0).setDuration(1000);
        pageSwitcher(3);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Set one past the page on screen, so after a swipe to page 2 the next tick shows page 3.
        page = position + 1;
    }

    @Override
    public void onPageSelected(int position) {
        // Clears every dot and then marks only the selected page.
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.dot_no_selected));
        }

        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.dot_selected));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
