/*
 * Lists Message2 items in feed-style rows showing title, display time and content, with the quote
 * and like icon hidden. Each row's head image is loaded from the item's reserved field. Recycled
 * rows are cast back to FeedItemView directly, with no holder.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alnevio.online.domain.Message2;
import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.widget.FeedItemView;

import java.util.List;

public class GoodsListAdapter extends BaseAdapter
{
    Context context;
    /**
     * Elements must be Message2, since getProduct casts each one.
     */
    private List products;
    BitmapCacheManager imageLoader;

    public GoodsListAdapter(Context context, List products)
    {
        this.context = context;
        this.products = products;
        imageLoader = BitmapCacheManager.getInstance();
    }

    public Message2 getProduct(int i)
    {
        return (Message2) products.get(i);
    }

    public int getCount()
    {
        return products.size();
    }

    public Object getItem(int i)
    {
        return getProduct(i);
    }

    public long getItemId(int i)
    {
        return (long)i;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        FeedItemView feeditemview = null;
        View view1;
        if(view == null)
        {
            feeditemview = new FeedItemView(context);
            view1 = feeditemview;
        } else
        {
            feeditemview =  ( FeedItemView) view;

            view1 = view;
        }
        Message2 message2 = getProduct(i);
        feeditemview.getNameView().setText(message2.getTitle());
        feeditemview.getQuoteView().setVisibility(View.GONE);
        feeditemview.getZanIcon().setVisibility(View.GONE);
        feeditemview.getTimeView().setText(message2.getShowTime());
        feeditemview.getSubtitleView().setText(message2.getContent());
        ImageView imageview = feeditemview.getHeadImage();
        String s = message2.getReserved();
        // Tagging with the URL before loading lets GoodsImageCallback drop an image whose view has
        // since been rebound to a row with a different URL; two rows sharing a URL both accept it.
        imageview.setTag(s);
        imageLoader.loadImageAsync(s, new GoodsImageCallback(this, imageview, s));
        return view1;
    }

}
