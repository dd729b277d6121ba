package com.facebook.model;

/** Stand-in for the Facebook SDK's Graph API user (not served here); it carries nothing. */
public interface GraphUser {
}
