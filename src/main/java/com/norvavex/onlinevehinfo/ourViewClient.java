/*
 * Keeps navigation inside the given WebView by loading each requested URL there itself.
 */
package com.norvavex.onlinevehinfo;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ourViewClient extends WebViewClient 
{
	@Override
	public boolean shouldOverrideUrlLoading(WebView view,String url)
     {
   		view.loadUrl(url);
		return true;  
	    }
	}
