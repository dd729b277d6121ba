package com.facebook;

import com.facebook.model.GraphUser;

/** Stand-in for the Facebook SDK's Graph API requests (not served here): /me hands back a user. */
public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public static void executeMeRequestAsync(Session session, GraphUserCallback callback) {
		// Calls back at once with an empty user, without the SDK's network request.
		callback.onCompleted(new GraphUser() {
		}, new Response());
	}
}
