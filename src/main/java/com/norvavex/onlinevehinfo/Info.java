/*
 * Looks up a vehicle registration number typed by the user. On a button press it checks
 * connectivity, then posts the trimmed number as a form field to a remote records page on a
 * background thread. It then scrapes fixed cells of the returned HTML table into four strings and
 * passes them to InfoPunjab as intent extras. The activity also loads a banner ad and an
 * interstitial that shows itself once loaded. The click handler is only attached inside
 * loadIntAdd, and the progress dialog field is created by the task before the request and
 * dismissed by it afterwards.
 */
package com.norvavex.onlinevehinfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class Info extends Activity {
	
	/**
	 * Intent extra keys: MESSAGE2 and MESSAGE3 carry the first block of key and value text,
	 * MESSAGE4 and MESSAGE5 the second block.
	 */
	public static final String EXTRA_MESSAGE2 = "com.example.onlinevehinfo.exciseinfo.MESSAGE2"; 
	public static final String EXTRA_MESSAGE3 = "com.example.onlinevehinfo.exciseinfo.MESSAGE3"; 
	public static final String EXTRA_MESSAGE4 = "com.example.onlinevehinfo.exciseinfo.MESSAGE4"; 
	public static final String EXTRA_MESSAGE5 = "com.example.onlinevehinfo.exciseinfo.MESSAGE5"; 
	
	EditText et;
	TextView tv1;
	Button imb;
	String vhlno;
	public String words = "";
	ProgressDialog mProgressDialog;
	
	/**
	 * Platform line separator; two go between cells so the key and value strings line up entry by
	 * entry.
	 */
	String eol = System.getProperty("line.separator");
	
	/**
	 * True only when an active network exists and reports both available and connected; a null
	 * active network gives false rather than an exception.
	 */
	private boolean isConnected()
	{
		ConnectivityManager conMgr =  (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) 
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	///////////////////////////////////////////////////////////////		Banner Ad		///////////////////////////////////////////////////////////////
	
	public AdView mBannerAd;
	private void showBannerAd()
	{
		AdRequest adRequest = new AdRequest.Builder().build();
		mBannerAd.loadAd(adRequest);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pu_info);
		tv1 = findViewById(R.id.textView);  
		et = findViewById(R.id.editText);    
        imb = findViewById(R.id.imagebutton);  
        
        ///////////////////////////////////////////////////////////////		Banner Ad		///////////////////////////////////////////////////////////////
		
		mBannerAd = findViewById(R.id.banner_AdView);	
		
        ///////////////////////////////////////////////////////////////		Interstitial Ad		///////////////////////////////////////////////////////////////
		
		showIntAdd();
		// mInterstitialAd is still null when showIntAdd runs just above, so that call does
		// nothing; the field must be set here because loadIntAdd dereferences it.
		mInterstitialAd = createNewIntAd();
	    loadIntAdd();

       showBannerAd();
	}
	
	///////////////////////////////////////////////////////////////		Interstitial Ad		///////////////////////////////////////////////////////////////
	
	public InterstitialAd mInterstitialAd;
	
	private InterstitialAd createNewIntAd()
	{
		InterstitialAd intAd = new InterstitialAd(this);
		intAd.setAdUnitId(getString(R.string.ad_id_interstitial));
		
		// Showing the ad from onAdLoaded makes it appear as soon as the load started in loadIntAdd
		// finishes.
		intAd.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				mInterstitialAd.show();
			}

			@Override
			public void onAdFailedToLoad(int errorCode)
			{
					
			}

			@Override
			public void onAdClosed()
			{

			}
		});
		return intAd;
	}
	
	private void showIntAdd()
	{
		if(mInterstitialAd != null && mInterstitialAd.isLoaded())
		{
			mInterstitialAd.show();
		}
	}
	
	/**
	 * Besides starting the interstitial load, this registers the search button's click handler, so
	 * imb must already be found from the layout.
	 */
	private void loadIntAdd()
	{
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
		imb.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View view) {
	            	try {
	            		if(isConnected())
					{
	            		vhlno=et.getText().toString();
	            		vhlno=vhlno.trim();
                  
	            		String method = "vhlrgstr"; 
	            		// A new task per click, since an AsyncTask instance can only be executed
	            		// once; params are the method tag followed by the trimmed number.
	            		BackgroundTask backgroundTask = new BackgroundTask (Info.this);
	            		backgroundTask.execute(method,vhlno);
					}
					else
					{
						Toast.makeText(Info.this, "No Internet Connection", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					
				}
	            	
	                
	            }


	    });
	}

		class BackgroundTask extends AsyncTask<String, Void, String> {
				
				String response;
				Context ctx;
				
			BackgroundTask (Context ctx) 
			{
				this.ctx=ctx;		
			}
			
			@Override
			protected void onPreExecute() 
			{
				super.onPreExecute();
				// Create a progressdialog
				mProgressDialog = new ProgressDialog(Info.this);
				// Set progressdialog title
				mProgressDialog.setTitle("Please Wait");
				// Set progressdialog message
				mProgressDialog.setMessage("Loading...");
				mProgressDialog.setIndeterminate(false);
				// Show progressdialog
				mProgressDialog.show();

			}
			
			@Override
			protected String doInBackground(String ... params) 		  
			{
					String vehicle = "http://www.mtmis.excise-punjab.gov.pk/";
					
					// Only the vhlrgstr tag triggers a request; any other tag falls through and
					// returns the still-null response.
					if(params[0].equals("vhlrgstr"))
					{
						String vhlno = params[1];
						
					    try {
					        URL url = new URL(vehicle);
					        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
					        httpURLConnection.setRequestMethod("POST");
					        httpURLConnection.setDoOutput(true);
					        httpURLConnection.setDoInput(true);
					        OutputStream outputStream = httpURLConnection.getOutputStream();
					        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
					       
					        // Form-encoded body with a single field; for example an input of ABC
					        // 123 is sent as vhlno=ABC+123.
					        String data = URLEncoder.encode("vhlno", "UTF-8") + "=" + URLEncoder.encode(vhlno, "UTF-8");

					        bufferedWriter.write(data);
					        bufferedWriter.flush();
					        bufferedWriter.close();
					        outputStream.close();
					        InputStream inputStream = httpURLConnection.getInputStream();
					        // The reply is decoded as ISO-8859-1, and its lines are joined without
					        // separators because readLine drops them; the HTML parser does not
					        // need the breaks.
					        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"));
					        String eachline = null;
					        response = "";
					        while ((eachline = bufferedReader .readLine()) != null) {
					            response += eachline;
					        }
					        bufferedReader.close();
					        inputStream.close();
					        httpURLConnection.disconnect();
					      
					        return response;

					    } catch (MalformedURLException e) {
					        e.printStackTrace();
					    } catch(UnknownHostException e)
					    {
					    	e.printStackTrace();
					    } catch (IOException e) {
					        e.printStackTrace();
					    }
					}
					
					// Reached only after a caught exception. The result is null if the failure
					// came before reading began, otherwise whatever part of the reply had been
					// read.
					return response;
				
			}
			@Override
			protected void onPostExecute(String result)
			{
				if(result!=null)
				{
					Document doc = Jsoup.parse(result);
					// Every td cell in document order. Fewer than 26 cells makes one of the get
					// calls throw, which the catch turns into the invalid-input toast.
					Elements info = doc.getElementsByTag("td");
					
					try {
						
							// The first block pairs each odd cell from 1 to 17 with the even cell
							// after it (1 with 2, up to 17 with 18), giving nine entries each;
							// cell 0 is skipped.
							String skeys = info.get(1).text()+eol+eol+info.get(3).text()+eol+eol+info.get(5).text()+eol+eol+info.get(7).text()+
							eol+eol+info.get(9).text()+eol+eol+info.get(11).text()+eol+eol+info.get(13).text()+
							eol+eol+info.get(15).text()+eol+eol+info.get(17).text();
							String svalues = info.get(2).text()+eol+eol+info.get(4).text()+eol+eol+info.get(6).text()+eol+eol+
							info.get(8).text()+eol+eol+info.get(10).text()+eol+eol+info.get(12).text()+
							eol+eol+info.get(14).text()+eol+eol+info.get(16).text()+eol+eol+info.get(18).text();
							// The second block flips the parity: even cells 20, 22 and 24 are
							// keys, and 21, 23 and 25 are their values; cell 19 is skipped.
							String skeys2 = info.get(20).text()+eol+eol+info.get(22).text()+eol+eol+info.get(24).text()+eol+eol;
							String svalues2 = info.get(21).text()+eol+eol+info.get(23).text()+eol+eol+info.get(25).text();
							
	                        
	                        Toast.makeText(ctx, words, Toast.LENGTH_LONG);
							
	                        Intent intent = new Intent (Info.this, InfoPunjab.class);
							intent.putExtra(EXTRA_MESSAGE2, skeys);
							intent.putExtra(EXTRA_MESSAGE3, svalues);
							intent.putExtra(EXTRA_MESSAGE4, skeys2);
							intent.putExtra(EXTRA_MESSAGE5, svalues2);
						    startActivity(intent);
							
					} 
					catch (Exception e) {
						Toast.makeText(ctx, "please enter valid information", Toast.LENGTH_LONG).show();
					}
					
				}
				else
				{
					Toast.makeText(ctx, "Some Error Occured", Toast.LENGTH_LONG).show();
				}
				
				// Dismissed on every path, including both error toasts, since onPreExecute always
				// shows it.
				mProgressDialog.dismiss();
				
			}
			
		}
}
