/*
 * Provides the login step that precedes the profile screen. It reuses the login layout, posts the
 * typed mobile number to the login API from AsyncLogin and fills the shared F2K cart from the
 * reply. On success it opens MyProfileActivity on top of this activity rather than clearing the
 * task. The click handler must store the number in the cart before the task starts, because
 * doInBackground reads it from there. The status returned by doInBackground and the customer ID
 * left by parseResult together decide the outcome in onPostExecute.
 */
package com.valvator.f2k;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvator.f2k.db.F2KDbHelper;
import com.valvator.f2k.fragment.FooterFragment;
import com.valvator.f2k.model.F2K;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginMyProfileActivity extends SlidingBar{

	private Button mGo;
	private EditText mMobile;
	private TextView mModuleTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		// The inflated login view becomes the drawer's first child, ahead of views the base class
		// added.
		View mContentView = inflater.inflate(R.layout.activity_login, null, false);
		mDrawer.addView(mContentView,0);
		
		Fragment bottomFragment = new FooterFragment();
        FragmentTransaction t = getFragmentManager().beginTransaction();
        t.replace(R.id.framelayout, bottomFragment);
        t.commit();
		CheckNetwork cn=new CheckNetwork();
		cn.isInternetAvailable(LoginMyProfileActivity.this);

		mGo = findViewById(R.id.login_go);
		mMobile = findViewById(R.id.login_mobile);

		mModuleTitle = findViewById(R.id.registration);
		Typeface tf= Typeface.createFromAsset(getAssets(), "fonts/roboto_condensed_regular.ttf");
		mModuleTitle.setTypeface(tf);
		mModuleTitle.setText("Login to View Details");
		TextView txt_login=findViewById(R.id.login);
		txt_login.setTypeface(tf);

		// mModuleTitle now points at the toolbar title instead of the registration heading set
		// above.
		mModuleTitle = findViewById(R.id.product_title);
		mModuleTitle.setText("Login");
		ImageView mycarticon = findViewById(R.id.mycarticon);
		mycarticon.setVisibility(View.GONE);
		TextView mycartquantitytxt= findViewById(R.id.mycartquantity);
		mycartquantitytxt.setVisibility(View.GONE);

		
		

		mGo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Prevents overlapping requests from repeated taps; onPostExecute re-enables the
				// button on both outcomes.
				mGo.setEnabled(false);
				F2K f2k_inst=F2K.getInstance();
				f2k_inst.getCart().setCustMobile(mMobile.getText().toString());

				// the login request's result is handled in onPostExecute
				new AsyncLogin().execute();
			}
		});
	}
	
	/**
	 * Sends the user back to the splash screen in a fresh task when the F2K singleton reports its
	 * initialisation as not done.
	 */
	protected void onResume() {
		
		F2K f2k_inst=F2K.getInstance();
		if(!f2k_inst.getInitDone()) {
			Intent i=new Intent(LoginMyProfileActivity.this,SplashActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
		}
		
		super.onResume();
	}

	public class AsyncLogin extends AsyncTask<String, Void, Integer> {

		/**
		 * Assigned on the background thread and read in onPostExecute, relying on AsyncTask's
		 * hand-off between the two threads.
		 */
		F2K f2k_inst;

		@Override
		protected Integer doInBackground(String... params) {

			// Remains 0 for every path except a 200 or 417 reply whose parsing completes.
			int result=0;
			f2k_inst=F2K.getInstance();
			
			BufferedReader reader = null;
			try {
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(
						"https://api.shop.example/api/login");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("CustomerMobile",
						f2k_inst.getCart().getCustMobile()));
				nameValuePairs.add(new BasicNameValuePair("CustomerPassword",
				"CUSTOMER_PASSWORD_PLACEHOLDER"));
				post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				
				System.out.println("debug login execute");

				HttpResponse httpResponse = client.execute(post);
				reader = new BufferedReader(new InputStreamReader(httpResponse
						.getEntity().getContent()));
				// readLine returns only the first line of the response, so a reply spread over
				// several lines will not parse.
				String jsonString = reader.readLine();
				if(jsonString != null) {
					System.out.println("debug login received" + jsonString);
				}
				// The parsed object is discarded, but construction throws for null or malformed
				// text, sending control to the catch with result 0.
				JSONObject json = new JSONObject(jsonString);
				int status = httpResponse.getStatusLine().getStatusCode();
				System.out.println("debug status code " + status);
				// 417 is handled like a successful response
				if (status == 200 || status == 417) {
					System.out.println("debug successful response received");
					// A NullPointerException from parseResult, raised when Customer is missing,
					// escapes it and skips the next assignment.
					parseResult(jsonString);
					result=200;
				} 
				else {
					System.out.println("debug failure response received");
				}
			} 
			catch (Exception e) {
				// Catching Exception covers transport failures, JSON errors and null payloads
				// alike, all reported to the caller as 0.
				System.out.println("debug " + e.getCause());
				e.printStackTrace();
				System.out.println("debug exception occurred ");
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return result;
		}
		
		/**
		 * Reads the nested Customer object and copies its fields into the cart. Absent text fields
		 * become empty strings and an absent CustomerID becomes 0. Only JSONException is caught
		 * here; a missing Customer causes a NullPointerException that reaches doInBackground.
		 */
		private void parseResult(String result) {
			try {
				JSONObject response = new JSONObject(result);
				JSONObject payloadObject=response.optJSONObject("Customer");
				F2K f2k_inst=F2K.getInstance();
				f2k_inst.getCart().setCustId(payloadObject.optInt("CustomerID"));
				f2k_inst.getCart().setCustName(payloadObject.optString("CustomerName"));
				f2k_inst.getCart().setCustEmail(payloadObject.optString("CustomerMail"));
				// Replaces the typed number with the server's copy.
				f2k_inst.getCart().setCustMobile(payloadObject.optString("CustomerMobile"));
				f2k_inst.getCart().setCustAddr(payloadObject.optString("ShippingAddress"));
				f2k_inst.getCart().setCustLandMark(payloadObject.optString("ShippingLandmark"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		protected void onPostExecute(Integer lStatus){
			int result=lStatus.intValue();
			// Success needs both the mapped status 200 and a customer ID other than -1; a 417
			// reply whose CustomerID is -1 therefore fails.
			if(result == 200 && f2k_inst.getCart().getCustId() != -1) {
				mGo.setEnabled(true);
				F2KDbHelper datasource=new F2KDbHelper(LoginMyProfileActivity.this);
				datasource.insertCustInfo();
				// No task flags are set, so this login screen stays on the back stack beneath the
				// profile.
				Intent i=new Intent(LoginMyProfileActivity.this,MyProfileActivity.class);
				startActivity(i);
			}
			else {
				mGo.setEnabled(true);
				// Any failure, whatever its cause, is shown as an unregistered mobile number.
				mMobile.setError("Mobile Not Registered");
			}
		}
	}

}
