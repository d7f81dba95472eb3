/*
 * Lists Message2 items as two-line notice rows, with the title in one text view and the content in
 * the other. A holder with both text views is stored as the tag of each new row and read back from
 * recycled rows.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alnevio.online.domain.Message2;
import com.alnevio.online.widget.NoticeLayout;

import java.util.List;

public class TwoLineAdapter extends BaseAdapter
{

    public TwoLineAdapter(Context context, List products)
    {
        this.context = context;
        this.products = products;
    }

    public Message2 getProduct(int i)
    {
        // Elements must be Message2; any other type throws ClassCastException.
        return (Message2)products.get(i);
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
        // A holder is created on every call, but for a recycled view it is replaced by the tagged
        // one.
        TwoLineHolder twolineholder = new TwoLineHolder(this);
        View view1;
        NoticeLayout noticelayout;
        if(view == null)
        {
            noticelayout = new NoticeLayout(context);
            view1 = noticelayout;
            twolineholder.nameView = noticelayout.getRightText();
            twolineholder.descView = noticelayout.getLinkText();
            view1.setTag(twolineholder);
        } else
        {
            view1 = view;
            twolineholder = (TwoLineHolder)view.getTag();
        }
        Message2 message2 = getProduct(i);
        twolineholder.nameView.setText(message2.getTitle());
        twolineholder.descView.setText(message2.getContent());
        return view1;
    }


    private Context context;
    private List products;


}
