// Stand-in for LiteHttp 3's GsonImpl (obfuscated com.litesuits.http.data.d): the JSON model a client is configured with.
// The callers only hand it to the config (their requests are StringRequests), so it holds nothing more.
package com.litesuits.http.data;

public class d {
}
