/*
 * Looks up a vehicle record by district, registration type and number. Two spinners translate the
 * chosen labels into the keys the remote page expects, and the button starts a background request
 * carrying all three values. The reply HTML is scraped for strong elements at fixed positions,
 * joined into a keys string and a values string, and passed to KpFurInfo as intent extras. dname
 * and dtype are set only by onItemSelected, so a request uses whatever the spinners last reported.
 * Banner and interstitial ads are loaded in onCreate, and the interstitial shows itself once
 * loaded.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * The activity receives selection events from both spinners and tells them apart by view id.
 */
public class KpInfo extends Activity implements AdapterView.OnItemSelectedListener {
	
	EditText et;
	Button imb;
	Spinner sp1, sp2;
	/**
	 * Values passed to the request: reg_no is read from the text field at click time, while dname
	 * and dtype hold the mapped keys from the spinners.
	 */
	String reg_no, dname, dtype;
	
	/**
	 * Extra keys under which the keys and values text are sent to KpFurInfo.
	 */
	public static final String EXTRA_MESSAGE = "com.example.onlinevehinfo.exciseinfo.MESSAGE1"; 
	public static final String EXTRA_MESSAGE2 = "com.example.onlinevehinfo.exciseinfo.MESSAGE2"; 
	public String words = "";
	ProgressDialog mProgressDialog;
	
	String eol = System.getProperty("line.separator");
	
	/**
	 * Gives false when there is no active network, and otherwise requires it to be both available
	 * and connected.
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
		setContentView(R.layout.kp_info);
		  
		et = findViewById(R.id.editText);    
        imb = findViewById(R.id.imagebutton);  
	    sp1 = findViewById(R.id.spinner);
		sp2 = findViewById(R.id.spinner2);
		
		///////////////////////////////////////////////////////////////		Banner Ad		///////////////////////////////////////////////////////////////
        
		mBannerAd = findViewById(R.id.banner_AdView);	
		
		sp1.setOnItemSelectedListener(this);
		sp2.setOnItemSelectedListener(this);
		
		showBannerAd();                                
		
		// Assigned before loadIntAdd, which dereferences it to load the ad and also wires up the
		// button and the spinner data.
		mInterstitialAd = createNewIntAd();
	    loadIntAdd();

	}
	
	///////////////////////////////////////////////////////////////		Interstitial Ad		///////////////////////////////////////////////////////////////
	public InterstitialAd mInterstitialAd;
	
	private InterstitialAd createNewIntAd()
	{
		InterstitialAd intAd = new InterstitialAd(this);
		intAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        
		intAd.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				// Shows the interstitial as soon as the load finishes; the field is already set
				// because onCreate assigns it before loadAd is called.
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
					// Only the number is read here; district and type come from fields the spinner
					// callback has already set.
					reg_no = et.getText().toString();
					reg_no = reg_no.trim();
    
					String method = "vhlrgstr"; 
					BackgroundTask backgroundTask = new BackgroundTask (KpInfo.this);
					// Parameter order must match what doInBackground unpacks: tag, district key,
					// type key, number.
					backgroundTask.execute(method, dname, dtype, reg_no);
				}
				else
				{
					Toast.makeText(KpInfo.this, "No Internet Connection", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				
			}
                
            }


    });
		
		// Display labels for the district spinner; a label with no matching pattern in
		// onItemSelected would be sent unchanged.
		List<String> categories1 = new ArrayList<String>();
		categories1.add("Abbottabad");
		categories1.add("Bannu");
		categories1.add("Battagram");
		categories1.add("Buner");
		categories1.add("Charsadda");
		categories1.add("Chitral");
		categories1.add("Dera Ismail Khan");
		categories1.add("Hangu");
		categories1.add("Haripur");
		categories1.add("Karak");
		categories1.add("Kohat");
		categories1.add("Kohistan");
		categories1.add("Lakki Marwat");
		categories1.add("Lower Dir");
		categories1.add("Malakand");
		categories1.add("Mansehra");
		categories1.add("Mardan");
		categories1.add("Noshehra");
		categories1.add("Peshawar");
		categories1.add("Shangla");
		categories1.add("Swabi");
		categories1.add("Swat");
		categories1.add("Tanak");
		categories1.add("Tor Ghar");
		categories1.add("Upper Dir");
		
		// Type labels; onItemSelected maps them to reg and temp.
		List<String> categories2 = new ArrayList<String>();
		categories2.add("Registered");
		categories2.add("Temporary");
		
	  
		// The closed spinner uses the app's spinner_item layout, and the drop-down rows use the
		// platform's default layout set below.
		ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this,R.layout.spinner_item, categories1);  
		ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this,R.layout.spinner_item, categories2); 
	  
		dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	  
		sp1.setAdapter(dataAdapter1);
		sp2.setAdapter(dataAdapter2);
	}
	
	
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		
		// Both spinners share this callback, so the view id decides which field is updated.
		switch (adapterView.getId() )
	  {
	  case R.id.spinner:
		  // Map the displayed district name to the key the site expects
		  dname=adapterView.getItemAtPosition(position).toString();
		  
		  // Each label is turned into its site key by substring replacement; for example, Dera
		  // Ismail Khan becomes dikhan and Lakki Marwat becomes lmarwat. The results are
		  // lowercase, and every pattern starts with a capital, so a rewritten value is not
		  // matched again further down.
		  dname=dname.replace("Abbottabad", "abbotabad");
		  dname=dname.replace("Bannu", "bannu");
		  dname=dname.replace("Battagram", "battagram");
		  dname=dname.replace("Buner", "buner");
		  dname=dname.replace("Charsadda", "charsadda");
		  dname=dname.replace("Chitral", "chitral");
		  dname=dname.replace("Dera Ismail Khan", "dikhan");
		  dname=dname.replace("Hangu", "hangu");
		  dname=dname.replace("Haripur", "haripur");
		  dname=dname.replace("Karak", "karak");
		  dname=dname.replace("Kohat", "kohat");
		  dname=dname.replace("Kohistan", "kohistan");
		  dname=dname.replace("Lakki Marwat", "lmarwat");
		  dname=dname.replace("Lower Dir", "lower_dir");
		  dname=dname.replace("Malakand", "malakand");
		  dname=dname.replace("Mansehra", "mansehra");
		  dname=dname.replace("Mardan", "mardan");
		  dname=dname.replace("Noshehra", "nowshera");
		  dname=dname.replace("Peshawar", "peshawar");
		  dname=dname.replace("Shangla", "shangla");
		  dname=dname.replace("Swabi", "swabi");
		  dname=dname.replace("Swat", "swat");
		  dname=dname.replace("Tanak", "tank");
		  dname=dname.replace("Tor Ghar", "torghar");
		  dname=dname.replace("Upper Dir", "uper_dir");
		  
		break;

	case R.id.spinner2:
	  dtype=adapterView.getItemAtPosition(position).toString();
	  // Registered becomes reg and Temporary becomes temp; both replacements run, but only one can
	  // match.
	  dtype=dtype.replace("Registered", "reg");
	  dtype=dtype.replace("Temporary", "temp");
	  
	  
	  break;
	  
	  }
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {


		
	}

		/**
		 * Runs the lookup off the main thread; onPreExecute and onPostExecute run on the main
		 * thread, so they can touch the dialog and start the next activity.
		 */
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
				mProgressDialog = new ProgressDialog(KpInfo.this);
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
					// Any tag other than vhlrgstr skips the request and returns the still-null
					// response.
					if(params[0].equals("vhlrgstr"))
					{
						String dname = params[1];
						String dtype = params[2];
						String reg_no = params[3];
						
					    try {
					    	// All three values are URL-encoded into the query string; for example,
					    	// dikhan, reg and A 1 give dname=dikhan&dtype=reg&reg_no=A+1.
					    	URL url = new URL("http://www.kpexcise.gov.pk/mvrecords/getmvr.php?dname=" + URLEncoder.encode(dname, "UTF-8") + "&dtype=" + URLEncoder.encode(dtype, "UTF-8") + "&reg_no=" + URLEncoder.encode(reg_no, "UTF-8"));
					        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
					        httpURLConnection.setRequestMethod("GET");
					        httpURLConnection.setDoOutput(true);
					        httpURLConnection.setDoInput(true);
					        OutputStream outputStream = httpURLConnection.getOutputStream();
					        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
					       
					        // The same three pairs, in the same order and encoding, are also
					        // written as the request body.
					        String data = URLEncoder.encode("dname", "UTF-8")+ "=" + URLEncoder.encode(dname, "UTF-8") + "&" + URLEncoder.encode("dtype", "UTF-8")+ "=" + URLEncoder.encode(dtype, "UTF-8") + "&" + URLEncoder.encode("reg_no", "UTF-8")+ "=" + URLEncoder.encode(reg_no, "UTF-8");

					        bufferedWriter.write(data);
					        bufferedWriter.flush();
					        bufferedWriter.close();
					        outputStream.close();
					        InputStream inputStream = httpURLConnection.getInputStream();
					        // Decoded as ISO-8859-1, with lines joined without separators because
					        // readLine strips them.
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
					    } catch (IOException e) {
					        e.printStackTrace();
					    }
					}
					
					// Reached only after a caught exception: null if the failure came before
					// reading began, otherwise the partial reply.
					return response;
				
			}
			@Override
			protected void onPostExecute(String result)
			{
				if(result!=null)
				{
					
					Document doc = Jsoup.parse(result);
					// Every strong element in document order; the indices below need at least 20,
					// otherwise get throws and the catch shows the invalid-input toast.
					Elements info = doc.getElementsByTag("strong");
					
					try{
	                    
							// Keys start with element 2 followed directly by element 4 with no
							// separator, then the odd elements 5 to 19. Values start with element
							// 3, then the even elements 6 to 18. Entries are separated by two line
							// separators.
							String keys = info.get(2).text()+info.get(4).text()+eol+eol+info.get(5).text()+eol+eol+info.get(7).text()+
							eol+eol+info.get(9).text()+eol+eol+info.get(11).text()+eol+eol+info.get(13).text()+
							eol+eol+info.get(15).text()+eol+eol+info.get(17).text()+eol+eol+info.get(19).text();
							String values = info.get(3).text()+eol+eol+info.get(6).text()+eol+eol+info.get(8).text()+eol+eol+
							info.get(10).text()+eol+eol+info.get(12).text()+eol+eol+info.get(14).text()+eol+eol+info.get(16).text()+
							eol+eol+info.get(18).text();
								
	                        Intent intent = new Intent (KpInfo.this, KpFurInfo.class);
							intent.putExtra(EXTRA_MESSAGE, keys);
							intent.putExtra(EXTRA_MESSAGE2, values);
						    startActivity(intent);
							
					} 
					catch (Exception e) {
						Toast.makeText(ctx, "please enter valid information", Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					// Shown when doInBackground returned null, meaning the request failed before
					// any of the reply was read.
					Toast.makeText(ctx, "Some Error Occured", Toast.LENGTH_LONG).show();
				}
				// Dismiss the progressdialog
				mProgressDialog.dismiss();
				
			}
			
		}
}
