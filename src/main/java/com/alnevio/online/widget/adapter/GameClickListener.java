/*
 * Opens the shop screen for one product when a game tile is clicked. It passes a URL under the key
 * "key-url", built from the API base, the product id, the current SDK user id and the Android
 * platform code.
 */
package com.alnevio.online.widget.adapter;

import android.os.Bundle;
import android.view.View;

import com.alnevio.SocialConfig;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.fragment.BaseFragment;
import com.alnevio.online.fragment.ShopFragment;
import com.alnevio.online.type.PlatformType;

class GameClickListener
    implements android.view.View.OnClickListener
{

    GameClickListener(GameListAdapter gamelistadapter, String s)
    {
        adapter = gamelistadapter;
        productId = s;
    }

    public void onClick(View view)
    {
        Bundle bundle = new Bundle();
        SdkState sdkstate = SdkState.getInstance();
        // The user id is read at click time, not when the listener is created.
        String s1 = (new StringBuilder(SocialConfig.API_BASE + "goProduct.do?productPriId=")).append(productId).append("&sdkUserPriId=").append(sdkstate.getUserInfo().getSdkUserId()).append("&osType=").append(PlatformType.ANDROID.getCode()).toString();
        bundle.putString("key-url", s1);
        BaseFragment.startBaseFragment(adapter.context, ShopFragment.class, bundle);
    }

    final GameListAdapter adapter;
    final String productId;
}
