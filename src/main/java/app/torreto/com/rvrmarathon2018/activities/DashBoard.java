/*
 * Shows the main menu reached after registration. Each of the six buttons starts one other
 * activity through its own small listener class, and the logout image closes this screen. Started
 * activities open on top of this one, so backing out of them returns to the menu. Logout only
 * finishes this screen and leaves stored registration data unchanged.
 */
package app.torreto.com.rvrmarathon2018.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import app.torreto.com.rvrmarathon2018.R;

public class DashBoard extends Activity {

	private Button btnRegistration;
	private Button btnRegisterList;
	private Button btnUpload;
	private Button btnCollection;
	private Button btnHistory;
	private Button btnScores;
	private ImageView imglogout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_dash_board);
		btnRegistration = findViewById(R.id.Registration);
		btnRegisterList =findViewById(R.id.RegisterList);
		btnUpload = findViewById(R.id.Upload);
		btnCollection = findViewById(R.id.Collection);
		btnHistory = findViewById(R.id.History);
		btnScores = findViewById(R.id.Scores);
		
		btnRegistration.setOnClickListener(new Registration());
		btnRegisterList.setOnClickListener(new RegiList());
		btnUpload.setOnClickListener(new Upload());
		btnCollection.setOnClickListener(new TotalCollections());
		btnHistory.setOnClickListener(new OnlineHistory());
		btnScores.setOnClickListener(new Online_Scores());
		imglogout = findViewById(R.id.logout);
		// Finishing here has no earlier screen to return to, because AppRegistration finishes
		// itself right after starting this activity.
		imglogout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		
	}

	/**
	 * Each listener class below only builds an explicit Intent for one screen and starts it. No
	 * extras are passed, so each target screen loads its own data.
	 */
	private class Registration implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(DashBoard.this, MarathoneRegistration.class);
			startActivity(intent);
		}
	}
	
	private class RegiList implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(DashBoard.this, RegisterList.class);
			startActivity(intent);
		}
	}
	
	private class Upload implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(DashBoard.this, UploadData.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Opens TotalCollectionNewActivity, whose name differs from the button's.
	 */
	private class TotalCollections implements OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(DashBoard.this, TotalCollectionNewActivity.class);
			startActivity(intent);
		}
	} 
	
	private class OnlineHistory implements OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(DashBoard.this, History.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Opens OnlineScores. Like the others, it returns here when that screen closes.
	 */
	private class Online_Scores implements OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(DashBoard.this, OnlineScores.class);
			startActivity(intent);
			
		}
	}

	
}
