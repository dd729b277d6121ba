package com.facebook;

/** Stand-in for the Facebook SDK's Graph API response (not served here); it carries nothing. */
public class Response {
}
