/*
 * Draws a loaded product image only when the result is a Bitmap and the view's tag still equals
 * the URL this load was for; otherwise the view keeps what it showed. A load's start shows the
 * head loading placeholder.
 */
package com.alnevio.online.widget.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alnevio.online.utils.ImageLoadCallback;

class GoodsImageCallback
    implements ImageLoadCallback
{

    GoodsImageCallback(GoodsListAdapter goodslistadapter, ImageView imageview, String s)
    {
        adapter = goodslistadapter;
        imageView = imageview;
        url = s;
    }

    @Override
    public void onResult(Object obj)
    {
// The labeled block acts as a guard: breaking out of it reaches the draw, while falling through
// returns without changes.
label0:
        {
            if(obj != null && (obj instanceof Bitmap))
            {
                Object obj1 = imageView.getTag();
                String s = null;
                if(obj1 != null)
                    s = imageView.getTag().toString();
                if(s.equals(url))
                    break label0;
            }
            return;
        }
        imageView.setImageBitmap((Bitmap)obj);
    }

    @Override
    public void onStart()
    {
        Bitmap bitmap = adapter.imageLoader.loadResBitmap(adapter.context, "head_loading.png");
        imageView.setImageBitmap(bitmap);
    }

    final GoodsListAdapter adapter;
    final ImageView imageView;
    final String url;
}
