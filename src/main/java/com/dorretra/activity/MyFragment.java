/*
 * Builds the personal-centre tab: it shows the stored nickname, community name and photo, fetches
 * the user's total points, and opens a separate activity for each tapped row. onCreateView reads
 * every field from private preferences, binds the views, attaches the click listeners and starts
 * the points request. onResume rereads the nickname, community, photo and proprietor id, so edits
 * made on other screens appear on return. The points request runs asynchronously, writes into the
 * points view on success, and shows toasts only while the fragment is still attached to an
 * activity.
 */
package com.dorretra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.example.dorretra.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *ClassName:MyFragment 
 */
@SuppressLint("NewApi")
public class MyFragment extends Fragment {
	TextView communitynametext, petNametext, owner, points, title, delete;
	LinearLayout members;
	RelativeLayout person;
	RelativeLayout myorder;
	RelativeLayout mypost;
	RelativeLayout address;
	RelativeLayout repair;
	RelativeLayout suggestions;
	
	ImageView imageback, imagephoto;
	SharedPreferences mySharedPreferences;
	SharedPreferences.Editor editor;
	String petName, communityname, photoUrl, userId, proprietorId,allpoins;
	protected ImageLoader imageLoader;
	DisplayImageOptions options;
	private AbHttpUtil mAbHttpUtil = null;
	String poinsUrl = "http://api.example/app/points/totalPoints";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.my_center_fragment,
				container, false);
		this.communitynametext = (TextView) rootView
				.findViewById(R.id.communitynametext);
		this.petNametext = (TextView) rootView.findViewById(R.id.petNametext);

		mySharedPreferences = this.getActivity().getSharedPreferences(
				"dorretra", Activity.MODE_PRIVATE);
		editor = mySharedPreferences.edit();
		// With no stored nickname, the given default string is used as the name.
		petName = mySharedPreferences.getString("petName", "昵称");
		communityname = mySharedPreferences.getString("communityname", "");
		userId = mySharedPreferences.getString("userid", "");
		photoUrl = mySharedPreferences.getString("photo", "");
		// Only the literal "null" is filtered here, so a stored empty nickname would still be set;
		// onResume also skips the empty case.
		if (!petName.equals("null")) {
			System.out.println("1122221"+petName);
			petNametext.setText(petName);
		}
		// An empty community name leaves the layout's own text in place.
		if (!communityname.equals("")) {
			communitynametext.setText(communityname);
		}
		this.members = (LinearLayout) rootView.findViewById(R.id.members);
		this.person = (RelativeLayout) rootView.findViewById(R.id.person);
		this.myorder = (RelativeLayout) rootView.findViewById(R.id.myorder);
		this.mypost = (RelativeLayout) rootView.findViewById(R.id.mypost);
		this.address = (RelativeLayout) rootView.findViewById(R.id.address);
		this.repair = (RelativeLayout) rootView.findViewById(R.id.repair);
		this.suggestions = (RelativeLayout) rootView
				.findViewById(R.id.suggestions);
		
		this.owner = (TextView) rootView.findViewById(R.id.owner);
		this.title = (TextView) rootView.findViewById(R.id.title);
		this.title.setText("我的");
		this.delete = (TextView) rootView.findViewById(R.id.delete);
		this.delete.setVisibility(View.INVISIBLE);
		this.points=(TextView)rootView.findViewById(R.id.points);
		this.imageback = (ImageView) rootView.findViewById(R.id.imageback);
		this.imageback.setVisibility(View.INVISIBLE);
		this.imagephoto = (ImageView) rootView.findViewById(R.id.imagephoto);
		// Read once here and refreshed in onResume; the owner listener reads the field at click
		// time, so it sees the latest value.
		proprietorId = mySharedPreferences.getString("proprietorId", "");
		imageLoader = ImageLoader.getInstance();
		// One placeholder drawable covers loading, an empty URI and a failed load; caching in
		// memory and on disk lets the redisplay in onResume be served from cache.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.test)
				.showImageForEmptyUri(R.drawable.test)
				.showImageOnFail(R.drawable.test).cacheInMemory(true)
				.cacheOnDisk(true).build();
		// An empty stored photo URL falls back to the placeholder configured above.
		imageLoader.displayImage(photoUrl, imagephoto, options);
		this.members.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), MyPointsActivity.class);
				startActivity(intent);
			}
		});
		
		this.owner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The flag is true when no proprietor id is recorded (empty or "0") and false
				// otherwise; both branches open MyOwnerActivity and differ only in the "flag"
				// extra.
				if (!(proprietorId.equals("") || proprietorId
						.equals("0"))) {
					Intent intent = new Intent(getActivity(),
							MyOwnerActivity.class);
					intent.putExtra("flag", false);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							MyOwnerActivity.class);
					intent.putExtra("flag", true);
					startActivity(intent);
				}
			}
		});
		this.myorder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), MyOrderActivity.class);
				startActivity(intent);
			}
		});
		this.mypost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), MypostActivity.class);
				startActivity(intent);
			}
		});
		this.address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), MyCollectAddressActivity.class);
				startActivity(intent);
			}
		});
		
		this.repair.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), MyRepairRecordsActivity.class);
				startActivity(intent);
			}
		});
		this.suggestions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), MySuggestedRecordActivity.class);
				startActivity(intent);
			}
		});
		
		this.person.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						MyPersonalDataActivity.class);
				startActivity(intent);
			}
		});
		
		// The total is fetched only when the view is created, not in onResume, so a changed total
		// appears only after the view is rebuilt.
		getallpoins(poinsUrl);
		return rootView;
	}

	@Override
	public void onResume() {
		// Any exception during the refresh is swallowed, so the previous display stays and
		// super.onResume still runs.
		try {
			petName = mySharedPreferences.getString("petName", "");
			communityname = mySharedPreferences.getString("communityname", "");
			photoUrl = mySharedPreferences.getString("photo", "");
			proprietorId = mySharedPreferences.getString("proprietorId", "");
			// Unlike onCreateView, both an empty value and "null" are skipped here, so the last
			// shown nickname stays.
			if (!(petName.equals("") || petName.equals("null"))) {
				petNametext.setText(petName);
			}
			if (!communityname.equals("")) {
				communitynametext.setText(communityname);
			}
			imageLoader.displayImage(photoUrl, imagephoto, options);
		} catch (Exception e) {
		}
		super.onResume();
	}
	
	public void getallpoins(String url) {
		// Only userId is sent, with a 10-second timeout; onStart and onFinish below do nothing, so
		// no progress dialog is shown.
		mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
		mAbHttpUtil.setTimeout(10000);
		AbRequestParams params = new AbRequestParams();
		params.put("userId", userId);
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject responseJson = new JSONObject(content);
					String msg = responseJson.getString("msg");
					// On "success" the "data" value is shown verbatim as the total; any other msg
					// is toasted only if the fragment is still attached.
					if (msg.equals("success")) {
						allpoins = responseJson.getString("data");
						points.setText(allpoins);
					}else if (getActivity() != null) {
						Toast toast = Toast.makeText(getActivity(), msg,
								Toast.LENGTH_SHORT);
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// The attachment check avoids creating a toast with a null context when the reply
				// arrives after the fragment is detached.
				if (getActivity() != null) {
					Toast toast = Toast.makeText(getActivity(), "加载失败,请检查网络",
							Toast.LENGTH_SHORT);
					toast.show();
				}
			}
			@Override
			public void onStart() {
			}
			@Override
			public void onFinish() {
			}
		});
	}
}
