package com.necistudio.vigerpdf.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/** Stand-in for VigerPDF's pager adapter: one ImageView per page bitmap in the list it is given. */
public class VigerAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<Bitmap> pages;

    public VigerAdapter(Context context, ArrayList<Bitmap> pages) {
        this.context = context;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        page.setImageBitmap(pages.get(position));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
