package com.caltetro.healthsport.common.http;

/**
 * Response handed to a RequestListener.
 */
public class ResponseOwn {
}
