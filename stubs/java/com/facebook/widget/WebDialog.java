package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

/**
 * Stand-in for the Facebook SDK's feed dialog (feed service, not served here): it shows the
 * story's name, caption and description; Share completes with a post_id, Cancel without one.
 */
public class WebDialog extends AlertDialog {
	private static int posts = 0;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	WebDialog(Context context, Bundle params, final OnCompleteListener listener) {
		super(context);
		setTitle(params.getString("name"));
		setMessage(params.getString("caption") + "\n" + params.getString("description"));
		setButton(BUTTON_POSITIVE, "Share", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Bundle values = new Bundle();
				values.putString("post_id", "post_" + (++posts));
				listener.onComplete(values, null);
			}
		});
		setButton(BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listener.onComplete(new Bundle(), null);
			}
		});
	}

	public static class FeedDialogBuilder {
		Context context;
		Bundle params;
		OnCompleteListener listener;

		/**
		 * The session is ignored in this stub, whereas the SDK's builder takes the session's
		 * access token from it.
		 */
		public FeedDialogBuilder(Context context, Session session, Bundle params) {
			this.context = context;
			this.params = params;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, params, listener);
		}
	}
}
