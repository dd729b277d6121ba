package com.facebook;

/** Stand-in for the Facebook SDK's cancel error (sign-in and feed service, not served here). */
public class FacebookOperationCanceledException extends FacebookException {
}
