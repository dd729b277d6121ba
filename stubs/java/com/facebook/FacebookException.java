package com.facebook;

/** Stand-in for the Facebook SDK's error type (sign-in and feed service, not served here). */
public class FacebookException extends RuntimeException {
}
