/*
 * No-op click listener that subclasses extend by overriding onClick.
 */
package com.huawei.gamebox.buoy.sdk.service.topnotice;

import android.view.View;

class BaseClickListener
        implements View.OnClickListener
{
    BaseClickListener()
    {
        
    }
    
    @Override
    public void onClick(View v)
    {
        
    }
}
