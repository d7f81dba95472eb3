/*
 * Supplies a grid of square image cells whose drawables are all loaded once, in the constructor.
 * They come either from a zip archive, by entry name, or from the face image directory. Cells are
 * sized itemWidth by itemWidth.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alnevio.online.config.FacePaths;
import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.StringUtils;
import com.alnevio.online.utils.ZipResourceUtils;

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {

    public ImageGridAdapter(Context context1, String names[], int itemWidth, int itemHeight, String zipPath)
    {
        drawables = new ArrayList();
        context = context1;
        itemSize = itemWidth;
        loadDrawables(context1, names, zipPath);
    }

    /**
     * With a zip path, every name is read from the archive as given. Otherwise blank names become
     * null slots that keep their grid position. The last name is loaded as a full resource name,
     * and every other name becomes faceDir + name + ".png". For example, {"smile", "", "del.png"}
     * loads faceDir + "smile.png", then null, then "del.png". A one-element array is treated as
     * its last element.
     */
    private void loadDrawables(Context context1, String names[], String zipPath)
    {
        if(zipPath != null)
        {
            for(int i = 0; i < names.length; i++)
            {
                drawables.add(ZipResourceUtils.loadDrawableFromZip(zipPath, names[i]));
            }

        } else
        {
            for(int i = 0; i < names.length; i++)
            {
                // The last entry is checked before the blank test, so it is loaded even when
                // blank.
                if(i == names.length - 1)
                {
                    drawables.add(BitmapCacheManager.getInstance().loadDrawable(context1, names[i]));
                    continue;
                }
                if(StringUtils.isBlank(names[i]))
                {
                    drawables.add(null);
                } else
                {
                    drawables.add(BitmapCacheManager.getInstance().loadDrawable(context1, (new StringBuilder(FacePaths.faceDir)).append(names[i]).append(".png").toString()));
                }
            }

        }
    }

    @Override
    public int getCount()
    {
        return drawables.size();
    }

    @Override
    public Object getItem(int i)
    {
        // May return null for a blank face name.
        return drawables.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        // Only new cells get the square layout parameters; recycled cells keep theirs.
        if(view == null)
        {
            ImageView imageView = new ImageView(context);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(itemSize, itemSize);
            imageView.setLayoutParams(layoutParams);
            view = imageView;
        } else
        {
            view = (ImageView)view;
        }
        // A null slot clears the image so a recycled cell does not show its previous face.
        Drawable drawable = (Drawable)drawables.get(i);
        if(drawable == null)
        {
            ((ImageView)view).setImageDrawable(null);
        } else
        {
            ((ImageView)view).setImageDrawable(drawable);
        }
        return view;
    }

    private ArrayList drawables;
    private Context context;
    private int itemSize;
}
