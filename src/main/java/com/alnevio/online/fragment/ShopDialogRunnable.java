/*
 * Builds the shop filter dialog from the loaded games. Entry 0 is the shop_default text and entry
 * i is the name of game i-1, so 3 games give 4 entries. Entry 0 starts checked, and ShopFragment
 * itself handles the choice. The dialog is created and stored in filterDialog but not shown here.
 */
package com.alnevio.online.fragment;

import android.app.AlertDialog;

import com.alnevio.online.domain.GameInfo;
import com.alnevio.online.utils.StringResource;

class ShopDialogRunnable implements Runnable {

    final ShopLoadRunnable loadRunnable;

    ShopDialogRunnable(ShopLoadRunnable loadRunnable){
        this.loadRunnable = loadRunnable;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(loadRunnable.shopFragment.activity);
        CharSequence[] array= new CharSequence[loadRunnable.shopFragment.goodsList.size() + 1];
        array[0] = StringResource.get("shop_default");
        for (int i = 1; i < loadRunnable.shopFragment.goodsList.size() + 1; i++) {
            array[i] = ((GameInfo) loadRunnable.shopFragment.goodsList.get(i - 1)).getGameName();
        }
        builder.setSingleChoiceItems(array, 0, loadRunnable.shopFragment);
        loadRunnable.shopFragment.filterDialog = builder.create();
    }
}
