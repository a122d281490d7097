/*
 * Turns a cloud message delivered by the wakeful broadcast receiver into a single status-bar
 * notification. onHandleIntent picks a payload string by message type and passes it to
 * sendNotification, which parses it as JSON and continues only when "success" is 1.
 * generateNotification reads the push fields and picks what a tap opens: the push_link URL, a
 * dashboard page chosen by push_type, or the splash screen. With a usable push_image it starts an
 * asynchronous image load, and the loader's callbacks post a big-picture notification through
 * generateImageNotification; otherwise it posts a big-text notification at once. Both paths post
 * under NOTIFICATION_ID, so each new push replaces the one shown.
 */
package com.lanrador.in;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService {
	/** Constants */
	public static final String TAG = "LanraDor.in";
	
	
    /**
     * Every notification this service posts uses this id, so a newer push overwrites the earlier
     * one instead of stacking beside it.
     */
    public static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;
	
    /** Global Variables */
    ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * The name passed to IntentService labels its worker thread; queued intents are handled there
	 * one at a time.
	 */
	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// An empty bundle skips all handling but still falls through to releasing the wake lock
		// below.
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/**
			 * Filter messages based on message type; any other message
			 * type is ignored.
			 * */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				// The Bundle's text form is passed on as-is; sendNotification posts nothing unless
				// that text parses as JSON with "success" equal to 1, otherwise it only prints the
				// JSONException.
				sendNotification(extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				sendNotification(extras.toString());
				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// The "message" extra carries the JSON payload; if it is absent, getString yields
				// null and sendNotification returns at its first check.
				sendNotification(extras.getString("message"));
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	// Put the message into a notification and post it.
	private void sendNotification(String msg) {
		// Guards the absent or empty "message" case, so no JSON parse is attempted and nothing is
		// posted.
		if (msg == null || msg.isEmpty())
			return;
		
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(msg);
			
			// getInt throws JSONException when "success" is missing or not numeric; the catch
			// below absorbs it, so such a payload is dropped silently.
			if (jsonObject.getInt("success") == 1) {
				generateNotification(jsonObject);
			}
		} catch (JSONException e) {
			// A malformed payload, or any required field missing in generateNotification, ends
			// here: the trace is printed and no notification appears.
			e.printStackTrace();
		}
	}
	/**
	 * push_type, push_title, push_id, push_desc and push_image are read with getString, which
	 * throws if any is missing, so all five are required; only push_link is optional.
	 */
	private void generateNotification(JSONObject jsonObject) throws JSONException {
		if (jsonObject.getInt("success") == 1) {
			Log.d("PUSH_JSON", jsonObject.toString());
			
			String push_type	= jsonObject.getString("push_type");
			// Defaults to empty so the link branch below is skipped when the payload has no
			// push_link.
			String push_link	= "";
			if (jsonObject.has("push_link")) {
				push_link	= jsonObject.getString("push_link");
			}
			String push_title	= jsonObject.getString("push_title");
			String push_id		= jsonObject.getString("push_id");
			String push_desc	= jsonObject.getString("push_desc");
			String push_image	= jsonObject.getString("push_image");
			
			/** Create Notification */
	        Intent intent;
	        
	        Uri alarmSound	= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	        // Vibration pattern in milliseconds: wait 0, vibrate 100, pause 200, vibrate 300.
	        long[] vibrate = { 0, 100, 200, 300 };

	        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
	        
	        // A non-empty link takes priority over push_type: a payload with push_type "pr" and a
	        // push_link opens the link in a viewer, not the dashboard.
	        if(!push_link.isEmpty()){
	        	intent	= new Intent(Intent.ACTION_VIEW,Uri.parse(push_link));
	        } else if (push_type.equalsIgnoreCase("pr")) {
	        	// For Result Page
	        	intent	= new Intent(GcmIntentService.this, ActivityDashboard.class);
	        	intent.putExtra("activity", "result_page");
	        	intent.putExtra("query", push_id);
	    		// NEW_TASK lets the activity start from outside an activity; CLEAR_TOP with
	    		// SINGLE_TOP reuses a running dashboard instance and delivers the extras to it
	    		// instead of stacking another copy.
	    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        } else if(push_type.equalsIgnoreCase("de")) {
	        	// For Deals Details Page
	        	intent	= new Intent(GcmIntentService.this, ActivityDashboard.class);
	        	intent.putExtra("activity", "deals_details_page");
	        	intent.putExtra("query", push_id);
	    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        } else if(push_type.equalsIgnoreCase("dd")) {
	        	// For Deals of the Day Page
	        	intent	= new Intent(GcmIntentService.this, ActivityDashboard.class);
	        	intent.putExtra("activity", "dod_details_page");
	        	intent.putExtra("query", push_id);
	    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        } else {
	        	// For Default Page
	        	intent	= new Intent(GcmIntentService.this, ActivitySplash.class);
	        }
	        
	        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent slot and replaces
	        // its extras with this push's, so the tap target matches the latest notification.
	        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	        
	        // The literal text "null" is handled like an empty value, so no image load is
	        // attempted for it.
	        if(!push_image.isEmpty() && !push_image.equalsIgnoreCase("null")){
	        	// push_link is reassigned above, so it is not effectively final and cannot be
	        	// captured by the listener; this final copy can be.
	        	final String link = push_link;
	        	// The load is asynchronous. The image notification is posted from
	        	// onLoadingComplete, or without a picture from onLoadingFailed.
	        	imageLoader.loadImage(push_image, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// A failed download still posts the notification, with a null bitmap in
						// the big-picture style.
						generateImageNotification(push_title, push_desc, link, push_type, push_id, null);
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						generateImageNotification(push_title, push_desc, link, push_type, push_id, loadedImage);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	        } else {
	        	// Text-only path: BigTextStyle shows the full description when expanded, while the
	        	// content text shows its collapsed form.
	        	NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
				.setContentIntent(pIntent)
				.setSmallIcon(R.drawable.ic_notification)
				.setContentTitle(push_title)
				.setContentText(push_desc)
				.setSound(alarmSound)
				.setVibrate(vibrate)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(push_desc))
				.setLights(Color.GREEN, 500, 500);
		        
		        Notification notification = mBuilder.build();
		        // Auto-cancel removes the notification once the user taps it.
		        notification.flags |= Notification.FLAG_AUTO_CANCEL;
		        mNotificationManager.notify(NOTIFICATION_ID, notification);
	        }            
		}
    }
	/**
	 * Builds the same tap target as generateNotification from the passed values, then posts a
	 * big-picture notification. aBigBitmap is null when the image load failed. push_link is never
	 * null here because the caller defaults it to "".
	 */
	void generateImageNotification(String item_title, String item_desc, String push_link, String push_type, String push_id, Bitmap aBigBitmap) {
		Uri alarmSound	= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        long[] vibrate = { 0, 100, 200, 300 };

        Intent intent;
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        
        if(!push_link.isEmpty()){
        	intent	= new Intent(Intent.ACTION_VIEW,Uri.parse(push_link));
        } else if (push_type.equalsIgnoreCase("pr")) {
        	// For Result Page
        	intent	= new Intent(this, ActivityDashboard.class);
        	intent.putExtra("activity", "result_page");
        	intent.putExtra("query", push_id);
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else if(push_type.equalsIgnoreCase("de")) {
        	// For Deals Details Page
        	intent	= new Intent(this, ActivityDashboard.class);
        	intent.putExtra("activity", "deals_details_page");
        	intent.putExtra("query", push_id);
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else if(push_type.equalsIgnoreCase("dd")) {
        	// For Deals of the Day Page
        	intent	= new Intent(this, ActivityDashboard.class);
        	intent.putExtra("activity", "dod_details_page");
        	intent.putExtra("query", push_id);
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
        	// For Default Page
        	intent	= new Intent(this, ActivitySplash.class);
        }
        
        // With flags 0, if an equal PendingIntent already exists (extras are ignored in that
        // comparison), the system returns it unchanged with its earlier extras.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
        
        // The description goes in the subtext line, and the downloaded bitmap becomes the expanded
        // picture.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
				.setContentIntent(pIntent)
				.setContentTitle(item_title)
				.setSubText(item_desc)
				.setSmallIcon(R.drawable.ic_notification)
				.setSound(alarmSound)
				.setVibrate(vibrate)
	            .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(aBigBitmap))
				.setLights(Color.GREEN, 500, 500);
        
        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The shared id replaces any notification this service posted before.
        mNotificationManager.notify(NOTIFICATION_ID, notification);
    }
}
