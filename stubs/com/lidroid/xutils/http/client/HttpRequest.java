/* Stand-in for xUtils 2 (not served by any registry), written for this project: HttpRequest.HttpMethod. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        GET, POST
    }
}
