/*
 * Drives a screen of five message slots, each revealed either by the launch intent's "key" extra
 * or by a MESSAGE_RECEIVED_ACTION broadcast, picked by the first character of the text. On the
 * first launch (stored "cishu" of 0 in preferences "frist1") onCreate stores 1, starts JPush,
 * registers MessageReceiver and finishes without binding views. Later launches bind the views,
 * reveal one slot, and wire buttons that open the four detail activities or hide slots. A hidden
 * slot's field is set to null and the activity finishes once all five are null. The static judge
 * is 2 while this branch is showing and returns to 1 on close or destroy.
 */
package com.zaltaria.opencam.ad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.budai.aadd.adp.AaddCustomEventPlatformEnum;
import com.budai.aadd.av.AaddLayout;
import com.budai.aadd.controller.listener.AaddListener;
import com.zaltaria.opencam.R;
import com.zaltaria.opencam.reapp.DownLoadService;

public class MainActivity1 extends Activity {
	/**
	 * Static, so it is shared by every instance; set to 2 in the display branch of onCreate and
	 * back to 1 by vvLayout, by the delete buttons when they close the screen, and always in
	 * onDestroy.
	 */
	public static int judge = 1;
	private MessageReceiver mMessageReceiver;
	/**
	 * Only broadcasts with this action are handled by MessageReceiver; KEY_MESSAGE names the extra
	 * holding the text that picks a slot.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	
	RelativeLayout mainLayout;
	ImageView mainImageView1;
	ImageView mainImageView2;
	ImageView mainImageView3;
	ImageView mainImageView4;
	ImageView mainImageView5;
	TextView content1;
	TextView content2;
	TextView content3;
	TextView content4;
	/**
	 * Slot containers; null marks a slot dismissed by its delete button, and each delete handler
	 * tests the other four for null to decide whether to finish.
	 */
	RelativeLayout fristLayout;
	RelativeLayout secLayout;
	RelativeLayout thridLayout;
	RelativeLayout fourLayout;
	RelativeLayout fiveLayout;
	ImageView deleView1;
	ImageView deleView2;
	ImageView deleView3;
	ImageView deleView4;
	ImageView deleView5;
	RelativeLayout vvLayout;
	RelativeLayout midLayout1;
	RelativeLayout midLayout2;
	RelativeLayout midLayout3;
	RelativeLayout midLayout4;
	RelativeLayout midLayout5;
	
	AaddLayout adView;
	
	private String mogoID = "YOUR_MOGO_APP_ID"; 
	
	/*
	 * 左上角标的布局
	 */
	LinearLayout topLayout1;
	LinearLayout topLayout2;
	LinearLayout topLayout3;
	LinearLayout topLayout4;
	
	
	
	/**
	 * Shared target of all five search buttons: opens FristActivity on top of this screen.
	 */
	public void setClass() {
		Intent in = new Intent();
		in.setClass(MainActivity1.this, FristActivity.class);
		startActivity(in);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_ij);
		// Created before the launch check so the field exists in both branches; it is attached to
		// midLayout5 only for a key starting with "5".
		adView = new AaddLayout(this, mogoID, false);  
		
	
		// A missing "cishu" reads as 0, which is what marks the first launch.
		final SharedPreferences sharedPreferences = getSharedPreferences("frist1", Context.MODE_PRIVATE);
		int launchCount = sharedPreferences.getInt("cishu", 0);
		if(launchCount == 0){
			// commit writes synchronously before finish, so the next launch reads 1 and takes the
			// display branch.
			sharedPreferences.edit().putInt("cishu", 1).commit();
			JPushInterface.init(getApplicationContext());
			
			// Registered in both branches because onDestroy always unregisters mMessageReceiver.
			registerMessageReceiver();
			
			// Ends here with no views bound; all view fields stay null for this instance.
			finish();
		}else {
			System.out.println("显示界面");
			/*
			 * 
			 * 左上角的切换到顶部的布局
			 */
			topLayout1 = (LinearLayout) findViewById(R.id.topView11);
			topLayout2 = (LinearLayout) findViewById(R.id.topView22);
			topLayout3 = (LinearLayout) findViewById(R.id.topView33);
			topLayout4 = (LinearLayout) findViewById(R.id.topView44);
			judge = 2;
			JPushInterface.init(getApplicationContext());
			
			registerMessageReceiver();
			
			midLayout5 = (RelativeLayout) findViewById(R.id.midLayout5);
			
			
			mainImageView1 = (ImageView) findViewById(R.id.search_btn1);
			mainImageView2 = (ImageView) findViewById(R.id.search_btn2);
			mainImageView3 = (ImageView) findViewById(R.id.search_btn3);
			mainImageView4 = (ImageView) findViewById(R.id.search_btn4);
			mainImageView5 = (ImageView) findViewById(R.id.search_btn5);
			
			content1 = (TextView) findViewById(R.id.content1);
			content2 = (TextView) findViewById(R.id.content2);
			content3 = (TextView) findViewById(R.id.content3);
			content4 = (TextView) findViewById(R.id.content4);
			
			fristLayout = (RelativeLayout) findViewById(R.id.layLeftTitile1);
			secLayout = (RelativeLayout) findViewById(R.id.layLeftTitile2);
			thridLayout = (RelativeLayout) findViewById(R.id.layLeftTitile3);
			fourLayout = (RelativeLayout) findViewById(R.id.layLeftTitile4);
			fiveLayout = (RelativeLayout) findViewById(R.id.layLeftTitile5);
			
			deleView1 = (ImageView) findViewById(R.id.dele_btn1);
			deleView2 = (ImageView) findViewById(R.id.dele_btn2);
			deleView3 = (ImageView) findViewById(R.id.dele_btn3);
			deleView4 = (ImageView) findViewById(R.id.dele_btn4);
			deleView5 = (ImageView) findViewById(R.id.dele_btn5);
			
			// Requires the "key" extra; only its first character is tested and the whole string is
			// shown. Example: "3 news" sets content3 to "3 news" and reveals slot three and
			// topLayout3. A key starting with anything else reveals no slot, but the buttons are
			// still wired.
			String key = getIntent().getStringExtra("key");
			if (key.startsWith("1")) {
					content1.setText(key);
					fristLayout.setVisibility(View.VISIBLE);
					topLayout1.setVisibility(View.VISIBLE);
			} else if(key.startsWith("2")){
				content2.setText(key);
				secLayout.setVisibility(View.VISIBLE);
				topLayout2.setVisibility(View.VISIBLE);
				
			} else if(key.startsWith("3")){
				content3.setText(key);
				thridLayout.setVisibility(View.VISIBLE);
				topLayout3.setVisibility(View.VISIBLE);
			}else if(key.startsWith("4")){
				content4.setText(key);
				fourLayout.setVisibility(View.VISIBLE);
				topLayout4.setVisibility(View.VISIBLE);
			}else if(key.startsWith("5")){
				
				// For "5" no text is set; onReceiveAd posts message 1 to handler, which reveals
				// slot five, so the slot appears only after a banner has been received.
				adView.setAaddListener(new AaddListener() {   //Listener，可选
					
					public void onRequestAd(String platform) {
						
					}
					
					public void onReceiveAd(ViewGroup adView, String platform) {
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
					
					public void onRealClickAd() {
						
					}
					
					public void onInitFinish() {
						
					}
					
					public void onFailedReceiveAd() {
						
					}
					
					public void onCloseMogoDialog() {
						
					}
					
					public boolean onCloseAd() {
						return false;
					}
					
					public void onClickAd(String platform) {
						
						
					}

					public Class getCustomEvemtPlatformAdapterClass(
							AaddCustomEventPlatformEnum platform) {
						return null;
					}
				});  
				midLayout5.addView(adView);
				
			}else if(key.startsWith("6")){
				// "6" starts DownLoadService and reveals no slot.
				Intent in = new Intent();
				in.setClass(MainActivity1.this, DownLoadService.class);
				startService(in);
			}
			
			mainImageView1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setClass();
				}
			});
			mainImageView2.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					setClass();
				}
			});
			mainImageView3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setClass();
				}
			});
			mainImageView4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setClass();
				}
			});
			mainImageView5.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setClass();
				}
			});
			vvLayout = (RelativeLayout) findViewById(R.id.vvLayout);
			// Closes the screen and resets judge directly, besides the reset in onDestroy.
			vvLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MainActivity1.this.finish();
					MainActivity1.judge = 1;
				}
			});
			
			
			// Delete handlers hide their slot, null its field, then finish only when the other
			// four are already null. Example: after slots two to five have been deleted, deleting
			// slot one finishes the activity. This handler leaves judge to onDestroy.
			deleView1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					fristLayout.setVisibility(View.GONE);
					fristLayout = null;
					if (secLayout == null && thridLayout == null && fourLayout == null && fiveLayout == null) {
						MainActivity1.this.finish();
					}
				}
			});
			deleView2.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					secLayout.setVisibility(View.GONE);
					secLayout = null;
					if (fristLayout == null && thridLayout == null && fourLayout == null && fiveLayout == null) {
						MainActivity1.this.finish();
						MainActivity1.judge = 1;
					}
				}
			});
			deleView3.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					thridLayout.setVisibility(View.GONE);
					thridLayout = null;
					if (fristLayout == null && secLayout == null && fourLayout == null && fiveLayout == null) {
						MainActivity1.this.finish();
						MainActivity1.judge = 1;
					}
				}
			});
			deleView4.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					fourLayout.setVisibility(View.GONE);
					fourLayout = null;
					if (fristLayout == null && secLayout == null && thridLayout == null && fiveLayout == null) {
						MainActivity1.this.finish();
						MainActivity1.judge = 1;
					}
				}
			});
			deleView5.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					fiveLayout.setVisibility(View.GONE);
					fiveLayout = null;
					if (fristLayout == null && secLayout == null && thridLayout == null && fourLayout == null) {
						MainActivity1.this.finish();
						MainActivity1.judge = 1;
					}
				}
			});
			
			midLayout1 = (RelativeLayout) findViewById(R.id.midLayout1);
			midLayout2 = (RelativeLayout) findViewById(R.id.midLayout2);
			midLayout3 = (RelativeLayout) findViewById(R.id.midLayout3);
			midLayout4 = (RelativeLayout) findViewById(R.id.midLayout4);
			// The four middle areas open FristActivity, SecActivity, ThridActivity and
			// FourActivity in that order.
			midLayout1.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Intent in = new Intent();
					in.setClass(MainActivity1.this, FristActivity.class);
					startActivity(in);
					
				}
			});
			midLayout2.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Intent in = new Intent();
					in.setClass(MainActivity1.this, SecActivity.class);
					startActivity(in);
				}
			});
			midLayout3.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Intent in = new Intent();
					in.setClass(MainActivity1.this, ThridActivity.class);
					startActivity(in);
				}
			});
			midLayout4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent in = new Intent();
					in.setClass(MainActivity1.this, FourActivity.class);
					startActivity(in);
				}
			});
		}
	}
	/**
	 * Built during field initialisation, so it runs on the main thread; the banner callback posts
	 * here to change views. Message 1 looks slot five up again because a delete may have set the
	 * field to null. Other codes are ignored, and returning false lets Handler's own handleMessage
	 * run as well.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				fiveLayout = (RelativeLayout) findViewById(R.id.layLeftTitile5);
				fiveLayout.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
			return false;
		}
	});
	
	@Override
	protected void onDestroy() {
		// Undoes registerMessageReceiver from onCreate; judge is reset however the activity ends.
		unregisterReceiver(mMessageReceiver);
		judge = 1;
		super.onDestroy();
	}
	
	
	
	@Override
	protected void onResume() {
		// Reports each resume to JPush before the normal resume runs.
		JPushInterface.onResume(this);
		super.onResume();
	}
	
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The priority only changes delivery order for ordered broadcasts of this action.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	/**
	 * True for null, for "", and for whitespace only; for example "  " trims to length 0 and gives
	 * true.
	 */
	public static boolean isEmpty(String input) {
		return null == input || input.length() == 0 || input.trim().length() == 0;
	}
 
	private void setCostomMsg(String msg) {
		System.out.println(msg);
	}
	
	/**
	 * Inner (non-static) so onReceive can reach the activity's view fields and findViewById.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		/**
		 * Relies on the views bound in onCreate's display branch and needs a non-null message. As
		 * with the "key" extra, the first character picks the slot: '1' to '4' set that slot's
		 * text, and '5' shows slot five and builds a new banner. A slot dismissed with its delete
		 * button is looked up again and shown.
		 */
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				if (messge.startsWith("1")) {
					content1.setText(messge);
					// The fresh lookup also makes the field non-null again, so a re-shown slot
					// counts as open in the delete handlers' check.
					fristLayout = (RelativeLayout) findViewById(R.id.layLeftTitile1);
					fristLayout.setVisibility(View.VISIBLE);
					topLayout1.setVisibility(View.VISIBLE);
				} else if(messge.startsWith("2")){
					content2.setText(messge);
					secLayout = (RelativeLayout) findViewById(R.id.layLeftTitile2);
					secLayout.setVisibility(View.VISIBLE);
					topLayout2.setVisibility(View.VISIBLE);
				} else if(messge.startsWith("3")){
					content3.setText(messge);
					thridLayout = (RelativeLayout) findViewById(R.id.layLeftTitile3);
					thridLayout.setVisibility(View.VISIBLE);
					topLayout3.setVisibility(View.VISIBLE);
				} else if(messge.startsWith("4")){
					content4.setText(messge);
					fourLayout = (RelativeLayout) findViewById(R.id.layLeftTitile4);
					fourLayout.setVisibility(View.VISIBLE);
					topLayout4.setVisibility(View.VISIBLE);
				} else if(messge.startsWith("5")){
					fiveLayout = (RelativeLayout) findViewById(R.id.layLeftTitile5);
					fiveLayout.setVisibility(View.VISIBLE);
					// Each "5" message builds a new banner, replaces adView, and adds another view
					// to midLayout5. The slot is shown directly here, and this listener posts
					// nothing to handler.
					adView = new AaddLayout(MainActivity1.this, mogoID, false);  
					adView.setAaddListener(new AaddListener() {
						
						public void onRequestAd(String platform) {
							
						}
						
						public void onReceiveAd(ViewGroup adView, String platform) {
							
						}
	
						
						public void onRealClickAd() {
							
						}
						
						public void onInitFinish() {
							
						}
						
						public void onFailedReceiveAd() {
							
						}
						
						public void onCloseMogoDialog() {
							
						}
						
						public boolean onCloseAd() {
							return false;
						}
						
						public void onClickAd(String platform) {
							
							
						}

						public Class getCustomEvemtPlatformAdapterClass(
								AaddCustomEventPlatformEnum platform) {
							return null;
						}
					});  
					midLayout5.addView(adView);
				}
			}
		}
	}
	
	
	
}
