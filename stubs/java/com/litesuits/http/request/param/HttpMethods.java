// Stand-in for LiteHttp 3's com.litesuits.http.request.param.HttpMethods: the request method.
package com.litesuits.http.request.param;

public enum HttpMethods {
    Get, Post
}
